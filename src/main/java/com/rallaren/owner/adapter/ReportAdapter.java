/*
 * Shows report-and-repair records in a list. setDatas supplies the records, and getCount returns
 * zero while none are set. getView inflates or reuses a row and fills its type, status, detail and
 * time text views from one ReportModel. Unlike the recharge adapter, it finds its views by hand
 * with findViewById and caches them in a static holder stored as the row's tag.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ReportModel;

import java.util.ArrayList;

/**
 * 报事报修的记录类 用于显示报事报修的列表数据
 */
public class ReportAdapter extends BaseAdapter {

    private Context                    mContext;
    /**
     * Null until setDatas is called. getCount treats null as zero rows.
     */
    private ArrayList<ReportModel> reportModels;

    public ReportAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 为对象放入数据
     *
     * @param reportModels 数据集
     */
    public void setDatas(ArrayList<ReportModel> reportModels) {
        this.reportModels = reportModels;
    }

    @Override
    public int getCount() {
        return reportModels == null ? 0 : reportModels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // The four findViewById lookups run only once per inflated row. A recycled row gets its
        // cached holder back from the tag instead.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_report_item, null);
            vh.tv_report_item_type = (TextView)convertView.findViewById(R.id.tv_report_item_type);
            vh.tv_report_item_dealStatus = (TextView)convertView.findViewById(R.id.tv_report_item_dealStatus);
            vh.tv_report_item_content = (TextView)convertView.findViewById(R.id.tv_report_item_content);
            vh.tv_report_item_time = (TextView)convertView.findViewById(R.id.tv_report_item_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        ReportModel reportModel = reportModels.get(position);
        // The getters' values are written straight into the views with no empty check, so a null
        // or empty field shows as blank text.
        if (reportModel != null) {
            vh.tv_report_item_type.setText(reportModel.getMatterTypeName());
            vh.tv_report_item_dealStatus.setText(reportModel.getStatusName());
            vh.tv_report_item_content.setText(reportModel.getEventDetail());
            // The time line is the report-time label resource with the create time appended.
            vh.tv_report_item_time.setText(WarmhomeUtils.getResourcesString(mContext,R.string.string_report_reportTime)+
                    reportModel.getCreateTime());
        }
        return convertView;
    }


    /**
     * Static, so each holder refers only to its own row's views and not to the adapter.
     */
    static class ViewHolder {
        TextView tv_report_item_type;
        TextView tv_report_item_dealStatus;
        TextView tv_report_item_content;
        TextView tv_report_item_time;
    }
}
