/*
 * Lets the user add another account to a monthly parking card by mobile number. The card id comes
 * from the CardId intent extra. A click on the confirm button checks the phone field, then posts
 * mobileNo and cardId to the month-card add-user URL, and handler receives the parsed reply. A
 * resCode of 0 returns RESULT_OK to the caller and closes the screen.
 */
package com.rallaren.owner.view.wuye.park;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.HashMap;
import java.util.Map;

public class CarAddUserActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_addUser;
    private EditText et_addUser_phone;
    private TextView tv_addUser_explainValue;
    private TextView tv_addUser_notice;
    private Button tv_addUser_sure;
    private Context context;

    /**
     * Stays empty, or becomes null, when the CardId extra is missing; onClick then sends nothing
     * and shows no message.
     */
    private String cardId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carmanage_adduser);
        super.onCreate(savedInstanceState);
        // A restored instance goes to startMain instead of reading the extra and building the
        // form.
        if (savedInstanceState != null) {
            startMain();
        } else {
            cardId = getIntent().getStringExtra("CardId");
            initView();
        }
    }

    private void initView() {
        context = this;
        title.setText(WarmhomeUtils.getResourcesString(context,
                R.string.string_carManage_addAccount));
        ll_addUser = (LinearLayout) findViewById(R.id.ll_addUser);
        et_addUser_phone = (EditText) findViewById(R.id.et_addUser_phone);
        tv_addUser_explainValue = (TextView) findViewById(R.id.tv_addUser_explainValue);
        tv_addUser_notice = (TextView) findViewById(R.id.tv_addUser_notice);
        tv_addUser_sure = (Button) findViewById(R.id.tv_addUser_sure);
        tv_addUser_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_addUser_sure:
            String phone = et_addUser_phone.getText().toString();
            // An empty phone gets a prompt; a non-empty number is sent as typed, with no format
            // check.
            if (TextUtils.isEmpty(phone)) {
                WarmhomeUtils.toast(
                        context,
                        WarmhomeUtils.getResourcesString(context,
                                R.string.string_carManage_inputPhone));
            } else if (!TextUtils.isEmpty(cardId)) {
                submitUserData(phone, cardId);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Receives the CommonParser result as a map with resCode and resMsg, or null when the request
     * failed. The dialog is closed first, so every path dismisses it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                int resCode = (Integer) rMap.get("resCode");
                String resMsg = (String) rMap.get("resMsg");
                // Any server message is shown whatever the code, so on a non-zero resCode the form
                // stays open with the reason visible.
                if (!TextUtils.isEmpty(resMsg)) {
                    WarmhomeUtils.toast(context, resMsg);
                }
                if (resCode == 0) {
                    CarAddUserActivity.this.setResult(Activity.RESULT_OK);
                    CarAddUserActivity.this.finish();
                }
            } else {
                WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(
                        context, R.string.string_text_toast_failRequest));
            }
        }
    };

    private void submitUserData(String phone, String cardId) {
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
                R.string.string_text_loading), context);
        // The loading dialog is made non-cancelable, so it stays up until the handler closes it.
        WarmhomeUtils.setCancelable(false);
        HashMap<String, String> pMap = new HashMap<String, String>();
        pMap.put("mobileNo", phone);
        pMap.put("cardId", cardId);
        HttpRequestUtils.postRequest(WarmhomeContants.url_monthCard_addUser,
                pMap, new CommonParser(), handler, context);
    }
}
