/*
 * Screen that loads the parking recharge record list with one POST and shows it, or a no-data
 * panel. onCreate binds the views, then initView sets up the title bar, list styling, parser and
 * adapter before calling requestData. requestData builds a Handler that receives the parsed
 * response and sends the request if the device is online. The handler checks each layer of the
 * reply in turn. Only a non-empty list is shown; an empty result swaps in the no-data layout
 * through isData.
 */
package com.rallaren.owner.view.wuye.park;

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
import com.rallaren.owner.adapter.RechargeRecordAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.BaseDataModel;
import com.rallaren.owner.model.RechargeRecordModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * [停车充值记录界面 ]
 */
public class RechargeRecordActivity extends BaseActivity {
    public final String TAG = getClass().getSimpleName();

    /**
     * intent
     */
    public Intent intent;
    /**
     * 上下文
     **/
    public Context context;

    @Bind(R.id.lv_common_listView)
    ListView lv_common_listView;//列表
    @Bind(R.id.line_transversal_interval)
    View line_transversal_interval;//间隔线
    @Bind(R.id.rl_common_titleBar)
    RelativeLayout rl_common_titleBar;//标题栏
    @Bind(R.id.line_transversal_divider)
    View line_transversal_divider;//分割线
    @Bind(R.id.rl_notData)
    RelativeLayout rl_notData;//暂无数据布局
    @Bind(R.id.title)
    TextView title;//标题
    @Bind(R.id.ll_common_layout)
    LinearLayout ll_common_layout;
    /**
     * 异步接口地址
     */
    private String url;

    /**
     * MyParser
     */
    private MyParser parser;

    /**
     * 用以统一返回各个接口信息实体
     */
    private BaseDataModel<RechargeRecordModel> baseDataModel;

    private Handler handler;

    /**
     * 充值记录
     */
    private ArrayList<RechargeRecordModel.RechargeRecordList> recordList;

    /**
     * 充值记录 Adapter
     */
    private RechargeRecordAdapter rechargeRecordAdapter;

    /** Type */
    private Type type;

    /**
     * Controls whether a blocking loading dialog is shown before the request; it starts true and
     * nothing here changes it.
     */
    private boolean isShowLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_list);
        super.onCreate(savedInstanceState);
        // With saved state the method calls startMain instead of binding views or requesting data,
        // so the bound fields stay null in that case.
        if (savedInstanceState != null) {
            startMain();
        } else {
            ButterKnife.bind(this);
            // context must be set before initView, which uses it for strings, colors, the adapter
            // and the request.
            context = RechargeRecordActivity.this;
            initView();
        }
    }

    private void initView() {
        rl_common_titleBar.setVisibility(View.VISIBLE);
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_rechargeRecord));

        ll_common_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        //不显示分割线
        line_transversal_divider.setVisibility(View.GONE);
        //不显示间隔线
        line_transversal_interval.setVisibility(View.GONE);
        lv_common_listView.setDividerHeight(0);

        //请求异步接口地址
        url = WarmhomeContants.url_recharge_payRecord;

        //请求接口,并获取页面相关的json
        type = new TypeToken<BaseDataModel<RechargeRecordModel>>() {
        }.getType();
        // The parser is built from the TypeToken so the JSON becomes a BaseDataModel wrapping a
        // RechargeRecordModel, matching the cast in handleMessage.
        parser = new MyParserImpl(type);

        rechargeRecordAdapter = new RechargeRecordAdapter(context);
        lv_common_listView.setAdapter(rechargeRecordAdapter);
        // The adapter must be attached before the request, because the handler only updates its
        // data and notifies it.
        requestData();
    }

    /**
     * 开始异步请求
     */
    private void requestData() {

        // Created from onCreate on the main thread, so handleMessage runs there and can change
        // views directly.
        handler = new Handler() {

            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // The reply is expected as a map whose "data" entry holds the parsed model; a null
                // map is treated as a connection failure.
                Map<String, Object> rMap = (Map<String, Object>) msg.obj;
                if (rMap != null) {//服务器通讯成功
                    baseDataModel = (BaseDataModel<RechargeRecordModel>) rMap.get("data");
                    if (baseDataModel != null) {//接口调用成功

                        String error = baseDataModel.getError();
                        String errorMessage = baseDataModel.getErrorMessage();
                        // Only an error code of "0" counts as success; any other code shows the
                        // server's message and leaves list visibility unchanged.
                        if ("0".equals(error)) {//调用成功
                            //数据解析
                            RechargeRecordModel rechargeRecordModel = baseDataModel.getData();
                            if (rechargeRecordModel != null) {
                                //加载数据
                                recordList = rechargeRecordModel.getRecordList();
                                // For example, a list of three records fills the adapter and shows
                                // the list, while an empty or null list shows the no-data panel.
                                if (recordList != null && recordList.size() > 0) {
                                    rechargeRecordAdapter.setDatas(recordList);
                                    rechargeRecordAdapter.notifyDataSetChanged();
                                    isData(true);
                                } else {
                                    isData(false);
                                }
                            } else {//解析数据失败
                                isData(false);
                                LogUtil.w(TAG, errorMessage);
                            }
                        } else {//调用失败
                            WarmhomeUtils.toast(context, errorMessage);
                            LogUtil.w(TAG, errorMessage);
                        }

                    } else {//接口调用失败
                        WarmhomeUtils.toastRequestFailure(context, TAG);
                    }
                } else {//服务器通讯失败
                    WarmhomeUtils.toastRequestFailure(context, TAG);
                }

                //关闭Dialog
                WarmhomeUtils.cancelDialog();
            }
        };

        // With no network the request is skipped and no dialog is shown, so the handler never runs
        // and the views keep their initial visibility.
        if (!WarmhomeUtils.ifConnectNet(context)) {
            //没有网络
            WarmhomeUtils.toastNotConnectNet(context, TAG);
        } else {
            if (isShowLoading) {
                //加载提示框
                WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
                        R.string.string_text_loading), context);
                // The dialog can't be dismissed by the user, so it stays until handleMessage
                // cancels it.
                WarmhomeUtils.setCancelable(false);
            }
            // No request parameters are sent; the parsed result reaches the handler created above.
            HttpRequestUtils.postRequest(url, null, parser, handler, context);
        }
    }

    /**
     * 是否有数据
     *
     * @param isHasData 是否有数据
     */
    private void isData(boolean isHasData) {
        // The list and the no-data layout are always set to opposite visibility, so only one of
        // them shows.
        if (isHasData) {//有数据
            lv_common_listView.setVisibility(View.VISIBLE);
            rl_notData.setVisibility(View.GONE);
        } else {//无数据
            lv_common_listView.setVisibility(View.GONE);
            rl_notData.setVisibility(View.VISIBLE);
        }
    }


}
