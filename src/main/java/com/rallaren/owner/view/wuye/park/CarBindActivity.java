/*
 * Shows a form for binding a car plate, made of a province selector, a plate-letter selector and a
 * typed number, and submits it to the server. onCreate fills both selector lists from resource
 * arrays, builds the views, then posts a rule query whose reply, handled in requestHandler,
 * pre-fills the selectors and an explanation text. One popup serves both selectors, and
 * dropDownFlag records which selector opened it so that item clicks and dismissal update the right
 * row. Pressing the confirm button checks the input and posts the bind request; handler then
 * either opens the car management screen or returns RESULT_OK.
 */
package com.rallaren.owner.view.wuye.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.adapter.AbstractSpinerAdapter;
import com.rallaren.owner.adapter.SpinerAdapter1;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.SpinerPopWindow;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.parser.impl.CarCardInfoParser;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车牌绑定Activity
 */
public class CarBindActivity extends BaseActivity implements View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Set to this activity in initView; dialogs, toasts and both response handlers use it, so
     * initView must run before requestNetData.
     */
    private Context context;

    private LinearLayout ll_bindUser;
    /** 省份 */
    private RelativeLayout rl_bindUser_province;
    private TextView tv_bindUser_provinceValue;
    private ImageView ib_bindUser_provinceDrow;
    /** 汽车牌照类型 */
    private RelativeLayout rl_bindUser_startNum;
    private TextView tv_bindUser_startNumValue;
    private ImageView ib_bindUser_startNumDrow;
    /** 手动输入车牌号 */
    private EditText et_bindUser_carNumber;
    /** 提示 */
    private TextView tv_bindUser_notice;
    private TextView tv_bindUser_explainValue;
    /** 确定 */
    private Button tv_bindUser_sure;

    /**
     * Shared by both selectors; each setSpinner call replaces it with a new popup wired to the
     * matching adapter.
     */
    private SpinerPopWindow mSpinerPopWindow; // 下拉框
    private AbstractSpinerAdapter firstCharAdapter; // 下拉列表1
    private AbstractSpinerAdapter firstLetterAdapter; // 下拉列表2
    /**
     * Filled once in onCreate from resource arrays; onItemClick indexes these by the popup
     * position, so they must keep the same order as the adapter data.
     */
    private List<String> firstCharList = new ArrayList<String>(); // 下拉列表值集合
    private List<String> firstLetterList = new ArrayList<String>();
    /**
     * Defaults returned by the rule query; shown in the selectors only when non-empty.
     */
    private String firstChar = "";
    private String firstLetter = "";
    private String bindingDesc = "";
    /**
     * Set in onClick before the popup is shown and read by onItemClick and onDismissListener; no
     * code here sets it back to 0 after the first selection.
     */
    private int dropDownFlag = 0; // 0:没有显示下拉框 1：省份显示下拉框 2：牌照类型显示下拉框

    /**
     * Read from the "IsFirstBind" intent extra, defaulting to false; decides where a successful
     * bind leads.
     */
    private boolean isFirstBind; // 是否是第一次绑定车牌(true-是，false-否)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carmanage_bind);
        super.onCreate(savedInstanceState);
        // When the activity is restored from saved state, none of the setup below runs and
        // startMain() is called instead.
        if (savedInstanceState != null) {
            startMain();
        } else {
            isFirstBind = getIntent().getBooleanExtra("IsFirstBind", false);
            // 添加省份下拉值
            String[] firstchars = getResources().getStringArray(
                    R.array.carcard_firstchar);
            for (int i = 0; i < firstchars.length; i++) {
                firstCharList.add(firstchars[i]);
            }

            // 添加车牌标识的英文字母
            String[] firstletters = getResources().getStringArray(
                    R.array.carcard_firstletter);
            for (int j = 0; j < firstletters.length; j++) {
                firstLetterList.add(firstletters[j]);
            }

            firstCharAdapter = new SpinerAdapter1(this);
            firstLetterAdapter = new SpinerAdapter1(this);
            // After both calls the popup is bound to the letter adapter; onClick rebuilds it
            // before each show, so these calls mainly load the adapters.
            setSpinner1Data();
            setSpinner2Data();
            initView();
            // Runs after initView because the reply handler writes into the views initView looks
            // up.
            requestNetData();
        }
    }

    /**
     * Loads the province list with position 0 selected, then creates a new popup tied to this
     * activity's item listener and dismiss listener.
     */
    private void setSpinner1Data() {
        firstCharAdapter.refreshData(firstCharList, 0);
        if (mSpinerPopWindow != null) {
            mSpinerPopWindow = null;
        }
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(firstCharAdapter);
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * Same as setSpinner1Data but for the plate-letter list; whichever of the two ran last decides
     * which list the popup shows.
     */
    private void setSpinner2Data() {
        firstLetterAdapter.refreshData(firstLetterList, 0);
        if (mSpinerPopWindow != null) {
            mSpinerPopWindow = null;
        }
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(firstLetterAdapter);
        mSpinerPopWindow.setItemListener(this);
        mSpinerPopWindow.setOnDismissListener(onDismissListener);
    }

    private void initView() {
        context = this;
        title.setText(WarmhomeUtils.getResourcesString(context,
                R.string.string_carManage_carBind));
        ll_bindUser = (LinearLayout) findViewById(R.id.ll_bindUser); // 整个布局部分
        rl_bindUser_province = (RelativeLayout) findViewById(R.id.rl_bindUser_province); // 省份
        rl_bindUser_startNum = (RelativeLayout) findViewById(R.id.rl_bindUser_startNum); // 汽车牌照类型
        tv_bindUser_provinceValue = (TextView) findViewById(R.id.tv_bindUser_provinceValue); // 省份名称
        ib_bindUser_provinceDrow = (ImageView) findViewById(R.id.ib_bindUser_provinceDrow); // 省份右侧的箭头
        tv_bindUser_startNumValue = (TextView) findViewById(R.id.tv_bindUser_startNumValue); // 汽车牌照类型名称
        ib_bindUser_startNumDrow = (ImageView) findViewById(R.id.ib_bindUser_startNumDrow); // 汽车牌照类型右侧的箭头
        et_bindUser_carNumber = (EditText) findViewById(R.id.et_bindUser_carNumber); // 车牌
        tv_bindUser_notice = (TextView) findViewById(R.id.tv_bindUser_notice); // 提示信息
        tv_bindUser_explainValue = (TextView) findViewById(R.id.tv_bindUser_explainValue); // 提示信息的具体内容
        tv_bindUser_sure = (Button) findViewById(R.id.tv_bindUser_sure); // 确认按钮

        rl_bindUser_province.setOnClickListener(this);
        rl_bindUser_startNum.setOnClickListener(this);
        tv_bindUser_sure.setOnClickListener(this);

    }

    /**
     * Posts the rule query with no parameters; the dialog cannot be cancelled, so the user waits
     * until requestHandler closes it.
     */
    private void requestNetData() {
        WarmhomeUtils.showDialog(
                WarmhomeUtils.getResourcesString(context,
                        R.string.string_text_loading), context);
        WarmhomeUtils.setCancelable(false);
        HttpRequestUtils.postRequest(WarmhomeContants.url_carNumber_ruleQuery,
                null, new CarCardInfoParser(), requestHandler, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bindUser_province:
                dropDownFlag = 1;
                setSpinner1Data();
                showSpinnerWindow();
                break;
            case R.id.rl_bindUser_startNum:
                dropDownFlag = 2;
                setSpinner2Data();
                showSpinnerWindow();
                break;
            case R.id.tv_bindUser_sure:
                String province = tv_bindUser_provinceValue.getText().toString();
                String startChar = tv_bindUser_startNumValue.getText()
                        .toString();
                String tempCarNum = et_bindUser_carNumber.getText().toString();
                // Accepts only when all three parts are non-empty and neither selector still shows
                // the "please select" text.
                if (!TextUtils.isEmpty(tempCarNum)
                        && !TextUtils.isEmpty(province)
                        && !TextUtils.isEmpty(startChar)
                        && !(WarmhomeUtils.getResourcesString(context,
                                R.string.string_carManage_pleaseSelect))
                                .equals(province)
                        && !(WarmhomeUtils.getResourcesString(context,
                                R.string.string_carManage_pleaseSelect))
                                .equals(startChar)) {
                    // The letter is prefixed to the typed number, e.g. "A" and "12345" give
                    // "A12345"; the province is sent separately.
                    String carNum = new StringBuilder(String.valueOf(startChar))
                            .append(tempCarNum).toString();
                    submitBindData(province, carNum);
                } else {
                    WarmhomeUtils
                            .toast(context,
                                    WarmhomeUtils
                                            .getResourcesString(
                                                    context,
                                                    R.string.string_carManage_inputAllCarNum));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示popWindow
     */
    private void showSpinnerWindow() {
        // The popup takes the width of the tapped row so the list lines up under it; the arrow
        // switches to its pressed image until onDismissListener restores it.
        if (dropDownFlag == 1) {
            mSpinerPopWindow.setWidth(rl_bindUser_province.getWidth());
            mSpinerPopWindow.showAsDropDown(rl_bindUser_province);
            ib_bindUser_provinceDrow
                    .setImageResource(R.drawable.carnumber_bind_drow_press);
        } else if (dropDownFlag == 2) {
            mSpinerPopWindow.setWidth(rl_bindUser_startNum.getWidth());
            mSpinerPopWindow.showAsDropDown(rl_bindUser_startNum);
            ib_bindUser_startNumDrow
                    .setImageResource(R.drawable.carnumber_bind_drow_press);
        }
    }

    /**
     * 提交车牌绑定
     */
    private void submitBindData(String province, String carNum) {
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context,
                R.string.string_text_loading), context);
        WarmhomeUtils.setCancelable(false);
        // The request sends the full plate as plateNo and the province as firstChar.
        HashMap<String, String> pMap = new HashMap<String, String>();
        pMap.put("plateNo", carNum);
        pMap.put("firstChar", province);
        HttpRequestUtils.postRequest(
                WarmhomeContants.url_monthCard_bind,
                pMap, new CommonParser(), handler, context);
    }

    /**
     * Receives the bind reply parsed by CommonParser; the dialog is closed first in every case.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                // Cast to Integer here, whereas requestHandler reads its resCode as a String, so
                // each cast depends on the map its own parser builds.
                int resCode = (Integer) rMap.get("resCode");
                String resMsg = (String) rMap.get("resMsg");
                if (!TextUtils.isEmpty(resMsg)) {
                    WarmhomeUtils.toast(context, resMsg);
                }
                // On a non-zero code only the server message, if any, is shown and the form stays
                // open for another try.
                if (resCode == 0) {
                    // A first bind opens CarManageActivity in place of this screen; otherwise the
                    // caller gets RESULT_OK.
                    if (isFirstBind) {
                        Intent intent = new Intent(context,
                                CarManageActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } else {
                WarmhomeUtils
                        .toast(context,
                                WarmhomeUtils
                                        .getResourcesString(
                                                context,
                                                R.string.string_text_toast_failRequest));
            }
        }
    };

    /**
     * Receives the rule query reply parsed by CarCardInfoParser and pre-fills the form from it.
     */
    private Handler requestHandler = new Handler() {
        public void handleMessage(Message msg) {
            WarmhomeUtils.cancelDialog();
            @SuppressWarnings("unchecked")
            Map<String, Object> rMap = (Map<String, Object>) msg.obj;
            if (rMap != null) {
                Log.e("blue", rMap.toString());
                String resCode = (String) rMap.get("resCode");
                // Success is the string "0"; any other code, including a missing one, shows the
                // failure toast and leaves the layout's default texts.
                if ("0".equals(resCode)) {
                    firstChar = (String) rMap.get("firstChar");
                    firstLetter = (String) rMap.get("firstLetter");
                    bindingDesc = (String) rMap.get("bindingDesc");
                    // Each value replaces the selector or explanation text only when the server
                    // sent something non-empty.
                    if (!TextUtils.isEmpty(firstChar)) {
                        tv_bindUser_provinceValue.setText(firstChar);
                    }
                    if (!TextUtils.isEmpty(firstLetter)) {
                        tv_bindUser_startNumValue.setText(firstLetter);
                    }
                    if (!TextUtils.isEmpty(bindingDesc)) {
                        tv_bindUser_explainValue.setText(bindingDesc);
                    }
                } else {
                    WarmhomeUtils
                            .toast(context,
                                    WarmhomeUtils.getResourcesString(context,
                                            R.string.string_carManage_addFailure));
                }
            } else {
                WarmhomeUtils
                        .toast(context,
                                WarmhomeUtils.getResourcesString(context,
                                        R.string.string_text_toast_failRequest));
            }
        }
    };

    // PopupWindow的消失监听
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        // Restores the default arrow for the row whose popup just closed, chosen by dropDownFlag.
        @Override
        public void onDismiss() {
            if (dropDownFlag == 1) {
                ib_bindUser_provinceDrow
                        .setImageResource(R.drawable.carnumber_bind_drow_default);
            } else if (dropDownFlag == 2) {
                ib_bindUser_startNumDrow
                        .setImageResource(R.drawable.carnumber_bind_drow_default);
            }
        }
    };

    @Override
    public void onItemClick(int pos) {
        // The position comes from the popup and is looked up in the list of the selector that
        // opened it.
        if (dropDownFlag == 1) {
            if (pos >= 0 && pos <= firstCharList.size()) {
                tv_bindUser_provinceValue.setText(firstCharList.get(pos));
            }
        } else if (dropDownFlag == 2) {
            if (pos >= 0 && pos <= firstLetterList.size()) {
                tv_bindUser_startNumValue.setText(firstLetterList.get(pos));
            }
        }
    }

}
