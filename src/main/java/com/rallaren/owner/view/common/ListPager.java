/*
 * Keeps the paging state for a pull-to-refresh list. page picks the pageIndex to request and
 * records whether the request is a refresh; answer or show later applies the reply to the shared
 * list. Each answer must follow its own page call, because show reads the isRefresh flag set by
 * the last page call.
 */
package com.rallaren.owner.view.common;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按pageIndex分页的列表：刷新取第1页，上拉取下一页，直到取完总条数。
 * 收到一页后更新列表和无数据提示，还有未取的才能上拉
 */
public class ListPager<T> {

	private final ArrayList<T> list;
	private final BaseAdapter adapter;
	private final View notData;
	private final PullToRefreshView prv;
	/** 已加载到的页、总条数 */
	private int pageIndex = 1, total = 0;
	/** true 刷新第1页，false 加载下一页 */
	private boolean isRefresh = true;

	public ListPager(ArrayList<T> list, BaseAdapter adapter, View notData, PullToRefreshView prv) {
		this.list = list;
		this.adapter = adapter;
		this.notData = notData;
		this.prv = prv;
	}

	/**
	 * 要请求的pageIndex
	 * @param refresh true 第1页，false 下一页
	 */
	public String page(boolean refresh) {
		isRefresh = refresh;
		// E.g. with pages 1 and 2 loaded, page(false) asks for 3. pageIndex advances only in show,
		// once that page arrives with items.
		return String.valueOf(refresh ? 1 : pageIndex + 1);
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/** 还有未加载的 */
	public boolean hasMore() {
		return list.size() < total;
	}

	/** 收到的一页，可为null */
	public void show(List<T> page) {
		boolean hasData = page != null && page.size() > 0;
		if (isRefresh) {
			list.clear();
			pageIndex = 1;
		} else if (hasData) {
			pageIndex++;
		}
		if (hasData) {
			list.addAll(page);
		}
		adapter.notifyDataSetChanged();
		notData.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		// Pull-up stays enabled only while the last page had items and fewer than total are
		// loaded, e.g. 20 of 35.
		prv.setPULLUPABLE(hasData && list.size() < total);
	}

	/** 收到一页ListModel应答（MyParserImpl2：error、errorMessage、data）：结束下拉上拉，显示这一页或提示错误 */
	@SuppressWarnings("unchecked")
	public void answer(Context context, Map<String, Object> rMap) {
		prv.onHeaderRefreshComplete();
		prv.onFooterRefreshComplete();
		// Unboxing error assumes every non-null map carries an Integer error.
		if (rMap != null && (Integer) rMap.get("error") == 0) {
			ListModel<T> model = (ListModel<T>) rMap.get("data");
			if (model != null) {
				setTotal(model.getMatchTotal());
			}
			show(model == null ? null : model.getListModel());
		} else if (rMap != null) {
			WarmhomeUtils.toast(context, (String) rMap.get("errorMessage"));
		} else {
			WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
		}
	}
}
