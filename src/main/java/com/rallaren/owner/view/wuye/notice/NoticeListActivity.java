/*
 * Shows the user's notices in a pull-to-refresh list, using the local database as the list's
 * source and the network to fill it. A first start or a header pull asks the server for notices
 * with type 0. requestHandler saves the reply into the database and then reloads the first page
 * from there. A footer pull reads the next page from the database at offset. It goes to the server
 * with type 1 when serverPagingDone is false, or when the cache page is empty and a moreTime is
 * stored. isRefresh, offset and serverPagingDone are shared between the pull callbacks and the
 * handler, and refresh and paging times are kept in the "warmHome" preferences.
 */
package com.rallaren.owner.view.wuye.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.NoticeListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.db.services.impl.NoticeServicesImpl;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.NoticeListModel;

import java.util.ArrayList;
import java.util.Map;

public class NoticeListActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private PullToRefreshView notice_PullToRefreshView;
    private Context context;
    private RelativeLayout rl_nodata;
    private NoticeListAdapter noticeListAdapter;
    private NoticeServicesImpl noticeServices;
    private ListView notice_main_listView;
    /**
     * Row offset into the cached notices. It is passed with pageSize as "offset,count", so the
     * second page is "15,15".
     */
    private int offset = 0;
    /**
     * Rows per cached page and also the server batch size: a reply whose matchTotal equals it is
     * taken as a sign that the server may hold more rows.
     */
    private int pageSize = 15;

    /**
     * True means the next footer pull reads from the local database, and false sends it to the
     * server. Every reply first resets it to true, and it turns false only when a full page came
     * back with a non-empty moreTime.
     */
    private boolean serverPagingDone = true;

    /**
     * Receives the reply to requestNetNoticeListData on the main thread as a map holding
     * matchTotal, data, refreshTime and moreTime, or null when the request failed.
     */
    Handler requestHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            serverPagingDone = true;
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                int matchTotal = (Integer) rMap.get("matchTotal");
                if ((String) rMap.get("refreshTime") != null
                        && !"".equals((String) rMap.get("refreshTime"))) {
                    saveRefreshTime((String) rMap.get("refreshTime"));
                }
                if (matchTotal > 0) {
                    rl_nodata.setVisibility(View.GONE);
                    ArrayList<NoticeListModel> noticeList = (ArrayList<NoticeListModel>) rMap
                            .get("data");
                    // The list is filled from the database, not from the reply, so the rows are
                    // saved first and the page is then read back; if saving fails, nothing is
                    // reloaded or appended.
                    if (noticeServices.saveNoticeList(context,
                            "warmhome_01.db", null,
                            3, noticeList)) {
                        if (isRefresh) {
                            loadNoticeData();
                        } else {
                            // On a footer request the new moreTime is stored before the cache is
                            // read, so that an empty cache page in loadmoreNoticeData can ask the
                            // server again with it.
                            saveMoreTime((String) rMap.get("moreTime"));
                            loadmoreNoticeData();
                        }
                        noticeListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // With no matches, a header refresh still reloads from the cache, which shows
                    // rl_nodata when the cache is empty too; a footer request only ends its
                    // spinner below.
                    if (isRefresh) {
                        loadNoticeData();
                    }
                }
                // Exactly pageSize rows means the server may hold more.
                if (matchTotal == pageSize) {
                    if (!"".equals((String) rMap.get("moreTime"))) {
                        serverPagingDone = false;
                        saveMoreTime((String) rMap.get("moreTime"));
                    }
                }
            } else {
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
                        context, R.string.string_text_toast_failRequest));
            }
            // Both spinners and the loading dialog are closed on every reply, success or failure,
            // because the handler is not told which pull started the request.
            notice_PullToRefreshView.onHeaderRefreshComplete();
            notice_PullToRefreshView.onFooterRefreshComplete();
            WarmhomeUtils.cancelDialog();

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice_list);
        super.onCreate(savedInstanceState);
        // A restored instance is handed to startMain instead of being rebuilt; only a fresh start
        // builds the views and fetches with type 0.
        if (savedInstanceState != null) {
            startMain();
        } else {
            initView();
            requestNetNoticeListData(0);
        }
    }

    private void initView() {
        context = this;
        title.setText(getIntent().getStringExtra("title"));
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);
        notice_main_listView = (ListView) findViewById(R.id.notice_main_listView);
        noticeListAdapter = new NoticeListAdapter(context);
        notice_main_listView.setAdapter(noticeListAdapter);
        notice_PullToRefreshView = (PullToRefreshView) findViewById(R.id.notice_PullToRefreshView);
        notice_PullToRefreshView.setOnHeaderRefreshListener(this);
        notice_PullToRefreshView.setOnFooterRefreshListener(this);
        notice_PullToRefreshView.setMyAdapter(noticeListAdapter);
        notice_main_listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
                        // The detail URL is read from the clicked row's R.id.url text, so the
                        // adapter's row layout must fill that view.
                        Intent it = new Intent(context,
                                NoticeDetailActivity.class);
                        it.putExtra("url",
                                ((TextView) view.findViewById(R.id.url))
                                        .getText().toString());
                        it.putExtra("title", WarmhomeUtils
                                .getResourcesString(context,
                                        R.string.string_notice_noticeDetails));
                        startActivity(it);
                    }
                });
        noticeServices = new NoticeServicesImpl();
    }

    /**
     * Rebuilds the list from the first cached page. Offset is reset to 0 and rows "0,15" are read;
     * offset then ends at the count read, such as 15 for a full page, or 0 for an empty cache,
     * which also shows rl_nodata.
     */
    private void loadNoticeData() {
        // The pull view gets the same preference key that saveRefreshTime writes for this login
        // name and community.
        notice_PullToRefreshView.setLastUpdated("noticerefreshTime_"
                + WarmhomeContants.userInfo.getLoginName() + "_"
                + WarmhomeContants.userInfo.getCommunityId());
        offset = 0;
        ArrayList<NoticeListModel> noticeListModel = noticeServices
                .loadNoticeList(WarmhomeContants.userInfo.getLoginName(), this,
                        "warmhome_01.db", null,
                        3, "" + offset + ","
                                + pageSize);
        if (noticeListModel != null && noticeListModel.size() > 0) {
            rl_nodata.setVisibility(View.GONE);
            noticeListAdapter.setDatas(noticeListModel);
            noticeListAdapter.notifyDataSetChanged();
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
        }
        if (noticeListModel != null) {
            offset += noticeListModel.size();
        }
    }

    /**
     * Appends the next cached page at offset; an empty page falls back to the server only if a
     * moreTime is stored, and otherwise the footer spinner stops. For example, with offset 15 and
     * 7 cached rows left, reading "15,15" yields 7 and offset becomes 22.
     */
    private void loadmoreNoticeData() {
        ArrayList<NoticeListModel> noticeListModel = noticeServices
                .loadNoticeList(WarmhomeContants.userInfo.getLoginName(), this,
                        "warmhome_01.db", null,
                        3, "" + offset + ","
                                + pageSize);
        if (noticeListModel.size() < 1) {
            SharedPreferences warmHome = getSharedPreferences(
                    "warmHome", MODE_PRIVATE);
            String moreTime = warmHome.getString("noticemoreTime_"
                    + WarmhomeContants.userInfo.getLoginName() + "_"
                    + WarmhomeContants.userInfo.getCommunityId(), null);
            if (moreTime != null && !"".equals(moreTime)) {
                requestNetNoticeListData(1);
            } else {
                notice_PullToRefreshView.onFooterRefreshComplete();
            }
        } else {
            noticeListAdapter.loadMoreDatas(noticeListModel);
            noticeListAdapter.notifyDataSetChanged();
            notice_PullToRefreshView.onFooterRefreshComplete();
        }
        // Offset moves by the number of rows read, so an empty page leaves it unchanged.
        offset += noticeListModel.size();
    }

    /**
     * Type 0 is sent for a full refresh and type 1 for the next server batch; the reply arrives on
     * requestHandler, which closes this dialog.
     */
    private void requestNetNoticeListData(int type) {
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
                R.string.string_text_loading), context);
        noticeServices.requestNetNoticeList(this, requestHandler, type);
    }

    /**
     * Keys join a prefix, the login name and the community id, so each account and community keeps
     * its own times.
     */
    private void saveRefreshTime(String refreshTime) {
        SharedPreferences warmHome = getSharedPreferences(
                "warmHome", MODE_PRIVATE);
        warmHome.edit()
                .putString(
                        "noticerefreshTime_"
                                + WarmhomeContants.userInfo.getLoginName()
                                + "_"
                                + WarmhomeContants.userInfo.getCommunityId(),
                        refreshTime).commit();
    }

    private void saveMoreTime(String moreTime) {
        SharedPreferences warmHome = getSharedPreferences(
                "warmHome", MODE_PRIVATE);
        warmHome.edit()
                .putString(
                        "noticemoreTime_"
                                + WarmhomeContants.userInfo.getLoginName()
                                + "_"
                                + WarmhomeContants.userInfo.getCommunityId(),
                        moreTime).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries data for request code 1 or 2 triggers a server reload with type 0.
        if (data != null && (requestCode == 1 || requestCode == 2)) {
            requestNetNoticeListData(0);
        }
    }

    private boolean isRefresh = true;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Marks the coming reply as an append, then reads the cache when server paging is done, or
        // asks the server for the next batch otherwise.
        isRefresh = false;
        if (serverPagingDone) {
            loadmoreNoticeData();
        } else {
            requestNetNoticeListData(1);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Offset is reset here as well as in loadNoticeData, and isRefresh makes the handler
        // reload the first page instead of appending.
        offset = 0;
        isRefresh = true;
        requestNetNoticeListData(0);
    }

}
