/*
 * Shows a paged list of messages with pull-down refresh and pull-up load-more. onCreate binds the
 * views, wires the adapter and pull listeners, and posts the first page request. Each reply
 * arrives in myListHandler, which either replaces the list or appends to it depending on
 * isRefresh. pageIndex, totalPage and isRefresh are shared between the pull callbacks and the
 * handler: the callbacks set them before a request, and the handler reads and corrects them when
 * the reply comes.
 */
package com.rallaren.owner.view.usercenter.mymessage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MyMessageListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.MyMessageListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMessageMainActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    public final String TAG = this.getClass().getSimpleName();
    @Bind(R.id.message_main_listView)
    ListView message_main_listView;
    @Bind(R.id.rl_notData)
    RelativeLayout rl_nodata;
    @Bind(R.id.message_PullToRefreshView)
    PullToRefreshView mPullToRefreshView;

    private MyMessageListAdapter mainListDataAdapter;
    /**
     * Page count from the last successful reply; it stays 0 until then, so load-more sends nothing
     * before a first result.
     */
    private int totalPage;
    /**
     * Chooses whether the next reply replaces the list (true) or is appended (false); the pull
     * callbacks set it before each request.
     */
    private boolean isRefresh = true;

    private String messageRange = "02";
    private int pageIndex = 1;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mymessage_main);
        super.onCreate(savedInstanceState);
        // A re-created activity closes itself instead of rebuilding its state.
        if (savedInstanceState != null) {
            this.finish();
        } else {
            ButterKnife.bind(this);
            context = this;
            initContants();
            requestData();
        }
    }


    private void initContants() {
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_messageCenter_name));
        mainListDataAdapter = new MyMessageListAdapter(context);
        message_main_listView.setAdapter(mainListDataAdapter);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Pull-up stays off until a reply reports at least one match.
        mPullToRefreshView.setPULLUPABLE(false);
        mPullToRefreshView.setShowTimeGone(false);
    }


    private void requestData() {
        HashMap<String, String> hm = new HashMap<String, String>();
        // Sends the current pageIndex, so callers must set it first: 1 for refresh, or the
        // incremented value for load-more.
        hm.put("pageIndex", new StringBuilder().append(pageIndex).toString());
        hm.put("messageRange", messageRange);
        HttpRequestUtils.postRequest(WarmhomeContants.findMessageList, hm, new MyMessageListParser(),
                myListHandler, context);
    }

    Handler myListHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WarmhomeUtils.cancelDialog();
            // A null obj means the request failed; otherwise the map must hold matchTotal and
            // totalPage as Integers, because they are unboxed directly.
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                int matchTotal = (Integer) rMap.get("matchTotal");
                totalPage = (Integer) rMap.get("totalPage");

                if (matchTotal > 0) {
                    mPullToRefreshView.setPULLUPABLE(true);
                    ArrayList<HashMap<String, String>> list_Datas = (ArrayList<HashMap<String, String>>) rMap.get("data");
                    if (isRefresh) {
                        mainListDataAdapter.setDatas(list_Datas);
                    } else {
                        mainListDataAdapter.loadMoreDatas(list_Datas);
                    }
                    mainListDataAdapter.notifyDataSetChanged();
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    // An empty result on load-more changes nothing. On refresh it clears the
                    // adapter and shows the empty view.
                    if (isRefresh) {
                        mainListDataAdapter.setDatas(new ArrayList<HashMap<String, String>>());
                        mainListDataAdapter.notifyDataSetChanged();
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (!isRefresh) {
                    // Undoes the increment made by onFooterRefresh so the failed page is requested
                    // again next time; for example, pageIndex 3 goes back to 2.
                    pageIndex = pageIndex - 1;
                }
                WarmhomeUtils.toast(context,
                        WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
            }
            // Both indicators are closed because the handler cannot tell which pull started the
            // request.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
        }

        ;
    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        isRefresh = false;
        // At the last page no request is sent, so the indicators are closed here; for example,
        // pageIndex 3 with totalPage 3 stops, while pageIndex 2 moves to 3 and loads.
        if (pageIndex < totalPage) {
            pageIndex++;
            requestData();
        } else {
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        isRefresh = true;
        // Refresh always restarts from page 1, and the handler then replaces the adapter data.
        pageIndex = 1;
        requestData();
    }
}
