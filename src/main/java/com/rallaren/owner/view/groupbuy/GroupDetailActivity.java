/*
 * Shows one group-buy activity. It posts the activityId from the launching intent to the server,
 * and infoHandler turns the parsed reply into the header of a list whose rows are the product
 * images. setData fills that header from groupDetailModel and, while the status is 1, runs a
 * TimeCount that rewrites the remaining time each second and fetches again when it runs out.
 * Pull-down refresh also refetches. STAYTHIS decides whether a fetch shows a blocking loading
 * dialog, and destroyed makes replies that arrive after onDestroy do nothing.
 */
package com.rallaren.owner.view.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.GroupDetailAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.PullToRefreshView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PermissionCheckUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.GroupInfoModel;
import com.rallaren.owner.model.PictureCommonModel;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private PullToRefreshView pullToRefreshView;
    private Intent intent;
    private ListView lv_mylist;
    private GroupDetailAdapter adapter;
    private Button btn_titleBar_right;
    private Button bt1;
    /**
     * Screen width, read once in initView; it sets the header image height to width / 2 and the
     * size suffix of the image URL.
     */
    private int width;
    @Bind(R.id.iv_pic_header)
    ImageView iv_pic_header;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.origPrice)
    TextView origPrice;
    @Bind(R.id.salePrice)
    TextView salePrice;
    @Bind(R.id.spec)
    TextView spec;
    @Bind(R.id.timeDes)
    TextView timeDes;
    @Bind(R.id.iv_over)
    ImageView iv_over;
    @Bind(R.id.buyPersonDes)
    TextView buyPersonDes;
    @Bind(R.id.tv_intro)
    TextView tv_intro;
    @Bind(R.id.tv_imageDetail_des)
    TextView tv_imageDetail_des;

    /**
     * Last activity returned with code "001"; null until the first such reply, and both setData
     * and the bt1 click read it.
     */
    private GroupInfoModel.GroupDetailModel groupDetailModel;
    /**
     * Sent as the only request parameter; initView replaces it with the intent extra, which is
     * null if the extra is absent.
     */
    private String activityId = "";
    /**
     * Countdown for a running activity; setData and onDestroy cancel and null it, so at most one
     * timer ticks at a time.
     */
    private TimeCount timeCount;
    /**
     * True while the activity is resumed; getDataFromServer shows its loading dialog only then, so
     * a refetch from the timer while paused stays silent.
     */
    private boolean STAYTHIS = true;
    /**
     * Set in onDestroy; infoHandler checks it so a reply arriving later does not touch the views.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_detail);
        super.onCreate(savedInstanceState);
        // On re-creation with saved state the screen is neither built nor fetched; control goes to
        // startMain instead.
        if (savedInstanceState != null) {
            startMain();
        } else {
            initView();
            getDataFromServer();
        }
    }

    private void initView() {
        WarmhomeApp.getInstance().addActivity(this);
        context = this;
        width = WarmhomeUtils.getScreenWidth(context);
        title.setText(WarmhomeUtils.getResourcesString(context,
                R.string.string_group_detail_tip));
        activityId = getIntent().getStringExtra("activityId");
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // The footer is hidden and onFooterRefresh only closes the indicators, so only pull-down
        // refresh reloads.
        pullToRefreshView.setShowTimeGone(false);
        pullToRefreshView.hideFooterView();
        lv_mylist = (ListView) findViewById(R.id.lv_mylist);
        adapter = new GroupDetailAdapter(context);
        lv_mylist.setAdapter(adapter);
        WarmhomeUtils.setViewGroupHeight(lv_mylist, this);
        btn_titleBar_right = (Button) findViewById(R.id.btn_titleBar_right);
        btn_titleBar_right.setVisibility(View.VISIBLE);
        btn_titleBar_right.setOnClickListener(this);
        btn_titleBar_right.setText(WarmhomeUtils.getResourcesString(context,
                R.string.string_group_more));

        bt1 = (Button) findViewById(R.id.bt1);
        bt1.setVisibility(View.INVISIBLE);
        bt1.setOnClickListener(this);
        View headerView = View
                .inflate(context, R.layout.layout_group_detail_header, null);
        // Binds the annotated fields against the inflated header, not the activity layout, so the
        // ten views must live in layout_group_detail_header; this must come before the
        // iv_pic_header and origPrice calls below.
        ButterKnife.bind(this, headerView);
        lv_mylist.addHeaderView(headerView);
        // Makes the header image half the screen width tall, matching the size requested from
        // Picasso in setData; for example, width 1080 gives 540.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_pic_header
                .getLayoutParams();
        lp.height = width / 2;
        // Strikes through the original price so it reads as the crossed-out price beside
        // salePrice.
        origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        origPrice.getPaint().setAntiAlias(true);
    }

    private void getDataFromServer() {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("activityId", activityId);
        // The reply is parsed into a GroupInfoModel and reaches infoHandler as a Map whose "data"
        // entry holds it.
        HttpRequestUtils.postRequest(WarmhomeContants.url_queryGroupActivity,
                hm,
                new MyParserImpl(new TypeToken<GroupInfoModel>() {
                }.getType()), infoHandler, context);
        // The user cannot dismiss the dialog; infoHandler closes it on every reply, including
        // after destroy.
        if (STAYTHIS) {
            WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
                    R.string.string_text_loading), context);
            WarmhomeUtils.setCancelable(false);
        }
    }

    private void setData() {
        // Old image rows are cleared first; if imgs is empty the list stays empty and the
        // description is hidden.
        adapter.clearDatas();
        // Appends a size suffix to the picture URL; for example, width 1080 gives pic +
        // "!1080x540".
        Picasso.with(context).load(groupDetailModel.pic + "!" + width + "x" + (width / 2))
                .into(iv_pic_header);
        // 先取消之前定时器
        if (timeCount != null) {
            // Without this, each refresh would start another timer, and several would write
            // timeDes and each refetch when it finishes.
            timeCount.cancel();
            timeCount = null;
        }
        // bt1 becomes visible only once data has arrived, so it cannot be tapped while
        // groupDetailModel is still null.
        bt1.setVisibility(View.VISIBLE);
        // Status selects the header state: 0 shows the start time with a disabled button, 1 starts
        // the countdown with an enabled button, 2 hides the time and shows iv_over, and any other
        // value shows the unknown label.
        int status = groupDetailModel.status;
        if (status == 0) {
            // 未开始
            timeDes.setVisibility(View.VISIBLE);
            timeDes.setText(groupDetailModel.startTime
                    + WarmhomeUtils.getResourcesString(context,
                    R.string.string_shopping_start));
            bt1.setText(WarmhomeUtils.getResourcesString(context,
                    R.string.string_group_status_unstart));
            bt1.setBackgroundResource(R.drawable.drawable_bg_radius_gray6);
            bt1.setClickable(false);
            iv_over.setVisibility(View.GONE);
        } else if (status == 1) {
            // 进行中
            timeDes.setVisibility(View.VISIBLE);
            timeDes.setText(WarmhomeUtils.getResourcesString(context,
                    R.string.string_shopping_toStop) + " "
                    + formatLeftTime(groupDetailModel.leftTime));
            // leftTime is in seconds and is converted to milliseconds for the timer, which ticks
            // each second; for example, leftTime 90 gives 90000 ms.
            timeCount = new TimeCount(groupDetailModel.leftTime * 1000L, 1
                    * 1000); // 构造CountDownTimer对象
            timeCount.start();// 开始计时
            bt1.setText(WarmhomeUtils.getResourcesString(context,
                    R.string.string_group_status_starting));
            bt1.setBackgroundResource(R.drawable.drawable_bg_radius_orangebutton2);
            bt1.setClickable(true);
            iv_over.setVisibility(View.GONE);
        } else if (status == 2) {
            // 已结束
            timeDes.setVisibility(View.GONE);
            bt1.setText(WarmhomeUtils.getResourcesString(context,
                    R.string.string_group_status_end));
            bt1.setBackgroundResource(R.drawable.drawable_bg_radius_gray6);
            bt1.setClickable(false);
            iv_over.setVisibility(View.VISIBLE);
        } else {
            // 未知
            timeDes.setVisibility(View.GONE);
            bt1.setText(WarmhomeUtils.getResourcesString(context,
                    R.string.string_text_unknown));
            bt1.setBackgroundResource(R.drawable.drawable_bg_radius_gray6);
            bt1.setClickable(false);
            iv_over.setVisibility(View.GONE);
        }
        name.setText(groupDetailModel.name);
        // Prices go through getDouble2Num before the ￥ sign is prefixed; spec follows a slash, so
        // the two read as price/spec.
        salePrice.setText("￥"
                + WarmhomeUtils.getDouble2Num(groupDetailModel.sku.salePrice));
        spec.setText("/" + groupDetailModel.sku.spec);
        origPrice.setText("￥"
                + WarmhomeUtils.getDouble2Num(groupDetailModel.sku.origPrice));
        buyPersonDes.setText(groupDetailModel.buyPerson
                + WarmhomeUtils.getResourcesString(context,
                R.string.string_group_buyPerson_des));
        tv_intro.setText(groupDetailModel.intro);
        String imgs = groupDetailModel.sku.imgs;
        if (!WarmhomeUtils.isEmpty(imgs)) {
            tv_imageDetail_des.setVisibility(View.VISIBLE);
            List<PictureCommonModel> list = new ArrayList<PictureCommonModel>();
            // A comma-separated imgs string becomes one row per URL, so "a.jpg,b.jpg" gives two
            // rows; split drops trailing empty parts, but an empty part in the middle becomes a
            // row with an empty URL.
            if (imgs.contains(",")) {
                String[] images = imgs.split(",");
                if (images != null && images.length > 0) {
                    for (int i = 0; i < images.length; i++) {
                        PictureCommonModel pc = new PictureCommonModel();
                        pc.setBigPicUrl(images[i]);
                        list.add(pc);
                    }
                }
            } else {
                // Without a comma, the whole string is one URL and one row.
                PictureCommonModel pc = new PictureCommonModel();
                pc.setBigPicUrl(imgs);
                list.add(pc);
            }
            adapter.setDatas(list);
            adapter.notifyDataSetChanged();
        } else {
            tv_imageDetail_des.setVisibility(View.GONE);
        }
    }

    /**
     * Runs for each reply from postRequest: it closes the loading dialog first, then ignores the
     * reply if the activity is destroyed. A null map, a missing model or an empty code shows a
     * failure toast. Code "001" with a non-null activity stores the model and calls setData, and
     * any other code logs and toasts the server's msg.
     */
    Handler infoHandler = new Handler() {
        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            if (destroyed) {
                return;
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                GroupInfoModel infoModel = (GroupInfoModel) rMap.get("data");
                if (infoModel != null && !WarmhomeUtils.isEmpty(infoModel.code)) {
                    if ("001".equals(infoModel.code)) {
                        // With code "001" but a null activity, nothing is shown and the earlier
                        // data stays on screen.
                        if (infoModel.activity != null) {
                            groupDetailModel = infoModel.activity;
                            setData();
                        }
                    } else {
                        LogUtil.w(TAG, infoModel.msg);
                        WarmhomeUtils.toast(context, infoModel.msg);
                    }
                } else {
                    LogUtil.w(TAG, "服务器返回code为空");
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
                            context, R.string.string_text_toast_failRequests));
                }
            } else {
                LogUtil.w(TAG, "服务器无响应");
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
                        context, R.string.string_text_toast_failRequest));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 更多活动
            case R.id.btn_titleBar_right:
                intent = new Intent(context, GroupListActivity.class);
                startActivity(intent);
                break;
            case R.id.bt1:
                // Only a user for whom checkIsRegister returns true reaches the submit screen;
                // otherwise this branch does nothing further.
                if (PermissionCheckUtil.checkIsRegister(context)) {
                    UMengAnalyticsUtils.statisticsEventCount1(context, 42);
                    intent = new Intent(context, GroupSubmitActivity.class);
                    // Passes the currently loaded model to the submit screen.
                    intent.putExtra("groupDetailModel", groupDetailModel);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Both indicators close right away; with the footer hidden, this pull does nothing else.
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The indicators close before the request finishes; the reloaded data arrives later
        // through infoHandler.
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
        getDataFromServer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Timer-driven fetches while paused then run without the dialog.
        STAYTHIS = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        STAYTHIS = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any reply still queued for infoHandler is dropped from here on, and the timer is
        // cancelled so onFinish cannot start a new fetch.
        destroyed = true;
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * 时间计数器
     */
    public class TimeCount extends CountDownTimer {
        // 需要传入总时间和隔多长时间记一次
        public TimeCount(long millisInFuture, long countDownInterval) {
            // millisInFuture is the full countdown and countDownInterval the spacing between
            // ticks, both in milliseconds.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the activity is fetched again, and setData redraws the
            // header from whatever status the server now returns.
            getDataFromServer();
        }

        // 隔一段时间后执行
        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds before formatting, so 59999 ms
            // shows as 59 seconds.
            timeDes.setText(WarmhomeUtils.getResourcesString(context,
                    R.string.string_shopping_toStop) + " "
                    + formatLeftTime(millisUntilFinished / 1000));
        }
    }

    // 设置时间显示
    private String formatLeftTime(long time) {
        // time is a count of seconds; it is split into days, then the hours, minutes and seconds
        // of the remainder.
        final long ONEDAY = 1 * 24 * 60 * 60;// 一天的秒数
        final long ONEHOUR = 1 * 60 * 60;// 1小时的秒数
        long day = time / ONEDAY;
        long hour = (time - day * ONEDAY) / ONEHOUR;
        long minute = (time - day * ONEDAY - hour * ONEHOUR) / 60;
        long second = (time - day * ONEDAY - hour * ONEHOUR - 60 * minute);
        // Days are not padded and the other parts are padded to two digits; for example, 90061 s
        // gives day 1, hour 1, minute 1 and second 1, so "1天01时01分01秒".
        return day + "天" + (hour < 10 ? ("0" + hour) : hour) + "时"
                + (minute < 10 ? ("0" + minute) : minute) + "分"
                + (second < 10 ? ("0" + second) : second) + "秒";
    }
}
