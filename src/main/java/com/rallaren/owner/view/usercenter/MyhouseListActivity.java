/*
 * Lists the user's checked houses for the current community and hands the tapped one back to the
 * caller. getHouseInfo posts to findHouseCheckedList, and its handler stores the parsed houseList
 * in the shared userInfo and calls setData. setData picks the entry whose communityId matches
 * userInfo's, drops houses with certificate status "02" or "04", and switches between the list and
 * the no-data layout. A tap sends a request to make that house the default and then finishes at
 * once with the house in the result Intent.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MyHouseAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.MyHouseParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @Filename MyhouseListActivity.java
 * 
 * @Description "我的房屋" ListView
 * 
 */
public class MyhouseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public final String TAG         = getClass().getSimpleName();
    public Context context;
    @Bind(R.id.lv_myhouse)
    ListView       lv_myhouse;
    @Bind(R.id.rl_notData)
    RelativeLayout rl_notData;

    private MyHouseAdapter myHouseAdapter;
    private String         url;                                    // 房屋请求URl
    private Handler        houseHandler;                           // 房屋请求Handler
    private MyParser       parser;                                 // 解析对象

    public Intent          intent;
    private List<HouseModel>    list;
    /**
     * Holds the position of the last tapped row, and the default-house handler reads it to mark
     * that row.
     */
    private int            listIndex;

    /**
     * Starts true and is read only by getHouseInfo to decide whether to show the non-cancelable
     * loading dialog.
     */
    private boolean        isShowLoading    = true;    // 是否显示加载中的图标，默认显示（服务器请求使用）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myhouse);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            startMain();
        } else {
            // bind fills lv_myhouse and rl_notData, so it has to run before initView touches them.
            ButterKnife.bind(this);
            context = this;
            initView();
        }
    }

    private void initView() {
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_myHouse_name));
        iv_titleBar_right1.setVisibility(View.GONE);
        url = WarmhomeContants.findHouseCheckedList;
        parser = new MyHouseParser();
        myHouseAdapter = new MyHouseAdapter(context);
        myHouseAdapter.setType(2);
        lv_myhouse.setAdapter(myHouseAdapter);
        lv_myhouse.setOnItemClickListener(this);
        getHouseInfo();
    };

    /**
     * 获取房屋信息
     */
    private void getHouseInfo() {
        // A new handler is made on each call. It dismisses the dialog, and a null map leaves the
        // screen as it was.
        houseHandler = new Handler() {
            public void handleMessage(Message msg) {
                WarmhomeUtils.cancelDialog();
                final HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
                if (rMap != null) {
                    WarmhomeContants.userInfo.setHouseModels((List<HashMap<String, Object>>) rMap.get("houseList"));
                    setData();
                }
            };
        };

        // 判断是否连接网络
        if (!WarmhomeUtils.ifConnectNet(context)) {
            WarmhomeUtils.toastNotConnectNet(context, TAG);
        } else {
            // 显示加载中的图标
            if (isShowLoading) {
                WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
                WarmhomeUtils.setCancelable(false);
            }

            // 请求服务器
            HttpRequestUtils.postRequest(url, null, parser, houseHandler, context);
        }

    }

    /**
     * 为房屋列表集合添加数据
     */
    private void setData() {
        List<HashMap<String, Object>> tempList = WarmhomeContants.userInfo.getHouseModels();
        if(tempList == null){
            isData(false);
        } else {
            // The first entry whose communityId matches wins. If none matches, list keeps its
            // earlier value, null on the first load, and the no-data layout is shown.
            for(HashMap<String, Object> m : tempList){
                if(((String) m.get("communityId")).equals(WarmhomeContants.userInfo.getCommunityId())){
                    list = (List<HouseModel>) m.get("list");
                    break;
                }
            }
        }
        if(list == null || list.size() <=0){
            isData(false);
            return;
        }
        isData(true);
        // Entries are removed from the list object held inside userInfo's house models, so the
        // shared structure loses them too. The Iterator's remove avoids a
        // ConcurrentModificationException during the loop.
        Iterator<HouseModel> it = list.iterator();
        while(it.hasNext()){
            HouseModel temp = it.next();
            if("02".equals(temp.getCertificateStatus()) || "04".equals(temp.getCertificateStatus())){
                it.remove();
            }
        }
        myHouseAdapter.setDatas(list);
        myHouseAdapter.notifyDataSetChanged();
    }

    /**
     * 存在数据
     * 
     * @param isHasData
     */

    private void isData(boolean isHasData) {
        if (isHasData) {
            lv_myhouse.setVisibility(View.VISIBLE);
            rl_notData.setVisibility(View.GONE);
        } else {
            lv_myhouse.setVisibility(View.GONE);
            rl_notData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ListView Item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before the request is sent, because the asynchronous handler has
        // no other way to know which row was picked.
        listIndex = position;
        setDefaultHouse(list.get(position).getCheckId());
        Intent intent = new Intent();
        intent.putExtra("houseDetail", list.get(position).getHouseDetail());
        intent.putExtra("houseId", list.get(position).getHouseId());
        // The houseDetail and houseId extras travel with the result.
        setResult(RESULT_CANCELED, intent);
        // finish follows the request at once, so the default handler may run after this screen has
        // closed, and then it only updates the HouseModel objects in list.
        finish();
        
    }

    /**
     * 设置为默认房屋
     * @param checkId
     */
    private void setDefaultHouse(String checkId) {
        Handler defaultHandler = new Handler() {
            public void handleMessage(Message msg) {
                final HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
                // Only an updateResult of 0 counts as success. Every "Y" is cleared first and then
                // the tapped row is set, so exactly one house in list ends up default.
                if (rMap != null && (Integer) rMap.get("updateResult") == 0) {
                    for (HouseModel houseModel : list) {
                        if("Y".equals(houseModel.getIsDefault())){
                            houseModel.setIsDefault("N");
                        }
                    }
                    list.get(listIndex).setIsDefault("Y");
                    
                
                }
            };
        };
        // The request carries only checkId, taken from the tapped HouseModel.
        HashMap<String, String> pMap = new HashMap<String, String>();
        pMap.put("checkId", checkId);
        HttpRequestUtils.postRequest(WarmhomeContants.defaultCheckedHouse, pMap, new CommonParser(), defaultHandler, context);
    }

}
