/*
 * Lets the user pick items of an order to refund, shows the computed refund amount and posts a
 * refund request. init fills a ListView with the order's skus and a footer holding the amount
 * labels and a remark box. onClick handles both the confirm button and views with id iv_select:
 * each iv_select click toggles one sku's select flag and recomputes refundAmount and skusIds. The
 * confirm click validates and calls commit, whose response reaches myHandler. myHandler then opens
 * the result dialog, which finishes the activity on success.
 */
package com.rallaren.owner.view.shequgou.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.SQGOrderRefundSkusAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.OrderListModel;
import com.rallaren.owner.model.ProductModel;
import com.rallaren.owner.parser.impl.CommonParser2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
  * 描述：订单退款
  */
public class OrderRefundActivity extends BaseActivity implements View.OnClickListener{

    public final String TAG = getClass().getSimpleName();

    private Context context;
    private View footerView;
    private Dialog myDialog;
    private EditText et_remark;
    private TextView tv_refundamount,tv_amount,tv_remark_count,tv_dialog_content;
    private String remark;
    private SQGOrderRefundSkusAdapter refundSkusAdapter;
    private OrderListModel.Order order;
    /**
     * Rebuilt from zero on every selection toggle; a value of 0 blocks submission in onClick.
     */
    private double refundAmount;
    /**
     * Ids of selected skus in the order they were picked; commit joins them with commas, and its
     * size is compared with order.skus.size() to detect a full refund.
     */
    private final ArrayList<String> skusIds = new ArrayList<>();
    private Button btn_dialog_sure;

