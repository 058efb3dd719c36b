/*
 * Shows one house's fee details for one month. onCreate reads the room id, month and openFee from
 * the starting intent. initView sets the title and the list adapter, and calls requestData only
 * when the room id and month are both non-empty. requestData posts them as propertyId and
 * chargeMonth and creates a Handler whose handleMessage reads msg.obj as a map holding the parsed
 * model under "data". On success the handler fills the total and unpaid amounts, gives the item
 * list to the adapter and shows or hides the list area, and every handler path ends by closing the
 * loading dialog. onClick flips the adapter's shared clickMap flag for the row position carried in
 * the tapped view's tag.
 */
package com.rallaren.owner.view.wuye.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.adapter.BillDetailsAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.BillDetailsModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:账单明细页面
 */
public class BillDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is the runtime simple class name, used as the log tag and passed to the failure toasts.
     */
    public final String TAG = getClass().getSimpleName();
    public static final int requestCode_houseList = 1;
    public Intent intent;
    /*全局上下文*/
    public Context context;
    /**
     * requestData replaces this handler on every call before posting the request.
     */
    private Handler handler;
    private String url;
    /*解析器*/
    private MyParser parser;
    /*结果*/
    private BaseDataModel<BillDetailsModel> baseDataModel;
    /*是否需要加载框*/
    private boolean isShowLoading = true;
    /*解析类型*/
    private Type type;
    /*房屋id*/
    private String roomId;
    /*日期*/
    private String date;
    /**
     * openFee is read from the intent and passed with the charge list to the adapter's setDatas.
     */
    private String openFee;
    private String openPay;
    /*listView明细适配器*/
    private BillDetailsAdapter billDetailsAdapter;
    /*明细列表*/
    private ArrayList<BillDetailsModel.ThisPeriodChargeList> thisPeriodChargeList;
    @Bind(R.id.ll_billDetails_thisPeriodListProject)
    LinearLayout ll_billDetails_thisPeriodListProject;
    @Bind(R.id.rl_notData)
    RelativeLayout rl_notData;
    @Bind(R.id.tv_billDetails_thisPeriodChargeTotalContent)
    TextView tv_billDetails_thisPeriodChargeTotalContent;
    @Bind(R.id.lv_billDetails_thisPeriodChargeList)
    ListView lv_billDetails_thisPeriodChargeList;
    @Bind(R.id.tv_billDetails_thisPeriodNoPaymentTotalContent)
    TextView tv_billDetails_thisPeriodNoPaymentTotalContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with this
        // content view already in place.
        setContentView(R.layout.activity_billdetails);
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated after the system reclaimed it.
        // On that path it calls startMain instead of rebuilding, so none of the fields below are
        // set.
        if (savedInstanceState != null) {
            /*被系统回收执行这一步*/
            startMain();
        } else {
            /*正常加载*/
            ButterKnife.bind(this);
            // The context is this activity, and it is used for resource strings, dialogs and
            // toasts.
            context = this;
            /*获取通过父页面传递进的值*/
            roomId = getIntent().getStringExtra("roomId");
            date = getIntent().getStringExtra("date");
            openFee = getIntent().getStringExtra("openFee");
            openPay = getIntent().getStringExtra("openPay");
            initView();
        }
    }

    /**
     * The title is the date followed by the month and bill-details strings. String.valueOf turns a
     * null date into the literal text null instead of throwing.
     */
    private void initView() {
        /*设置标题头*/
        title.setText(new StringBuilder(String.valueOf(date)).append(WarmhomeUtils.getResourcesString(context, R.string.string_text_month))
                .append(WarmhomeUtils.getResourcesString(context, R.string.string_bill_billDetails)).toString());
        /*明细请求路径*/
        url = WarmhomeContants.url_bill_chargeMonthDetail;
        /*明细解析*/
        type = new TypeToken<BaseDataModel<BillDetailsModel>>() {
        }.getType();
        /*解析器*/
        parser = new MyParserImpl(type);
        /*自定义明细列表适配器*/
        billDetailsAdapter = new BillDetailsAdapter(context);
        // The adapter is attached before any request, so the handler only has to update its data
        // and notify it.
        lv_billDetails_thisPeriodChargeList.setAdapter(billDetailsAdapter);
        /*进页面请求服务器*/
        if (!WarmhomeUtils.isEmpty(roomId) && !WarmhomeUtils.isEmpty(date)) {
            // If either value is empty, no request is sent and no dialog is shown, so the screen
            // keeps its layout defaults.
            requestData();
        }
    }

    private void requestData() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null map is treated as a failed request and gets the generic failure toast.
                Map<String, Object> rMap = (Map<String, Object>) msg.obj;
                if (rMap != null) {
                    baseDataModel = (BaseDataModel<BillDetailsModel>) rMap.get("data");
                    if (baseDataModel != null) {
                        String error = baseDataModel.getError();
                        String errorMessage = baseDataModel.getErrorMessage();
                        // Only the error code "0" counts as success. Any other code, including
                        // null, shows errorMessage as a toast and leaves the views as they were.
                        if ("0".equals(error)) {
                            /*请求成功*/
                            BillDetailsModel billDetailsModel = baseDataModel.getData();
                            if (billDetailsModel != null) {
                                /*合计*/
                                if (!WarmhomeUtils.isEmpty(billDetailsModel.getTotalAmount())) {
                                    // The text is the currency-sign string followed by
                                    // getDouble2Num of the amount. An empty amount leaves the
                                    // TextView's earlier text.
                                    tv_billDetails_thisPeriodChargeTotalContent.setText(new StringBuilder(String.valueOf(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign))).append(WarmhomeUtils.getDouble2Num(billDetailsModel.getTotalAmount())).toString());
                                }
                                /*未缴*/
                                if (!WarmhomeUtils.isEmpty(billDetailsModel.getPayAmount())) {
                                    tv_billDetails_thisPeriodNoPaymentTotalContent.setText(new StringBuilder(String.valueOf(WarmhomeUtils.getResourcesString(context, R.string.string_text_rmbSign))).append(WarmhomeUtils.getDouble2Num(billDetailsModel.getPayAmount())).toString());
                                }
                                /*明细项目费用列表*/
                                thisPeriodChargeList = billDetailsModel.getDataList();
                                // A null or empty list only hides the list views through
                                // isData(false). The adapter keeps whatever data it had before.
                                if (thisPeriodChargeList != null && thisPeriodChargeList.size() > 0) {
                                    billDetailsAdapter.setDatas(thisPeriodChargeList, openFee);
                                    billDetailsAdapter.notifyDataSetChanged();
                                    isData(true);
                                } else {
                                    isData(false);
                                }
                            } else {
                                /*无数据*/
                                isData(false);
                                // A success code without a data object also hides the list, and
                                // the server message is logged.
                                LogUtil.w(TAG, errorMessage);
                            }
                        } else {
                            WarmhomeUtils.toast(context, errorMessage);
                            LogUtil.w(TAG, errorMessage);
                        }
                    } else {
                        /*请求异常*/
                        WarmhomeUtils.toastRequestFailure(context, TAG);
                    }
                } else {
                    WarmhomeUtils.toastRequestFailure(context, TAG);
                }
                // This runs after every branch, including the failure branches.
                WarmhomeUtils.cancelDialog();
            }
        };
        // Without a network only a toast is shown. The handler was still created, but no request
        // is posted to it.
        if (!WarmhomeUtils.ifConnectNet(context)) {
            //没有连接网络
            WarmhomeUtils.toastNotConnectNet(context, TAG);
        } else {
            //已经连接网络
            HashMap<String, String> pMap = new HashMap<>();
            pMap.put("propertyId", roomId);
            pMap.put("chargeMonth", date);
            // Nothing in this class changes isShowLoading from true, so each request shows a
            // non-cancelable loading dialog that the handler later closes.
            if (isShowLoading) {
                WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
                WarmhomeUtils.setCancelable(false);
            }
            HttpRequestUtils.postRequest(url, pMap, parser, handler, context);
        }
    }

    /**
     * Shows or hides the item header layout and the list together, so they are always in the same
     * state.
     */
    private void isData(boolean isHasData) {
        if (isHasData) {
            ll_billDetails_thisPeriodListProject.setVisibility(View.VISIBLE);
            lv_billDetails_thisPeriodChargeList.setVisibility(View.VISIBLE);
        } else {
            ll_billDetails_thisPeriodListProject.setVisibility(View.GONE);
            lv_billDetails_thisPeriodChargeList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_billDetails_topLayout:
                // The tag must be an Integer row position, or this cast fails.
                int position = (Integer) v.getTag();
                // get returns a Boolean that is unboxed here, so the position must already have an
                // entry in the adapter's static map. Either branch flips the flag and redraws the
                // rows.
                if (BillDetailsAdapter.clickMap.get(position)) {
                    BillDetailsAdapter.clickMap.put(position, false);
                    billDetailsAdapter.notifyDataSetChanged();
                } else {
                    BillDetailsAdapter.clickMap.put(position, true);
                    billDetailsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
