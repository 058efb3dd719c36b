/*
 * Shows a grid of fixed-size picture cells. Each cell's image is loaded by PictureShowUtils with
 * both the small and big URLs so that a tap can open the large picture. Data and its type are set
 * together, and only DATATYPE_1 produces cells.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.PictureShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片宫格（报事图片、处理图片）：每格是宽mWidth高mHeight的缩略图，加载成功后点击看大图
 */
public class PictureAdapter extends BaseAdapter {
	/**
	 * 数据为ArrayList<HashMap<String, Object>>，每项的键为"smallPicUrl"(缩略图)和"bigPicUrl"(大图)
	 */
	public static final int DATATYPE_1 = 1;

	private Context mContext;
	private int mWidth, mHeight;
	/**
	 * Only DATATYPE_1 is recognised; any other value makes getCount return 0.
	 */
	private int dataType;
	private ArrayList<HashMap<String, Object>> datas1;

	public PictureAdapter(Context context, int width, int height) {
		mContext = context;
		mWidth = width;
		mHeight = height;
	}

	public void setDatas1(int dataType, ArrayList<HashMap<String, Object>> datas) {
		this.dataType = dataType;
		this.datas1 = datas;
	}

	@Override
	public int getCount() {
		// Zero both for an unknown type and for missing data.
		return dataType == DATATYPE_1 && datas1 != null ? datas1.size() : 0;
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
		ImageView iv_picture;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, null);
			// Cell size is fixed once at inflation and kept when the cell is recycled;
			// AbsListView.LayoutParams is the type a list or grid parent expects.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
		}
		// No holder is kept, so the ImageView is looked up on every bind.
		iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
		HashMap<String, Object> hm = datas1.get(position);
		// String.valueOf turns a missing map value into the text "null".
		PictureShowUtils.showCanClickPicture(mContext, iv_picture,
				String.valueOf(hm.get("smallPicUrl")), String.valueOf(hm.get("bigPicUrl")));
		return convertView;
	}
}
