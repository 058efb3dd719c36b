/*
 * Fills the home page catalog grid with an icon and name per cell, plus the id as hidden text.
 * setDatas redraws at once. getItem returns the model at that position for the click handler.
 * Icons load as resized thumbnails through Picasso.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HomeListShopCatalogsModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页热门分类宫格：图标和名称，隐藏的id记着分类id。getItem返回该格的分类，供首页的点击事件使用。
 */
public class HomeListShopCatalogsAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeListShopCatalogsModel> list;
	/**
	 * 图标边长45dp，拼在图片地址后面("!WxH")
	 */
	private int width;

	public HomeListShopCatalogsAdapter(Context context) {
		mContext = context;
		width = WarmhomeUtils.dip2px(mContext, 45);
	}

	public void setDatas(List<HomeListShopCatalogsModel> list) {
		// Redraws immediately, so callers need no separate notify.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs setDatas to have been called first; returns the model so a click handler can read
		// the catalog through getItemAtPosition.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the models expose no numeric key here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_catalog, null);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.showPic = (ImageView) convertView.findViewById(R.id.showPic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeListShopCatalogsModel model = list.get(position);
		holder.id.setText(model.getId());
		holder.name.setText(model.getName());
		// Stops a pending load started for another catalog on this recycled cell before a new icon
		// is set.
		Picasso.with(mContext).cancelRequest(holder.showPic);
		if (WarmhomeUtils.isEmpty(model.getIcon())) {
			holder.showPic.setImageResource(R.drawable.icon_picture_no);
		} else {
			// With width 135 px (45 dp on a 3x screen), icon URL u becomes u + "!135x135".
			Picasso.with(mContext).load(model.getIcon() + "!" + width + "x" + width)
					.error(R.drawable.icon_picture_no).into(holder.showPic);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView id;
		TextView name;
		ImageView showPic;
	}
}
