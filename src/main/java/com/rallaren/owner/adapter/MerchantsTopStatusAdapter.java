/*
 * Draws the merchant category tab bar. Each model's isChecked flag decides the text colour and
 * whether the underline shows. The caller switches tabs by changing those flags and redrawing;
 * setDatas itself does not notify.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.model.HomeListShopCatalogsModel;

import java.util.List;

/**
 * 周边商家顶部的分类切换栏：选中的分类文字变橘色并显示下划线
 */
public class MerchantsTopStatusAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeListShopCatalogsModel> list;

	public MerchantsTopStatusAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(List<HomeListShopCatalogsModel> list) {
		// Stores the list without notifying; callers redraw after changing the checked flags.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_status, null);
			holder.tv_status_name = (TextView) convertView.findViewById(R.id.tv_status_name);
			// Kept as a plain View because only its visibility is changed.
			holder.iv_status_line = convertView.findViewById(R.id.iv_status_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeListShopCatalogsModel model = list.get(position);
		holder.tv_status_name.setText(model.getName());
		if (model.isChecked()) {
			holder.tv_status_name.setTextColor(mContext.getResources().getColor(R.color.juhuangse2));
			holder.iv_status_line.setVisibility(View.VISIBLE);
		} else {
			holder.tv_status_name.setTextColor(0xff333333);
			// INVISIBLE rather than GONE keeps the underline's space, so tab text does not shift
			// when the selection moves.
			holder.iv_status_line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_status_name;
		View iv_status_line;
	}
}