    /**
     * Format string with one placeholder, filled with the remark's current length.
     */
    @BindString(R.string.string_order_refund_remark_count)
    String remarkCount;
    @Bind(R.id.lv_mylist)
    ListView lv_mylist;
    @Bind(R.id.bt_sure)
    Button bt_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shequgou_order_refund);
        super.onCreate(savedInstanceState);
        // A restored instance is closed at once, so binding and init run only on a fresh start.
        if (savedInstanceState != null)
            finish();
        else {
            // Must precede init, which uses lv_mylist, bt_sure and remarkCount.
            ButterKnife.bind(this);
            context = this;
            init();
        }
    }

    /**
     * 描述：初始化
     */
    private void init(){
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_order_title));
        // The caller must pass the order under "order"; init reads order.skus and order.payAmount
        // without a null check.
        order = (OrderListModel.Order) getIntent().getSerializableExtra("order");
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_sqg_orderskus_footerview_refund,null);
        tv_refundamount = (TextView) footerView.findViewById(R.id.tv_refundamount);
        tv_amount = (TextView) footerView.findViewById(R.id.tv_amount);
        tv_remark_count = (TextView) footerView.findViewById(R.id.tv_remark_count);
        et_remark = (EditText) footerView.findViewById(R.id.et_remark);
        // The footer is added before setAdapter, so the amount and remark fields scroll below the
        // sku rows.
        lv_mylist.addFooterView(footerView);
        refundSkusAdapter = new SQGOrderRefundSkusAdapter(context);
        lv_mylist.setAdapter(refundSkusAdapter);
        // The adapter gets order.skus, the same list that onClick indexes with each iv_select
        // view's tag.
        refundSkusAdapter.setDatas(order.skus);
        refundSkusAdapter.notifyDataSetChanged();
        // Starts at zero to match refundAmount's initial value until an item is selected.
        tv_refundamount.setText("￥0.00");
        tv_amount.setText("￥" + WarmhomeUtils.getDouble2Num(order.payAmount));
        tv_remark_count.setHint(String.format(remarkCount,"0"));
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the whole current text, so typing "abc" shows a count of 3; remark
                // mirrors the text so onClick and commit read it without touching the EditText.
                tv_remark_count.setHint(String.format(remarkCount,s.length()));
                remark = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bt_sure.setOnClickListener(this);
    }

    /**
     * 描述：提交退款申请
     */
    private void commit(){
        // The progress dialog stays non-cancelable until myHandler cancels it.
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_submiting), context);
        WarmhomeUtils.setCancelable(false);
        String tskusIds = "";
        // Builds a leading comma per id, e.g. ids a and b give ",a,b"; replaceFirst below strips
        // the first comma to send "a,b".
        for (String id : skusIds){
            tskusIds = tskusIds + "," + id;
        }
        HashMap<String,String> hm = new HashMap<>();
        hm.put("skus",tskusIds.replaceFirst(",",""));
        hm.put("orderId",order.id);
        // Locale.US with %.2f always gives a dot separator and two decimals, e.g. 12.5 becomes
        // "12.50".
        hm.put("refundAmount",String.format(Locale.US,"%.2f",refundAmount));
        hm.put("remark",remark);
        HttpRequestUtils.postRequest(WarmhomeContants.applyRefund,hm,new CommonParser2(),myHandler,context);
    }

    /**
     * 描述：更新UI
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed for every response, including a null one.
            WarmhomeUtils.cancelDialog();
            Map<String,Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null){
                if (rMap.get("code") != null){
                    String code = rMap.get("code").toString();
                    String resultMsg = rMap.get("msg").toString();
                    // Only code "001" counts as success; any other code logs the server's msg and
                    // shows it in the result dialog.
                    if ("001".equals(code)){
                        showResultDialog(WarmhomeUtils.getResourcesString(context,R.string.string_order_refund_success),true);
                    }
                    else {
                        LogUtil.w(TAG,rMap.get("msg").toString());
                        showResultDialog(resultMsg,false);
                    }
                }
                else {
                    LogUtil.w(TAG,"服务器返回code为空");
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context,R.string.string_text_toast_failRequest));
                }
            }
            else {
                LogUtil.w(TAG,"服务器无响应");
                WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_text_toast_failRequest));
            }
        }
    };


    /**
     * 描述：提交退款申请结果
     */
    private void showResultDialog(String content,final boolean success){
        // The dialog is built once and reused; later calls only change its text and the confirm
        // listener.
        if (myDialog == null){
            myDialog = new Dialog(context, R.style.MyDialog);
            myDialog.setContentView(R.layout.layout_dialog_common2);
            myDialog.setCancelable(false);
            Button btn_dialog_cancel = (Button) myDialog.findViewById(R.id.btn_dialog_cancel);
            btn_dialog_cancel.setVisibility(View.GONE);
            ImageView iv_dialog_line = (ImageView) myDialog.findViewById(R.id.iv_dialog_line);
            iv_dialog_line.setVisibility(View.GONE);
            tv_dialog_content = (TextView) myDialog.findViewById(R.id.tv_dialog_content);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_dialog_content.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv_dialog_content.setLayoutParams(lp);
            tv_dialog_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            btn_dialog_sure = (Button) myDialog.findViewById(R.id.btn_dialog_sure);
        }
        tv_dialog_content.setText(content);
        // The listener is replaced on each call so the success flag of the latest result is the
        // one acted on.
        btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                if (success){
                    // On success the activity returns RESULT_CANCELED with an empty intent and
                    // closes; on failure only the dialog closes, keeping the selection for another
                    // try.
                    setResult(RESULT_CANCELED,new Intent());
                    finish();
                }
            }
        });
        myDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_sure:
                // Checks run in order: a selected amount first, then a non-empty remark; each
                // failure toasts and stops before commit.
                if (refundAmount == 0){
                    WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_order_refund_hint));
                    break;
                }
                if (WarmhomeUtils.isEmpty(remark)){
                    WarmhomeUtils.toast(context,WarmhomeUtils.getResourcesString(context,R.string.string_order_refund_remark));
                    break;
                }
                commit();
                break;
            case R.id.iv_select:
                refundAmount = 0;
                // The clicked view's tag is the Integer position of its sku in order.skus.
                ProductModel.Sku sku = order.skus.get((Integer) v.getTag());
                String select = sku.select;
                // An empty or "0" flag counts as unselected and becomes "1" with the id added; any
                // other value becomes "0" and the id is removed.
                if (WarmhomeUtils.isEmpty(select)||"0".equals(select)){
                    sku.select = "1";
                    skusIds.add(sku.id);
                }
                else {
                    sku.select = "0";
                    skusIds.remove(sku.id);
                }
                for (ProductModel.Sku s : order.skus){
                    select = s.select;
                    if (!WarmhomeUtils.isEmpty(select)&&"1".equals(select)){
                        // Sums salePrice times count over every selected sku, e.g. 10.00×2 plus
                        // 5.50×1 gives 25.50.
                        refundAmount += Double.parseDouble(s.salePrice) * (Double.valueOf(s.count));
                    }
                }
                // With every sku selected, the full payAmount, delivery included, replaces the
                // sum; otherwise the sum is capped at payAmount minus deliveryFee, e.g. pay 30,
                // fee 5, sum 27 gives 25.
                if (skusIds.size() == order.skus.size()) {
                    refundAmount = Double.valueOf(order.payAmount);
                }
                else {
                    double pay = Double.valueOf(order.payAmount) - Double.valueOf(order.deliveryFee);
                    if (refundAmount > pay)
                        refundAmount = pay;
                }
                // Unlike commit, this display uses the default locale for formatting.
                tv_refundamount.setText("￥" + String.format("%.2f",refundAmount));
                refundSkusAdapter.notifyDataSetChanged();
                break;
        }
    }

}
