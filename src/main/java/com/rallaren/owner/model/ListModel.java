/*
 * Generic page of results: the page index, the total number of matches across all pages, and this
 * page's items. Only getters are exposed.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:分页列表，元素类型由T给出
 */
public class ListModel<T> implements Serializable {

	private int pageIndex;// 当前页
	private int matchTotal;// 总条数
	/**
	 * Serializing the model succeeds only if every element of type T is itself serializable.
	 */
	private ArrayList<T> listModel;// 本页数据

	public int getPageIndex() {
		return pageIndex;
	}

	public int getMatchTotal() {
		return matchTotal;
	}

	public ArrayList<T> getListModel() {
		return listModel;
	}

}
