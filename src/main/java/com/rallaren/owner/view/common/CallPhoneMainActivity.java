/*
 * Lists service-centre phone numbers for the user's community. onCreate binds an empty
 * CallPhoneListAdapter to the list, then posts communityId to getServicePhone with
 * CallPhoneListParser behind a loading dialog. requestHandler receives the parsed map and fills
 * the adapter from its "data" list, or shows a failure toast when the map is null. A recreated
 * instance goes to startMain without requesting.
 */
package com.rallaren.owner.view.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.CallPhoneListAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CallPhoneListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 电话主类  
 */
public class CallPhoneMainActivity extends BaseActivity{
    private ListView phone_main_listView;
    private Context context; 
    private CallPhoneListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_callphonemain);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            startMain();
        } else {
            context=this;
            initView();
            // initView must run first, because requestHandler writes into the adapter created
            // there.
            requestNetData();
        }
    }
    /*
     * 释放listView适配器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            // The null check covers the restored-state path, where initView never created the
            // adapter.
            adapter.destory();
        }
    }
    /*
     * 初始化控件
     */
    private void initView() {
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_serviceCenter_name));
        phone_main_listView = (ListView) findViewById(R.id.phone_main_listView);
        adapter = new CallPhoneListAdapter(context);
        phone_main_listView.setAdapter(adapter);
    }
    /*
     * 请求网络列表数据接口
     */
    private void requestNetData(){
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading) , context);
        HashMap<String, String> hm = new HashMap<String, String>();
        // The community comes from the shared logged-in userInfo, so it must already be set when
        // this screen opens.
        hm.put("communityId", WarmhomeContants.userInfo.getCommunityId());
        HttpRequestUtils.postRequest(
                WarmhomeContants.getServicePhone,
                hm, new CallPhoneListParser(), requestHandler, context);
    }
    /*
     * 网络列表数据处理类
     */
    Handler requestHandler = new Handler(){
        public void handleMessage(Message msg) {
            Map<String , Object> rMap = (Map<String,Object>) msg.obj;
            if(rMap != null){
                ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rMap.get("data");
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
            }else{
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
            }
            // The loading dialog is cancelled on both success and failure.
            WarmhomeUtils.cancelDialog();
        };
    };
}
