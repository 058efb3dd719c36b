/*
 * Shows an advert image in a dialog and routes a tap on the image to the target the advert names.
 * The constructor builds the dialog and queues it in the shared DialogTask. setImage then stores
 * the AdvertModel and loads a screen-sized image URL with Picasso. A tap on the image dismisses
 * the dialog and, by forwardType, opens a shop, a shop catalog, a product, an in-app web page, or
 * HomeFragment.jumpEvent. The close button only dismisses. Both click paths set mDialog to null,
 * so show and hide do nothing after either click.
 */
package com.rallaren.owner.view.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myview.MyImageView;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.AdvertModel;
import com.rallaren.owner.model.ModuleSettingsModel;
import com.rallaren.owner.view.home.DialogTask;
import com.rallaren.owner.view.home.HomeFragment;
import com.rallaren.owner.view.shequgou.ProductDetailActivity;
import com.rallaren.owner.view.shequgou.ShoppingActivity;
import com.rallaren.owner.view.usercenter.SystemSetActivity;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;
import com.squareup.picasso.Picasso;

public class AdvertDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private View view;
	private MyImageView iv_pic;
	private ImageView iv_close;
	private DialogTask dialogTask;
	private boolean CANCELABLE;
	private Intent intent;
	private AdvertModel advertModel;
	private HomeFragment hf;

	/**
	 * cancelable must be stored before initView runs, because initView reads CANCELABLE when
	 * configuring the dialog.
	 */
	public AdvertDialog(HomeFragment hf,Context context, boolean cancelable) {
		this.mContext = context;
		this.hf=hf;
		dialogTask = DialogTask.getInstance();
		CANCELABLE = cancelable;
		initView();
	}

	/**
	 * 初始化dialog和对象
	 */
	private void initView() {
		mDialog = new Dialog(mContext, R.style.MyDialog);
		view = View.inflate(mContext, R.layout.layout_dialog_advert, null);
		mDialog.setContentView(view);
		iv_pic=(MyImageView)mDialog.findViewById(R.id.iv_pic);
		iv_close=(ImageView)mDialog.findViewById(R.id.iv_close);
		iv_pic.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		mDialog.setCancelable(CANCELABLE);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogTask.removeTask((Dialog) dialog);
			}
		});
		// Every click path calls removeTask before dismiss, and a cancel calls it too, so the
		// queue never keeps a dead dialog.
		dialogTask.addTask(mDialog);
	}

	/**
	 * 设置广告图片
	 */
	public void setImage(AdvertModel advertModel,String url,HomeFragment.OnAdvertChangedListener listener) {
		this.advertModel=advertModel;
		int width=WarmhomeUtils.getScreenWidth(mContext);
		// Requests about 80% of the screen width. For a width of 1080, 1080/10*8 = 864, so
		// "!864x-" is appended. Integer division drops the remainder first, so 1085 also gives
		// 864.
		url+="!"+(width/10*8)+"x"+"-";
		Picasso.with(mContext).load(url).into(iv_pic);
	}
	public void show(){
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();
		}
	}
	/**
	 * 隐藏dialog
	 */
	public void hide() {
		// hide keeps mDialog and its DialogTask entry, so a later show can display it again.
		if (mDialog != null && mDialog.isShowing())
			mDialog.hide();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic:
			dialogTask.removeTask(mDialog);
			mDialog.dismiss();
			mDialog = null;
			// The routing data comes from the model stored by setImage, so setImage has to run
			// before the image is tapped.
			String forwardType=advertModel.getForwardType();
			String forwardUrl=advertModel.getForwardUrl();
			String forwardParams=advertModel.getForwardParams();
			// An empty or unrecognised forwardType only closes the dialog.
			if(!WarmhomeUtils.isEmpty(forwardType)){
				if(forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_SHOP)){
					intent=new Intent(mContext, ShoppingActivity.class);
					intent.putExtra("shopId", forwardParams);
					mContext.startActivity(intent);
				}else if(forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_SHOP_CATALOG)){
					// Expects "shopId:catalogId". For example, "12:5" opens shop 12 with catalog
					// 5.
					String temp[]=forwardParams.split(":");
					intent=new Intent(mContext, ShoppingActivity.class);
					intent.putExtra("shopId", temp[0]);
					intent.putExtra("catalogId", temp[1]);
					mContext.startActivity(intent);
				}else if(forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_SKU)){
					intent=new Intent(mContext, ProductDetailActivity.class);
					intent.putExtra("productId", forwardParams);
					mContext.startActivity(intent);
				}else if(forwardType.equals(WarmhomeContants.ADVERT_FORWARDTYPE_LINK)){
					// A link advert with an empty URL opens nothing.
					if(!WarmhomeUtils.isEmpty(forwardUrl)){
						intent = new Intent(mContext, NoticeDetailActivity.class);
						intent.putExtra("title", "");
						intent.putExtra("type", SystemSetActivity.ABOUTUS);
						intent.putExtra("url", forwardUrl);
						mContext.startActivity(intent);
					}
				}else if(forwardType.equals("6")){
					// The part before the first ":" is passed as the target, and the part after it
					// is passed when present, otherwise "". So "a:b" gives "a" and "b", and "a"
					// gives "a" and "".
					String forwardParam[]=forwardParams.split(":");
					hf.jumpEvent(ModuleSettingsModel.FORWARDTYPE_APP, forwardParam[0], null, forwardParam.length>1?forwardParam[1]:"",0);
				}
			}
			
			break;
		case R.id.iv_close:
			dialogTask.removeTask(mDialog);
			mDialog.dismiss();
			mDialog = null;
			break;

		default:
			break;
		}
	}

}
