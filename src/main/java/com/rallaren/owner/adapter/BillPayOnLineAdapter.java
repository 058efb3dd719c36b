/*
 * Shows one list row per unpaid bill. Each row splits the charge month into year and month,
 * prefixes the total and unpaid amounts with a currency sign resource, and draws a selected or
 * unselected icon. Selection lives in the static clickMap, keyed by row position and shared by
 * every instance of the adapter: setDatas resets it to false for each position, and getView reads
 * it back. Taps on either half of a row go to the Context given to the constructor, and the tapped
 * view's tag carries the row position.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BillPayOnLineModel.NoPaymentBillList;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class BillPayOnLineAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, but setDatas may replace it with null; getCount then reports zero rows.
	 */
	private ArrayList<NoPaymentBillList> lists = new ArrayList<NoPaymentBillList>();
	
	// 用来控制条目的选中状况
	public static HashMap<Integer, Boolean> clickMap = new HashMap<Integer, Boolean>();
	
	/**
	 * 构造方法
	 * @param context
	 */
	public BillPayOnLineAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置适配器需要的数据集
	 * @param list
	 */
	public void setDatas(ArrayList<NoPaymentBillList> list) {
		lists = list;
		
		if (null != list) {
			// Clearing first drops keys left from a longer earlier list, so five bills followed by
			// three leave only keys 0 to 2, all false. A null list leaves clickMap unchanged.
			clickMap.clear();
			for (int i = 0; i < list.size(); i++) {
				clickMap.put(i, false);
			}
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_payonline, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		NoPaymentBillList dataList = lists.get(position);
		
		if (null != dataList) {
			
			//选择条目的监听
			mViewHolder.rl_payOnlIneItem_leftLayout.setOnClickListener((OnClickListener)mContext);
			// The position tag lets the shared click listener tell which row was tapped. Casting
			// mContext throws ClassCastException if the Context does not implement
			// View.OnClickListener.
			mViewHolder.rl_payOnlIneItem_leftLayout.setTag(position);
			mViewHolder.ll_payOnlIneItem_rightLayout.setOnClickListener((OnClickListener)mContext);
			mViewHolder.ll_payOnlIneItem_rightLayout.setTag(position);
			
			//费用月份赋值
			if (!WarmhomeUtils.isEmpty(dataList.chargeMonth) && dataList.chargeMonth.contains("-")) {
				// A value with exactly one hyphen, such as A-B, yields year A and month B. Two
				// hyphens give three parts, and a trailing hyphen gives one part because split
				// drops trailing empty strings; in both cases the fields are blanked.
				String[] date = dataList.chargeMonth.split("-");
				if (null != date && date.length == 2) {
					mViewHolder.tv_payOnlIneItem_month.setText(date[1]);
					mViewHolder.tv_payOnlIneItem_year.setText(date[0]);
				} else {
					mViewHolder.tv_payOnlIneItem_month.setText("");
					mViewHolder.tv_payOnlIneItem_year.setText("");
				}
			} else {
				// Blanking is needed because the row may be recycled and would otherwise keep the
				// previous bill's month and year.
				mViewHolder.tv_payOnlIneItem_month.setText("");
				mViewHolder.tv_payOnlIneItem_year.setText("");
			}
			
			//本期费用
			if (!WarmhomeUtils.isEmpty(dataList.totalAmount)) {
				mViewHolder.tv_payOnlIneItem_thisPeriodfeesTotalContent.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(dataList.totalAmount));
			} else {
				mViewHolder.tv_payOnlIneItem_thisPeriodfeesTotalContent.setText("");
			}
			
			//本期未缴费金额
			if (!WarmhomeUtils.isEmpty(dataList.payAmount)) {
				mViewHolder.tv_payOnlIneItem_thisPeriodNotPayMoneyContent.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_rmbSign) + WarmhomeUtils.getDouble2Num(dataList.payAmount));
			} else {
				mViewHolder.tv_payOnlIneItem_thisPeriodNotPayMoneyContent.setText("");
			}
			
			//条目的选择状态
			if (clickMap.get(position) == true) {
				mViewHolder.iv_payOnlIneItem_selectStatus.setImageResource(R.drawable.fu_zhong);
			} else {
				mViewHolder.iv_payOnlIneItem_selectStatus.setImageResource(R.drawable.fu_zhong02);
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * ViewHolder，拿到一行对应的控件
	 */
	class ViewHolder {
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
		@Bind(R.id.tv_payOnlIneItem_year)//年份
		TextView tv_payOnlIneItem_year;
		@Bind(R.id.tv_payOnlIneItem_month)//月份
		TextView tv_payOnlIneItem_month;
		@Bind(R.id.tv_payOnlIneItem_thisPeriodfeesTotalContent)//本期费用
		TextView tv_payOnlIneItem_thisPeriodfeesTotalContent;
		@Bind(R.id.tv_payOnlIneItem_thisPeriodNotPayMoneyContent)//本期未缴费金额
		TextView tv_payOnlIneItem_thisPeriodNotPayMoneyContent;
		@Bind(R.id.tv_payOnlIneItem_thisPeriodNotPayMoneyName)//本期未缴费金额
		TextView tv_payOnlIneItem_thisPeriodNotPayMoneyName;
		@Bind(R.id.tv_payOnlIneItem_thisPeriodfeesTotalName)//本期费用
		TextView tv_payOnlIneItem_thisPeriodfeesTotalName;
		@Bind(R.id.ll_payOnlIneItem_rightLayout)//右侧布局
		LinearLayout ll_payOnlIneItem_rightLayout;
		@Bind(R.id.rl_payOnlIneItem_leftLayout)//左侧布局
		RelativeLayout rl_payOnlIneItem_leftLayout;
		@Bind(R.id.iv_payOnlIneItem_line)//中间的分线
		ImageView iv_payOnlIneItem_line;
		@Bind(R.id.iv_payOnlIneItem_selectStatus)//选择状态
		ImageView iv_payOnlIneItem_selectStatus;
	}
}
