/*
 * Shows a house's bill summary and fee list. initView finds the views and picks the house from the
 * user's house groups, using the group whose communityId matches the current community.
 * loadFromServer posts that house id, and billDetailhandler clears the screen before filling the
 * prestore, receivable count, earlier-term texts and the list from the parsed map, or showing the
 * no-data layout when hasResult is "0". Tapping the room text opens the house list for a result,
 * and the chosen house triggers a fresh load. Tapping a list row flips that row's "type" between
 * "0" and "1".
 */
package com.rallaren.owner.view.wuye.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.BillOldAdapter;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.HouseModel;
import com.rallaren.owner.parser.impl.BillDetailParser;
import com.rallaren.owner.view.usercenter.MyhouseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillOldActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private BillOldAdapter termFeeListAdapter;
    private ListView lv_termFeeList;
    private RelativeLayout rl_nodata;
    private TextView tv_room;
    private String roomId;
    private TextView tv_prestore;
    private TextView tv_termBeforeDesc;
    private TextView tv_receivableCount;
    private TextView tv_termBeforeMoney;
    /**
     * These are the rows last given to the adapter. Row clicks edit these maps in place and then
     * notify the adapter.
     */
    ArrayList<HashMap<String, Object>> myList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in the details screen, the layout is set before super.onCreate runs.
        setContentView(R.layout.activity_bill_main);
        super.onCreate(savedInstanceState);
        // A recreated activity goes to startMain, so no views are looked up and nothing is loaded.
        if (savedInstanceState != null) {
            startMain();
        } else {
            initView();
            loadFromServer();
        }
    }

    private void initView() {
        context = this;
        title.setText(getIntent().getStringExtra("title"));
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_prestore = (TextView) findViewById(R.id.tv_prestore);
        tv_termBeforeDesc = (TextView) findViewById(R.id.tv_termBeforeDesc);
        tv_receivableCount = (TextView) findViewById(R.id.tv_receivableCount);
        tv_termBeforeMoney = (TextView) findViewById(R.id.tv_termBeforeMoney);

        lv_termFeeList = (ListView) findViewById(R.id.lv_termFeeList);
        termFeeListAdapter = new BillOldAdapter(context);
        lv_termFeeList.setAdapter(termFeeListAdapter);

        rl_nodata = (RelativeLayout) findViewById(R.id.rl_notData);

        List<HouseModel> list = null;
        List<HashMap<String, Object>> tempList = WarmhomeContants.userInfo.getHouseModels();
        if (tempList != null) {
            for (HashMap<String, Object> m : tempList) {
                // The communityId is cast to String and equals is called on it, so every group
                // must carry a non-null communityId. The first matching group wins.
                if (((String) m.get("communityId")).equals(WarmhomeContants.userInfo.getCommunityId())) {
                    list = (List<HouseModel>) m.get("list");
                    break;
                }
            }
        }

        if (list != null) {
            // The room text is clickable only when a matching group was found.
            tv_room.setOnClickListener(this);
            // With zero houses or several, the first default house whose status is neither "02"
            // nor "04" is chosen. For example, house A is default with "02" and house B is default
            // with "01", so B is chosen. If no house qualifies, roomId stays null.
            if (list.size() != 1) {
                for (HouseModel houseModel : list) {
                    if ("Y".equals(houseModel.getIsDefault())
                            && !"02".equals(houseModel.getCertificateStatus())
                            && !"04".equals(houseModel.getCertificateStatus())) {
                        tv_room.setText(houseModel.getHouseDetail());
                        roomId = houseModel.getHouseId();
                        break;
                    }
                }
            } else {
                // A single house is used even when it is not marked default, but only if its
                // status is not "02" or "04".
                if (!"02".equals(list.get(0).getCertificateStatus())
                        && !"04".equals(list.get(0).getCertificateStatus())) {
                    tv_room.setText(list.get(0).getHouseDetail());
                    roomId = list.get(0).getHouseId();
                }
            }
        }

        lv_termFeeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row position indexes myList directly. A type of "0" becomes "1", and any
                // other value becomes "0". Every row needs a "type" entry, or toString fails.
                if (myList != null && myList.size() >= 1) {
                    HashMap<String, Object> hm = myList.get(position);
                    String type = hm.get("type").toString();
                    if ("0".equals(type)) {
                        hm.put("type", "1");
                    } else {
                        hm.put("type", "0");
                    }
                    termFeeListAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room:
                Intent intent = new Intent(this, MyhouseListActivity.class);
                // 1014 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 1014);
                break;
        }
    }

    private void loadFromServer() {
        // With no house selected, only a toast asks the user to pick one and no request is made.
        if (WarmhomeUtils.isEmpty(roomId)) {
            WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_bill_selectEstateInfo));
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("propertyId", roomId);
            WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
            WarmhomeUtils.setCancelable(false);
            HttpRequestUtils.postRequest(WarmhomeContants.findCustomerSelfBill, map,
                    new BillDetailParser(), billDetailhandler, context);
        }
    }

    /**
     * This resets the counts to "0" and the texts to empty, so an empty or failed response never
     * leaves the previous house's figures on screen.
     */
    private void clearData() {
        termFeeListAdapter.clearData();
        tv_prestore.setText("0");
        tv_receivableCount.setText("0");
        tv_termBeforeDesc.setText("");
        tv_termBeforeMoney.setText("");
    }

    private Handler billDetailhandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The dialog is closed and the screen is cleared before the result is read, so every
            // response starts from a blank state.
            WarmhomeUtils.cancelDialog();
            clearData();
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                Object obj = rMap.get("hasResult");
                // hasResult must be present. The value "0" hides the list and shows the no-data
                // layout.
                if (obj.toString().equals("0")) {
                    lv_termFeeList.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                } else {
                    lv_termFeeList.setVisibility(View.VISIBLE);
                    rl_nodata.setVisibility(View.GONE);
                    // Only prestore falls back to "0". receivableCount, termBeforeDesc and
                    // termBeforeMoney must be present, or toString fails.
                    tv_prestore.setText(rMap.get("prestore") == null ? "0" : rMap.get("prestore").toString());
                    tv_receivableCount.setText(rMap.get("receivableCount").toString());
                    tv_termBeforeDesc.setText(rMap.get("termBeforeDesc").toString());
                    tv_termBeforeMoney.setText(rMap.get("termBeforeMoney").toString());
                    myList = (ArrayList<HashMap<String, Object>>) rMap.get("data");
                    termFeeListAdapter.setDatas(myList);
                    termFeeListAdapter.notifyDataSetChanged();
                }
            } else {
                // On a null map the list is hidden, but the no-data layout keeps its current
                // visibility.
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_toast_failRequest));
                lv_termFeeList.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1014 result that carries data is handled, so a picker that returns no intent is
        // ignored. The chosen house then replaces the current one and is reloaded.
        if (requestCode == 1014 && data != null) {
            tv_room.setText(data.getStringExtra("houseDetail"));
            roomId = data.getStringExtra("houseId");
            loadFromServer();
        }
    }
}
