/*
 * Shows a paged list of community activities with pull-down refresh and pull-up load-more, and
 * opens a detail screen for a tapped row. initView finds the views and wires the listeners.
 * requestNetActivitiesListData then posts a page request behind a loading dialog. requestHandler
 * receives the parsed reply and replaces or appends list data according to isRefresh. pageIndex,
 * totalPage and isRefresh are shared between the pull callbacks, the request method and the
 * handler, which corrects pageIndex when a load-more fails or a refresh succeeds.
 */
package com.rallaren.owner.view.wuye.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CommunityActivitiesListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.ActivitiesListModel;
import com.rallaren.owner.parser.impl.CommunityActivitiesListParser;
import com.rallaren.owner.view.main.MainActivity;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.wuye.notice.NoticeDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommunityActivitiesMainActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private Context context;
    private ListView activitieslistview;
    private RelativeLayout rl_nodata;
    private PullToRefreshView activities_PullToRefreshView;

    private CommunityActivitiesListAdapter activitieslistviewAdapter;

    /**
     * Last page requested. Load-more pre-increments it in requestNetActivitiesListData, and the
     * handler resets it to 1 after a successful refresh or steps it back after a failed load-more.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until the first successful reply, so onFooterRefresh sends nothing before then.
     */
    private int totalPage;

    Handler requestHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            // A null obj signals a failed request; otherwise matchTotal and totalPage must be
            // present as Integers, since they are unboxed straight away.
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                int matchTotal = (Integer) rMap.get("matchTotal");
                totalPage = (Integer) rMap.get("totalPage");

                if (matchTotal > 0) {
                    rl_nodata.setVisibility(View.GONE);
                    activities_PullToRefreshView.setPULLUPABLE(true);
                    ArrayList<ActivitiesListModel> activitiesList = (ArrayList<ActivitiesListModel>) rMap.get("data");
                    if (isRefresh) {
                        activitieslistviewAdapter.setDatas(activitiesList);
                        // The refresh request sends "1" without touching pageIndex, so the counter
                        // returns to page 1 only once the reply succeeds.
                        pageIndex = 1;
                    } else {
                        activitieslistviewAdapter.loadMoreDatas(activitiesList);
                    }
                    activitieslistviewAdapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        rl_nodata.setVisibility(View.VISIBLE);
                        activitieslistviewAdapter.clearDatas();
                        activitieslistviewAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                WarmhomeUtils.toast(context,
                        WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
                if (!isRefresh) {
                    // Cancels the pre-increment from the load-more request so the same page is
                    // asked for again; for example, pageIndex 4 returns to 3.
                    pageIndex = pageIndex - 1;
                } else {
                    // A failed refresh shows the empty view but keeps any rows already in the
                    // adapter.
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }
            // Both indicators are closed because either pull may have started the request.
            activities_PullToRefreshView.onHeaderRefreshComplete();
            activities_PullToRefreshView.onFooterRefreshComplete();
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_communityactivities_main);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A re-created activity hands off to startMain instead of rebuilding the list.
            startMain();
        } else {
            this.initView();
            requestNetActivitiesListData(0);
        }
    }

    private void initView() {
        context = this;
        activities_PullToRefreshView = (PullToRefreshView) findViewById(R.id.activities_PullToRefreshView);
        activities_PullToRefreshView.setOnHeaderRefreshListener(this);
        activities_PullToRefreshView.setOnFooterRefreshListener(this);
        // Load-more is disabled until a reply reports matches.
        activities_PullToRefreshView.setPULLUPABLE(false);
        activities_PullToRefreshView.setShowTimeGone(false);

        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_communityActivities_name));
        activitieslistview = (ListView) findViewById(R.id.activities_main_listView);
        activitieslistviewAdapter = new CommunityActivitiesListAdapter(this);
        activities_PullToRefreshView.setMyAdapter(activitieslistviewAdapter);
        activitieslistview.setAdapter(activitieslistviewAdapter);
        activitieslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail URL and title come from the row's own text views, so the row layout
                // must fill tv_detailUrl; tapping a row with an empty URL does nothing.
                String url = ((TextView) view.findViewById(R.id.tv_detailUrl)).getText().toString();
                if (!WarmhomeUtils.isEmpty(url)) {

                    try {

                        Intent it = new Intent(context, NoticeDetailActivity.class);
                        // NoticeDetailActivity receives the fixed type string, the URL and the
                        // row's displayed title as extras.
                        it.putExtra("type", "COMMUNITYACTIVITIES2");
                        it.putExtra("url", url);
                        it.putExtra("title", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());

                        // The bitmap extra is added only when the row image is a loaded
                        // BitmapDrawable. Any other exception while building or starting the intent
                        // reaches the catch, which exits the app and relaunches MainActivity with
                        // AUTOLOGIN set.
                        Drawable drawable = ((ImageView) view.findViewById(R.id.iv_smallPicUrl)).getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                it.putExtra("bitmap", WarmhomeUtils.scaleDownBitmap(bitmap, 60, context));
                            }
                        }
                        startActivity(it);

                    } catch (Exception e) {
                        Log.e("CommunityActivities", "Failed to open activity detail", e);
                        WarmhomeApp.getInstance().exit();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("AUTOLOGIN", true);
                        WarmhomeUtils.startActivity(CommunityActivitiesMainActivity.this, MainActivity.class, true, bundle);
                    }

                }

            }
        });
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);
    }

    /**
     * 请求网络数据
     */
    private void requestNetActivitiesListData(int type) {
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
        // The user cannot dismiss the dialog; it stays until requestHandler cancels it on reply.
        WarmhomeUtils.setCancelable(false);
        HashMap<String, String> pMap = new HashMap<String, String>();

        // Type 0 always asks for page 1. Any other type advances pageIndex before sending it, for
        // example from 2 to 3, so the counter already names the page in flight.
        if (type == 0) {
            pMap.put("pageIndex", "1");
        } else {
            pMap.put("pageIndex", String.valueOf(++pageIndex));
        }


        HttpRequestUtils.postRequest(WarmhomeContants.findActivityList, pMap, new CommunityActivitiesListParser(),
                requestHandler, context);
    }

    private boolean isRefresh = true;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isRefresh = false;
        // At or past the last page nothing is requested, and the pull indicators are closed here
        // instead.
        if (pageIndex < totalPage) {
            requestNetActivitiesListData(1);
        } else {
            activities_PullToRefreshView.onHeaderRefreshComplete();
            activities_PullToRefreshView.onFooterRefreshComplete();
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isRefresh = true;
        // isRefresh is set first so the handler replaces the list with the reply rather than
        // appending it.
        requestNetActivitiesListData(0);
    }

}
