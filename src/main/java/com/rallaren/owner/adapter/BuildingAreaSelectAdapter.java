/*
 * Shows a selectable list of buildings, units or areas, where each row is a HashMap whose keys
 * depend on two flags set with the data. With typeFlag 1, it reads buildingName and buildingId
 * when levelFlag is 1, or unitName and unitId when levelFlag is 2. With typeFlag 2, it reads
 * areaName and areaId and ignores levelFlag. Each row shows the name in one text view and the id
 * in another. update stores new data and flags and refreshes the list, while setDatas alone only
 * stores them.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildingAreaSelectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
	
	//类型标示：1 楼宇/单元，2 区域
	private int typeFlag;
	
	//等级标示：一级，二级
	private int levelFlag;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public BuildingAreaSelectAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置适配器需要的数据集
	 * @param list
	 */
	public void setDatas(ArrayList<HashMap<String, Object>> list, int typeFlag , int levelFlag) {
		lists = list;
		this.typeFlag = typeFlag;
		this.levelFlag = levelFlag;
	}

	/**
	 * 适配器记录条数
	 */
	@Override
	public int getCount() {
		return null == lists ? 0 : lists.size();
	}

	/**
	 * 得到一行记录对应的对象
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * 得到一行记录对应的id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 得到一行对应的视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (null == convertView) {
			// Views are looked up by id once per inflated row and cached in the tag, so recycled
			// rows skip findViewById.
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_buildindarea_select_item, null);
			
			mViewHolder.tv_buildingAreaSelect_item_name = (TextView)convertView.findViewById(R.id.tv_buildingAreaSelect_item_name);
			mViewHolder.tv_buildingAreaSelect_item_id = (TextView)convertView.findViewById(R.id.tv_buildingAreaSelect_item_id);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		HashMap<String, Object> tempMap = lists.get(position);
		// Both views are blanked first so a recycled row shows nothing when no branch matches, for
		// example with typeFlag 3, or when the name is empty.
		mViewHolder.tv_buildingAreaSelect_item_name.setText("");
		mViewHolder.tv_buildingAreaSelect_item_id.setText("");
		
		if (null != tempMap) {
			
			if (typeFlag == 1) {
				
				if (levelFlag == 1) {
					//楼宇名称
					if (!WarmhomeUtils.isEmpty(tempMap.get("buildingName"))) {
						// The id is shown only when a name exists. Both values are cast to String,
						// so a non-String value in the map throws ClassCastException.
						mViewHolder.tv_buildingAreaSelect_item_name.setText((String)tempMap.get("buildingName"));
						mViewHolder.tv_buildingAreaSelect_item_id.setText((String)tempMap.get("buildingId"));
					}
				} else if (levelFlag == 2) {
					//单元名称
					if (!WarmhomeUtils.isEmpty(tempMap.get("unitName"))) {
						mViewHolder.tv_buildingAreaSelect_item_name.setText((String)tempMap.get("unitName"));
						mViewHolder.tv_buildingAreaSelect_item_id.setText((String)tempMap.get("unitId"));
					}
				}
				
			} else if (typeFlag == 2) {
				
				//区域名称
				if (!WarmhomeUtils.isEmpty(tempMap.get("areaName"))) {
					mViewHolder.tv_buildingAreaSelect_item_name.setText((String)tempMap.get("areaName"));
					mViewHolder.tv_buildingAreaSelect_item_id.setText((String)tempMap.get("areaId"));
				}
				
			} 
			
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_buildingAreaSelect_item_name;
		TextView tv_buildingAreaSelect_item_id;
	}
	
	// 数据有更新的时候，刷新界面
	public void update(ArrayList<HashMap<String, Object>> reportList , int typeFlag , int levelFlag) {
		setDatas(reportList , typeFlag , levelFlag);

		// Needed so the ListView queries getCount and getView again against the new list.
		this.notifyDataSetChanged();
	}
}
