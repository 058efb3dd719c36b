/*
 * Builds the product detail list from Sku entries. Position 0 uses the info layout: main picture,
 * name, sale price, spec and struck-through original price. Every later position is a full-width
 * detail picture. Two view types keep the two layouts apart during recycling.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ProductModel.Sku;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品详情列表：第一项是商品本身(主图、名称、价格、规格)，其后每项是一张详情图片(pic)
 */
public class ProductDetailAdapter extends BaseAdapter {
	/**
	 * View type of the info row at position 0.
	 */
	private static final int TYPE_INFO = 0;
	/**
	 * View type of every row after the first.
	 */
	private static final int TYPE_PICTURE = 1;

	private Context mContext;
	private List<Sku> list;
	private int width;

	public ProductDetailAdapter(Context context) {
		mContext = context;
		// Screen width in pixels, used as both sides of the square main-image size.
		width = WarmhomeUtils.getScreenWidth(mContext);
	}

	public void setDatas(List<Sku> list) {
		// Stores the list without notifying; the first Sku must be the product itself, because
		// position 0 is always drawn as info.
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

	/**
	 * With two types, ListView passes back only a convertView inflated for the same type, which
	 * keeps the InfoHolder and PictureHolder casts below valid.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 4 skus, position 0 is the info row and positions 1 to 3 are picture rows.
		return position == 0 ? TYPE_INFO : TYPE_PICTURE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sku sku = list.get(position);
		if (getItemViewType(position) == TYPE_INFO) {
			InfoHolder holder;
			if (convertView == null) {
				holder = new InfoHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_detail_info, null);
				holder.iv_product_pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
				holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.tv_product_salePrice = (TextView) convertView.findViewById(R.id.tv_product_salePrice);
				holder.tv_product_spec = (TextView) convertView.findViewById(R.id.tv_product_spec);
				holder.tv_product_origPrice = (TextView) convertView.findViewById(R.id.tv_product_origPrice);
				// The strike-through is set on this view's own Paint at inflation, so recycled
				// info rows keep it without setting it again.
				holder.tv_product_origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (InfoHolder) convertView.getTag();
			}
			// Cancels any load still pending on a recycled view before a placeholder or new
			// picture is set.
			Picasso.with(mContext).cancelRequest(holder.iv_product_pic);
			if (WarmhomeUtils.isEmpty(sku.pic)) {
				holder.iv_product_pic.setImageResource(R.drawable.icon_picture_no);
			} else {
				// 主图为正方形，宽度同屏宽
				Picasso.with(mContext).load(sku.pic + "!" + width + "x" + width)
						.error(R.drawable.icon_picture_no).into(holder.iv_product_pic);
			}
			holder.tv_product_name.setText(sku.name);
			// The sale price is shown as "￥" followed by the getDouble2Num text.
			holder.tv_product_salePrice.setText("￥" + WarmhomeUtils.getDouble2Num(sku.salePrice));
			// A spec such as "500g" shows as "/500g" after the price; an empty spec clears the
			// text left on a recycled view.
			holder.tv_product_spec.setText(WarmhomeUtils.isEmpty(sku.spec) ? "" : "/" + sku.spec);
			// The original price is hidden when empty; both branches set visibility because of
			// recycling.
			if (WarmhomeUtils.isEmpty(sku.origPrice)) {
				holder.tv_product_origPrice.setVisibility(View.GONE);
			} else {
				holder.tv_product_origPrice.setVisibility(View.VISIBLE);
				holder.tv_product_origPrice.setText("￥" + WarmhomeUtils.getDouble2Num(sku.origPrice));
			}
		} else {
			PictureHolder holder;
			if (convertView == null) {
				holder = new PictureHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture_big, null);
				holder.iv_bigPic = (ImageView) convertView.findViewById(R.id.iv_bigPic);
				convertView.setTag(holder);
			} else {
				holder = (PictureHolder) convertView.getTag();
			}
			// Detail pictures load at their own size, with no "!WxH" suffix; a failed load shows
			// the no-picture icon.
			Picasso.with(mContext).load(sku.pic).error(R.drawable.icon_picture_no).into(holder.iv_bigPic);
		}
		return convertView;
	}

	static class InfoHolder {
		ImageView iv_product_pic;
		TextView tv_product_name;
		TextView tv_product_salePrice;
		TextView tv_product_spec;
		TextView tv_product_origPrice;
	}

	static class PictureHolder {
		ImageView iv_bigPic;
	}
}
