/*
 * Shows one list row per payment record: the remark as bill name, the paid amount formatted by
 * getDouble2Num and prefixed with the string_text_subtractSign resource, the pay method name and
 * the paid date. Rows are recycled through a ButterKnife-bound ViewHolder kept in each row's tag.
 * Every empty field is set to an empty string so a reused row never shows the previous record's
 * text.
 */
package com.rallaren.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BillPayRecordModel.PayRecordList;

import java.util.ArrayList;

/**
 * 账单-缴费记录
 *
 */
public class BillPayRecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PayRecordList> lists = new ArrayList<PayRecordList>();
	
	/**
	 * 构造方法
	 * @param context
	 */
	public BillPayRecordAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置适配器需要的数据集
	 * @param list
	 */
	public void setDatas(ArrayList<PayRecordList> list) {
		// Stored by reference, and null is allowed, which makes getCount return zero. The list
		// view is not told to refresh here.
		lists = list;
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
		// A new row is inflated only when the list offers none to reuse. ButterKnife.bind in the
		// ViewHolder constructor fills its fields once, and the tag saves repeating that lookup.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_bill_payrecord, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// A null entry leaves the row's views untouched, so a recycled row keeps its earlier text.
		PayRecordList dataList = lists.get(position);
		
		if (null != dataList) {
			
			//账单名称
			if (!WarmhomeUtils.isEmpty(dataList.remark)) {
				mViewHolder.tv_payRecord_billName.setText(dataList.remark);
			} else {
				mViewHolder.tv_payRecord_billName.setText("");
			}
			
			//账单金额
			if (!WarmhomeUtils.isEmpty(dataList.paidAmount)) {
				// A record with an empty paidAmount shows no prefix at all, not just a blank
				// number.
				mViewHolder.tv_payRecord_billMoney.setText(WarmhomeUtils.getResourcesString(mContext, R.string.string_text_subtractSign) + WarmhomeUtils.getDouble2Num(dataList.paidAmount));
			} else {
				mViewHolder.tv_payRecord_billMoney.setText("");
			}
			
			//账单类型
			if (!WarmhomeUtils.isEmpty(dataList.payMethodName)) {
				mViewHolder.tv_payRecord_billType.setText(dataList.payMethodName);
			} else {
				mViewHolder.tv_payRecord_billType.setText("");
			}
			
			//缴费时间
			if (!WarmhomeUtils.isEmpty(dataList.paidDate)) {
				mViewHolder.tv_payRecord_billTime.setText(dataList.paidDate);
			} else {
				mViewHolder.tv_payRecord_billTime.setText("");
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
		@Bind(R.id.tv_payRecord_billType)//账单类型
		TextView tv_payRecord_billType;
		@Bind(R.id.tv_payRecord_billMoney)//账单金额
		TextView tv_payRecord_billMoney;
		@Bind(R.id.tv_payRecord_billTime)//缴费时间
		TextView tv_payRecord_billTime;
		@Bind(R.id.tv_payRecord_billName)//账单名称
		TextView tv_payRecord_billName;
	}
}
