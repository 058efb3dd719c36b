/*
 * Shows the step-by-step progress of one service flow, identified by the "flowInstanceId" intent
 * extra. initView binds a FlowDetailListViewAdapter and then posts the id to the flowDetail
 * endpoint behind a loading dialog. listHandler fills the bills number hint and the list from the
 * parsed map. A recreated instance goes to startMain instead.
 */
package com.rallaren.owner.view.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.FlowDetailListViewAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.FlowDetailParser;

import java.util.ArrayList;
import java.util.HashMap;

public class FlowDetailActivity extends BaseActivity{
    private Context context;
    private String flowInstanceId;
    private ListView lv_flowdetail;
    private TextView billsNo;
    
    Handler listHandler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null map means the request failed; the list stays empty and only the loading
            // dialog is cancelled.
            HashMap<String, Object> map=(HashMap<String, Object>)msg.obj;
            if(map!=null){
                // The hint is the bills-number label followed by the "billsNo" value.
                billsNo.setHint(WarmhomeUtils.getResourcesString(context, 
                        R.string.string_report_billsNum)+map.get("billsNo").toString());
                flowDetailListViewAdapter.update((ArrayList<HashMap<String, String>>) map.get("data"));
            }
            WarmhomeUtils.cancelDialog();
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_flowdetail);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            startMain();
        } else {
            context=this;
            initView();
        }
    }
    
    void initView(){
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_report_detailsTailAfter));
        flowInstanceId=getIntent().getStringExtra("flowInstanceId");
        billsNo=(TextView)findViewById(R.id.billsNo);
        lv_flowdetail=(ListView)findViewById(R.id.lv_flowdetail);
        flowDetailListViewAdapter=new FlowDetailListViewAdapter(this);
        lv_flowdetail.setAdapter(flowDetailListViewAdapter);
        // Called last in initView, after the adapter is assigned, because listHandler uses the
        // adapter as soon as the response arrives.
        requestNetListData();
    }
    /**
     * 发送请求服务流程详情
     *
     */
    private void requestNetListData() {
        HashMap<String, String> pMap = new HashMap<String, String>();
        pMap.put("flowInstanceId", flowInstanceId);
        WarmhomeUtils.showDialog(
                WarmhomeUtils.getResourcesString(this, R.string.string_text_loading), this);
        HttpRequestUtils.postRequest(WarmhomeContants.flowDetail, pMap,
                new FlowDetailParser(), listHandler, this);
    }
    
    FlowDetailListViewAdapter flowDetailListViewAdapter ;
}
