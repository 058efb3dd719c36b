/*
 * Shows all of the user's houses from the shared userInfo house models and offers an add button
 * that opens CompleteUserInfoActivity. On create it first draws whatever models are already
 * stored, then refreshes them. On the first pass (APPSTART not 1) it uses autoLogin, and otherwise
 * loadHouseInfoFromServer4UserChecked. When the callback reports true it redraws through
 * isHasData, and when it reports false it falls back to a centred layout with only the add button.
 * It also posts for the community's service phone list and, given at least two entries, builds a
 * hint whose phone number opens the dialer when tapped.
 */
package com.rallaren.owner.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.MyHouseAdapter4All;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.module.myview.WarmhomeListView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CallPhoneListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户认证页面
 * 
 * @Filename MyhouseListActivity4All.java
 * 
 * @Description 显示用户的所有房屋信息
 */
public class MyhouseListActivity4All extends BaseActivity implements View.OnClickListener {

    private Context           context;
    private MyHouseAdapter4All myHouseAdapter;                          // Adapter属性
    private WarmhomeListView   lv_myhouse;                              // ListView属性
    private LinearLayout       ll_myHouse_mainLayout;                   // 最外层布局，用于改变存在数据和不存在数据时排列
    private LinearLayout       ll_add;                                  // 添加房屋按钮

    private TextView           completeUser4Hint;                       // 补充用户信息提示textView
    private Intent             intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myhouse);
        super.onCreate(savedInstanceState);
        context = this;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_userAuthentication_name));
        iv_titleBar_right1.setVisibility(View.GONE);
        // 获取资源
        lv_myhouse = (WarmhomeListView) findViewById(R.id.lv_myhouse);
        ll_myHouse_mainLayout = (LinearLayout) findViewById(R.id.ll_myHouse_mainLayout);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        // 初始化adapter
        myHouseAdapter = new MyHouseAdapter4All(context);
        // 加载adapter
        lv_myhouse.setAdapter(myHouseAdapter);
        // 初始化添加按钮
        ll_add.setVisibility(View.GONE);
        ll_add.setOnClickListener(this);
        // 更新View
        isHasData();

        // 设置数据
        setHouseData();
        // 请求网络数据
        requestNetData();
    }

    private void setHouseData() {
        // APPSTART is shared static state. The first pass sets notification type 1 on both the
        // activity and the adapter and marks it 1 before auto-login, so later passes take the else
        // branch.
        if (WarmhomeContants.APPSTART != 1) {
            setNotificationType(1);
            myHouseAdapter.setNotificationType(1);
            WarmhomeContants.APPSTART = 1;
            WarmhomeUtils.autoLogin(MyhouseListActivity4All.this, new AutoLoginReturnListener() {
                @Override
                public void back(boolean b) {
                    // true redraws from userInfo; false hides the list and leaves only the add
                    // button, centred vertically.
                    if (b) {
                        isHasData();
                    } else {
                        ll_myHouse_mainLayout.setGravity(Gravity.CENTER_VERTICAL);
                        lv_myhouse.setVisibility(View.GONE);
                        ll_add.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // On later passes the house info is reloaded instead of logging in, and the same true
            // or false handling applies.
            WarmhomeUtils.loadHouseInfoFromServer4UserChecked(context, new AutoLoginReturnListener() {
                @Override
                public void back(boolean b) {
                    if (b) {
                        isHasData();
                    } else {
                        ll_myHouse_mainLayout.setGravity(Gravity.CENTER_VERTICAL);
                        lv_myhouse.setVisibility(View.GONE);
                        ll_add.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The formatted hint has to contain phone, because the first index of phone starts the link.
     * Example: for "Call 555 now" start is 5, and the span covers 5 up to 8.
     */
    private void initHint(final String phone) {
        completeUser4Hint = (TextView) findViewById(R.id.completeUser4Hint);
        String tempCompleteUser4Hint = getString(R.string.completeUser4Hint);
        tempCompleteUser4Hint = String.format(tempCompleteUser4Hint, phone);
        SpannableString spStr = new SpannableString(tempCompleteUser4Hint);
        int start = tempCompleteUser4Hint.indexOf(phone);
        spStr.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The linked number is drawn bold, gray and underlined on top of the default link
                // style.
                ds.setFakeBoldText(true);
                ds.setColor(getResources().getColor(R.color.textColorGray));
                ds.setUnderlineText(true);// 下划线
            }

            @Override
            public void onClick(View widget) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, start, start + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        completeUser4Hint.setText(spStr);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        completeUser4Hint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 请求网络数据
     * 
     */
    private void requestNetData() {
        // The phone list is requested for the community stored in userInfo.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("communityId", WarmhomeContants.userInfo.getCommunityId());
        HttpRequestUtils.postRequest(WarmhomeContants.getServicePhone, hm, new CallPhoneListParser(), requestHandler, context);
    }

    /**
     * 请求完成返回结果
     */
    Handler requestHandler = new Handler() {
        public void handleMessage(Message msg) {
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            // A null map leaves the hint view untouched.
            if (rMap != null) {
                // The hint uses the phoneNo of the second entry and is skipped when the response
                // holds fewer than two.
                ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rMap.get("data");
                // 初始化补充用户信息提示textView
                if (list != null && list.size() > 1) {
                    initHint(list.get(1).get("phoneNo"));
                }
            }
        }
    };

    /**
     * view点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 添加房屋
        case R.id.ll_add:
            intent = new Intent(context, CompleteUserInfoActivity.class);
            // The same request code is matched in onActivityResult to redraw after the add screen
            // returns.
            startActivityForResult(intent, WarmhomeContants.ADDHOUSEREQUESTCODE);
            break;
        default:
            break;
        }
    }

    /**
     * 重写activity返回结果事件 当从CompleteUserInfoActivity重新回到当前activity时，出发该事件，刷新界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent skips the redraw, and the redraw only reads userInfo again without
        // sending a new request.
        if (data != null) {
            if (requestCode == WarmhomeContants.ADDHOUSEREQUESTCODE) {
                isHasData();
            }
        }
    }

    /**
     * 判断是否存在数据 存在：当申请过房产时 不存在：当未申请过房产时 更新View排列效果
     * 
     */
    private void isHasData() {
        // Both branches leave the add button visible. With houses the layout aligns to the top and
        // shows the list, and without them the list is hidden and the button is centred.
        if (!WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getHouseModels()) && WarmhomeContants.userInfo.getHouseModels().size() > 0) {// 存在数据
            // 更新最外层Linearlayout的排列方式
            ll_myHouse_mainLayout.setGravity(Gravity.TOP);
            lv_myhouse.setVisibility(View.VISIBLE);
            // 为lv_myhouse添加内容
            myHouseAdapter.setDatas(WarmhomeContants.userInfo.getHouseModels());
            myHouseAdapter.notifyDataSetChanged();
            // 更新添加按钮显示状态
            ll_add.setVisibility(View.VISIBLE);
        } else {// 不存在数据
            // 更新最外层Linearlayout的排列方式
            ll_myHouse_mainLayout.setGravity(Gravity.CENTER_VERTICAL);
            // 更新ListView的显示状态
            lv_myhouse.setVisibility(View.GONE);
            // 更新添加按钮显示状态
            ll_add.setVisibility(View.VISIBLE);
        }
    }

}
