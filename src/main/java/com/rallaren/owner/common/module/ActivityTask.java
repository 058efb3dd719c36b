/*
 * Keeps one shared list of activities, which the base activity classes add to and remove from, so
 * any of them can finish all the others or every one.
 */
package com.rallaren.owner.common.module;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *	描述：用于监视App中所有已经启动的Activity，统一管理，可用于统一结束所有Activity
 */

public class ActivityTask { 
	public List<Activity> taskActivity = new ArrayList<Activity>();
	public static ActivityTask task = new ActivityTask();
	
	public static ActivityTask getInstance(){
		return task;
	}
	public void addTask(Activity activity)
	{
		taskActivity.add(activity);
	}
	public void removeTask(Activity activity)
	{
		taskActivity.remove(activity);
	}
	public void removeOthersTask(Activity activity)
	{
		int size = taskActivity.size();
		// Walks from the end because finish() in the base classes removes that activity from this
		// list, and lower indices still to visit do not shift.
		for(int i=size;i>0;i--)
		{
			if(!activity.equals(taskActivity.get(i-1)))
			{
				taskActivity.get(i-1).finish();
			}
		}
	}
	public void removeAllTask()
	{
		int size = taskActivity.size();
		for(int i=size;i>0;i--)
		{
			taskActivity.get(i-1).finish();
		}
	
	}
	
	
}
