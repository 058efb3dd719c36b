/*
 * Binds a list of messages, each a map of strings, to rows showing title, push time, content, and
 * hidden id and type fields. A red mark shows unless the message's flag is "Y". Rows whose type
 * allows it open a detail screen chosen by message type, with the message id passed as an extra.
 * The ifDownMove flag, set through IMyAdapter, makes getView return one recycled row unchanged
 * without rebinding it.
 */
package com.rallaren.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.usercenter.MyUserInHouserCheckActivity;
import com.rallaren.owner.view.usercenter.MyUsersInHouseListActivity;
import com.rallaren.owner.view.usercenter.MyhouseListActivity4All;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;
import com.rallaren.owner.view.wuye.report.ReportDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMessageListAdapter extends BaseAdapter implements IMyAdapter {

    Context mContext;

    public MyMessageListAdapter(Context context) {
        mContext = context;
    }

    ArrayList<HashMap<String, String>> myList;

    /**
     * 设置数据
     *
     * @param data
     */
    public void setDatas(ArrayList<HashMap<String, String>> data) {
        // Keeps the caller's list itself, so loadMoreDatas and clearDatas change the caller's list
        // too.
        myList = data;
    }

    /**
     * 加载更多
     *
     * @param morList
     */
    public void loadMoreDatas(ArrayList<HashMap<String, String>> morList) {
        // setDatas must have been called with a non-null list first, or this throws.
        myList.addAll(morList);
    }

    /**
     * 清除数据
     */
    public void clearDatas() {
        // Empties the shared list, but leaves a null list as null.
        if (myList != null)
            myList.clear();
    }

    @Override
    public int getCount() {
        return myList == null ? 0 : myList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mymessage_list, null);
            holder.iv_redmark = (ImageView) convertView
                    .findViewById(R.id.iv_redmark);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_pushTime = (TextView) convertView
                    .findViewById(R.id.tv_pushTime);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_messageId = (TextView) convertView
                    .findViewById(R.id.tv_messageId);
            holder.tv_messageType = (TextView) convertView
                    .findViewById(R.id.tv_messageType);
            holder.iv_godetail = (ImageView) convertView
                    .findViewById(R.id.iv_godetail);
            holder.rl_all = (RelativeLayout) convertView
                    .findViewById(R.id.rl_all);
            convertView.setTag(holder);
        } else {
            // Only a recycled view honors the flag; a newly inflated row is always bound. The flag
            // is reset at once, so just one call skips binding and that row keeps whatever it
            // showed before.
            if (ifDownMove) {
                ifDownMove = false;
                return convertView;
            }
            holder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, String> hm = myList.get(position);
        final String messageId = hm.get("messageId");
        final String messageType = hm.get("messageType");
        holder.tv_title.setText(hm.get("title"));
        holder.tv_pushTime.setText(hm.get("pushTime"));
        holder.tv_content.setText(hm.get("content"));
        holder.tv_messageId.setText(messageId);
        holder.tv_messageType.setText(messageType);

        String flag = hm.get("flag");
        // The mark is hidden only for exactly "Y"; a null or any other flag shows it.
        if ("Y".equals(flag)) {
            holder.iv_redmark.setVisibility(View.GONE);
        } else {
            holder.iv_redmark.setVisibility(View.VISIBLE);
        }
        // 无消息类型，或通知、活动没有messageId时不可点击
        if (WarmhomeUtils.isEmpty(messageType)
                || ((Integer.parseInt(messageType) == 6 || Integer.parseInt(messageType) == 666) && WarmhomeUtils.isEmpty(messageId))) {
            holder.rl_all.setClickable(false);
            // The listener is cleared because a recycled row may still carry the previous
            // message's listener.
            holder.rl_all.setOnClickListener(null);
            holder.iv_godetail.setVisibility(View.GONE);
        } else {
            holder.rl_all.setClickable(true);
            holder.iv_godetail.setVisibility(View.VISIBLE);
            holder.rl_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Types not listed below, such as 5, show the arrow and are clickable but open
                    // nothing.
                    int messagetype = Integer.parseInt(messageType);
                    Bundle bundle = new Bundle();
                    switch (messagetype) {
                        case 3:// 投诉已回复
                            bundle.putString("flowInstanceId", messageId);
                            startMyActivity(mContext, bundle,
                                    ReportDetailActivity.class);
                            break;
                        case 6:// 通知
                            // For notices and activities the messageId field is passed as the page
                            // url.
                            bundle.putString("url", messageId);
                            bundle.putString("title", WarmhomeUtils.getResourcesString(mContext, R.string.string_messageCenter_noticeDetails));
                            startMyActivity(mContext, bundle, NoticeDetailActivity.class);
                            break;
                        case 666: // 活动
                            bundle.putString("url", messageId);
                            bundle.putString("type", "COMMUNITYACTIVITIES");
                            startMyActivity(mContext, bundle, NoticeDetailActivity.class);
                            break;
                        case 7:// 我现居住房屋已审核--->点击进入选项此时下一界面直接进入某一条审核记录详情
                            bundle.putString("checkId", messageId);
                            startMyActivity(mContext, bundle, MyUserInHouserCheckActivity.class);
                            break;
                        case 8:// 房产成员
                            // Types 8, 9 and 10 start their screens with an empty bundle.
                            startMyActivity(mContext, bundle, MyUsersInHouseListActivity.class);
                            break;
                        case 9:// 访客
                            startMyActivity(mContext, bundle, MyhouseListActivity4All.class);
                            break;
                        case 10:// 到期
                            startMyActivity(mContext, bundle, MyhouseListActivity4All.class);
                            break;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 启动activity
     *
     * @param context
     * @param bundle
     * @param name
     */
    private void startMyActivity(Context context, Bundle bundle, Class<?> name) {
        Intent i = new Intent(context, name);
        i.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    class ViewHolder {
        ImageView iv_redmark;
        TextView tv_title;
        TextView tv_pushTime;
        TextView tv_content;
        TextView tv_messageId;
        TextView tv_messageType;
        ImageView iv_godetail;
        RelativeLayout rl_all;
    }

    /**
     * Set from outside through setIfDownMove and cleared by the first getView call that reuses a
     * view.
     */
    private boolean ifDownMove = false;

    @Override
    public void setIfDownMove(boolean ifDownMove) {
        this.ifDownMove = ifDownMove;
    }
}
