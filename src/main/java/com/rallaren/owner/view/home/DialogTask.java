/*
 * Keeps a shared list of Dialog objects that callers add to and remove from. The static instance
 * from getInstance holds one list, but the public constructor still lets separate instances exist.
 */
package com.rallaren.owner.view.home;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class DialogTask {
	public static DialogTask task = new DialogTask();
	public List<Dialog> dialogs = new ArrayList<Dialog>();
	
	public DialogTask(){};
	
	public static DialogTask getInstance(){
		return task;
	}
	
	/**
	 * 将对话框加入任务队列
	 * @param dialog
	 */
	public void addTask(Dialog dialog){
		dialogs.add(dialog);
	}
	
	/**
	 * 移除队列中相应对话框
	 * @param dialog
	 */
	public void removeTask(Dialog dialog){
		dialogs.remove(dialog);
	}
	
	/**
	 * 移除队列中其他对话框
	 * @param dialog
	 */
	public void removeOthersTask(Dialog dialog){
		// Walks from the end, so removing index i-1 never shifts entries not yet visited.
		for(int i=dialogs.size();i>0;i--){
			if(!dialog.equals(dialogs.get(i-1))){
				dialogs.remove(i-1);
			}
		}
	}
	
	/**
	 * 移除所有对话框
	 */
	public void removeAllTask(){
		int size = dialogs.size();
		if(size>0){
			dialogs.clear();
			dialogs = new ArrayList<Dialog>();
		}
		
	}
	
}
