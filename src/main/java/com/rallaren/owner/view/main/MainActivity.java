/*
 * Main screen shown after login: it optionally runs auto-login (with a 15-second timeout) and an
 * upgrade check, shows a cached splash advert, then reveals a three-tab layout (home, merchants,
 * personal centre). onCreate leads to loadStartPage, either directly or through the auto-login
 * callback or the startLater handler. loadStartPage calls showMainPage, which after the advert's
 * delay calls initData to show the home tab, register the red-mark receiver and check for pending
 * account approvals. Tab switching depends on fragmentIndex still holding the previous tab when
 * FragmentChange runs, so each *FragmentInit method sets it only afterwards. Login, signs and
 * upgrade data are read from the shared static fields of WarmhomeContants.
 */
package com.rallaren.owner.view.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseFragment;
import com.rallaren.owner.common.module.FragmentBaseActivity2;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.util.DownloadApkManager;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.UMengAnalyticsUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.AdvertModel;
import com.rallaren.owner.parser.impl.AdvertListParser;
import com.rallaren.owner.parser.impl.MyUsersInHouseListParser;
import com.rallaren.owner.view.bluetooth.services.MyOpenDoorService;
import com.rallaren.owner.view.floatwindow.FloatWindowService;
import com.rallaren.owner.view.home.HomeFragment;
import com.rallaren.owner.view.shequgou.MerchantsAroundFragment;
import com.rallaren.owner.view.usercenter.MeFragment;
import com.rallaren.owner.view.usercenter.MyUserInHouserCheckActivity;
import com.rallaren.owner.view.usercenter.MyUsersInHouseListActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登陆后的主界面
 */
@SuppressLint("InlinedApi")
public class MainActivity extends FragmentBaseActivity2 implements View.OnClickListener, HomeFragment.OnAdvertChangedListener {
    public static final String AdvertTag = "SHOPPING";
    /**
     * Action string for MyMarksReceiver; it is the simple class name, "MainActivity", so a
     * broadcast with that action refreshes the personal-centre red mark.
     */
    public static final String ReceiverTag = MainActivity.class.getSimpleName();
    //已改变fragment的下标
    private int fragmentIndex = -1;
    private LinearLayout llmain_home;//我的小慧（菜单）
    private LinearLayout llmain_merchant;//商户（菜单）
    private RelativeLayout llmain_geren;//个人中心（菜单）
    private HomeFragment homeFragment;                            //我的小慧fragment
    private MerchantsAroundFragment merchantsAroundFragment;    //商户(便民，周边，商家)
    private MeFragment meFragment;                                //个人中心
    private Button main_home, main_merchant, main_geren;
    private TextView tv_main_home, tv_main_merchant, tv_main_me;
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always toasts.
     */
    private long mExitTime;
    private Context context;
    private RelativeLayout rl_main_layout;
    private ImageView iv_main_advertisement;
    private Dialog checkDialog;
    private MyMarksReceiver marksReceiver;
    private ImageView iv_redmark_geren;
    /**
     * Last house list received by findUserAccountListHandler; each entry holds its own "data" list
     * of account maps.
     */
    private List<HashMap<String, Object>> list;
    private View ly_bottom;

    /**
     * 加载开屏页
     */
    Handler startLater = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadStartPage();
        }
    };
    /**
     * Fired 15000 ms after auto-login starts unless the login callback removes message 0 first; it
     * aborts the pending shared POST and shuts down the shared client's connection manager.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (HttpRequestUtils.httpClient != null) {
                HttpRequestUtils.postMethod.abort();
                HttpRequestUtils.httpClient.getConnectionManager().shutdown();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with the app-wide activity list and stamps LOGINTIME with the current epoch
        // milliseconds before anything else runs.
        WarmhomeApp.getInstance().addActivity(this);
        WarmhomeContants.LOGINTIME = new Date().getTime();
        // The layout is set before the base class's onCreate runs.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // A non-null state bundle means the system is recreating this activity. Instead of
        // restoring the fragments, an RTC alarm relaunches IndexActivity 500 ms from now on a
        // cleared task, and this process then exits with status 2.
        if (savedInstanceState != null) {
            LogUtil.w("FragmentBaseActivity", "内存被回收，重新加载主界面");
            Intent intent = new Intent(this, IndexActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, intent.getFlags());

            AlarmManager mgr = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);

            finish();
            System.exit(2);
        } else {
            initView();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Auto-login path: a non-cancelable progress dialog and the 15-second timeout
                // guard the request. The return below keeps loadStartPage from running now; the
                // callback starts it instead, either directly or through the upgrade manager.
                if (bundle.getBoolean("AUTOLOGIN", false)) {
                    WarmhomeContants.APPSTART = 1;
                    WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_logining), context);
                    WarmhomeUtils.setCancelable(false);
                    timeoutHandler.sendEmptyMessageDelayed(0, 15000);
                    WarmhomeUtils.autoLogin(this, new AutoLoginReturnListener() {
                        @Override
                        public void back(boolean pass) {
                            WarmhomeUtils.cancelDialog();
                            timeoutHandler.removeMessages(0);
                            // Reads the saved username, defaulting to "", to tie the analytics
                            // session to this user and count a login event.
                            SharedPreferences userInfo = context.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
                            String username = userInfo.getString("username", "");
                            MobclickAgent.onProfileSignIn(username);
                            UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.login);
                            // Any upgrade value other than 1, or no user info at all, skips the
                            // upgrade flow and goes straight to the splash page.
                            if (WarmhomeContants.userInfo == null || WarmhomeContants.userInfo.getUpgrade() != 1) {
                                loadStartPage();
                            } else {
                                // The upgrade data is passed as a map with the keys version,
                                // upgrade, url and forceUpgrade to the manager's
                                // appVersionHandler; startLater is given to the manager as well.
                                HashMap<String, Object> rMap = new HashMap<String, Object>();
                                rMap.put("version", WarmhomeContants.userInfo.getVersion());
                                rMap.put("upgrade", WarmhomeContants.userInfo.getUpgrade());
                                rMap.put("url", WarmhomeContants.userInfo.getUrl());
                                rMap.put("forceUpgrade", WarmhomeContants.userInfo.getForceUpgrade());
                                Message msg = new Message();
                                msg.obj = rMap;
                                DownloadApkManager apkManager = new DownloadApkManager(context, startLater);
                                apkManager.appVersionHandler.sendMessage(msg);
                            }
                        }
                    });
                    return;
                }
            }

            //加载开屏广告
            loadStartPage();
        }
    }

    /**
     * Looks up every view this activity touches and wires the three tab containers to onClick; the
     * bottom bar stays hidden until initData runs.
     */
    private void initView() {
        this.context = this;
        ly_bottom = findViewById(R.id.ly_bottom);
        ly_bottom.setVisibility(View.GONE);
        iv_redmark_geren = (ImageView) findViewById(R.id.iv_redmark_geren);
        iv_main_advertisement = (ImageView) findViewById(R.id.iv_main_advertisement);
        main_home = (Button) findViewById(R.id.main_home);
        main_merchant = (Button) findViewById(R.id.main_merchant);
        main_geren = (Button) findViewById(R.id.main_geren);
        tv_main_home = (TextView) findViewById(R.id.tv_main_home);
        tv_main_merchant = (TextView) findViewById(R.id.tv_main_merchant);
        tv_main_me = (TextView) findViewById(R.id.tv_main_me);
        llmain_home = (LinearLayout) findViewById(R.id.llmain_home);
        llmain_merchant = (LinearLayout) findViewById(R.id.llmain_merchant);
        llmain_geren = (RelativeLayout) findViewById(R.id.llmain_geren);

        rl_main_layout = (RelativeLayout) findViewById(R.id.rl_main_layout);

        llmain_home.setOnClickListener(this);
        llmain_merchant.setOnClickListener(this);
        llmain_geren.setOnClickListener(this);
    }

    /**
     * Looks up the cached advert JSON for the current community and login name, e.g. community 12
     * and login "abc" give key "data_12_abc" in prefs "warmHome_advertList". Only the first parsed
     * advert is used. Every missing or empty step (no user, no data, empty map, empty list, null
     * advert, empty picture path) falls back to showMainPage(0).
     */
    private void loadStartPage() {
        int width = WarmhomeUtils.getScreenWidth(this);
        int height = WarmhomeUtils.getScreenHeight(this);
        //获取开屏广告集合
        SharedPreferences warmHome = getSharedPreferences("warmHome_advertList", Context.MODE_PRIVATE);
        String data = WarmhomeContants.userInfo == null ? "" : warmHome.getString("data_" + WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName(), "");
        if (WarmhomeUtils.isEmpty(data)) {
            showMainPage(0);
        } else {
            Map<String, Object> rMap = new AdvertListParser().parserStartPage(data);
            if (rMap != null && rMap.size() > 0) {
                List<AdvertModel> advertModels = (List<AdvertModel>) rMap.get("list");
                if (advertModels != null && advertModels.size() > 0) {
                    AdvertModel advertModel = advertModels.get(0);
                    if (advertModel != null) {
                        String path = advertModel.getPic();
                        if (!WarmhomeUtils.isEmpty(path)) {
                            // The image is requested at screen size by appending "!" + width + "x"
                            // + height to the URL, e.g. a 1080x1920 screen gives
                            // "<pic>!1080x1920". The advert stays up for playTime seconds, so
                            // playTime 3 gives a 3000 ms delay.
                            Picasso.with(context).load(path + "!" + width + "x" + height).into(iv_main_advertisement);
                            showMainPage(advertModel.getPlayTime() * 1000);
                        } else {
                            showMainPage(0);
                        }
                    } else {
                        showMainPage(0);
                    }
                } else {
                    showMainPage(0);
                }
            } else {
                showMainPage(0);
            }
        }
    }

    /**
     * The Handler is created on the calling (main) thread, so even a 0 ms delay runs on the UI
     * thread, only after the current message finishes. When it runs it swaps the advert for the
     * main layout and starts initData.
     */
    private void showMainPage(long delayMillis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_main_layout.setVisibility(View.VISIBLE);
                iv_main_advertisement.setVisibility(View.GONE);
                initData();
            }
        }, delayMillis);
    }

    /**
     * Shows the bottom bar and the home tab. The red mark is visible only when a user is loaded,
     * the check type is not "05" and signs.all is above 0; MyMarksReceiver uses the same rule. The
     * receiver is registered here, not in onCreate, so it exists only once the main page has been
     * shown.
     */
    private void initData() {
        ly_bottom.setVisibility(View.VISIBLE);
        HomeFragmentInit();
        if (WarmhomeContants.userInfo != null && !"05".equals(WarmhomeContants.userInfo.getCheckType())) {
            if (WarmhomeContants.signs != null && WarmhomeContants.signs.all > 0)
                iv_redmark_geren.setVisibility(View.VISIBLE);
            else
                iv_redmark_geren.setVisibility(View.GONE);
        } else
            iv_redmark_geren.setVisibility(View.GONE);
        registerReceiver();
        isShowCheckWindow();
    }


    /**
     * 是否显示认证弹出窗
     */
    private void isShowCheckWindow() {
        // Runs only when "logined" in userlogininfo is 1. The screen-unlock door service and the
        // floating one-tap door window each start only if their setting is 1. The server is asked
        // for pending accounts only for check type "01" with a non-null house list.
        if (getSharedPreferences("userlogininfo", Context.MODE_PRIVATE).getInt("logined", 0) == 1) {//登录
            if (isScreenOpenDoor()) {//是否开启亮屏开门
                MyOpenDoorService.init4Main(this, "MainActivity");
                LogUtil.e("blue", "启动亮屏开门服务");
            }
            if (isShowFloatWindow()) {
                //启动一键开门悬浮窗服务
                FloatWindowService.initService(this, "MainActivity");
                LogUtil.e("blue", "启动一键开门悬浮窗服务");
            }
            if (WarmhomeContants.userInfo != null && "01".equals(WarmhomeContants.userInfo.getCheckType())
                    && WarmhomeContants.userInfo.getHouseModels() != null) {//业主
                LogUtil.e("blue", "是业主身份");
                loadFromServer();
            } else {
                LogUtil.e("blue", "无认证类型");
            }
        } else {
            LogUtil.e("blue", "未登录");
        }
    }

    //是否开启亮屏开门
    private boolean isScreenOpenDoor() {
        // Reads flag "isScreenOpenDoor" from usersettinginfo; only the value 1 counts as enabled.
        SharedPreferences pfs = getSharedPreferences("usersettinginfo", Context.MODE_PRIVATE);
        // Like the settings screen and the boot receiver: off until the user turns it on.
        int isScreenOpenDoor = pfs.getInt("isScreenOpenDoor", 0);
        if (isScreenOpenDoor == 1)
            return true;
        else
            return false;
    }

    //是否显示一键开门悬浮窗
    private boolean isShowFloatWindow() {
        // Reads flag "isShowFloatWindow" from usersettinginfo, default 0; only the value 1 counts
        // as enabled.
        SharedPreferences pfs = getSharedPreferences("usersettinginfo", Context.MODE_PRIVATE);
        int isShowFloatWindow = pfs.getInt("isShowFloatWindow", 0);
        if (isShowFloatWindow == 1)
            return true;
        else
            return false;
    }

    private void loadFromServer() {
        // Posts with no parameters; MyUsersInHouseListParser's result arrives as msg.obj in
        // findUserAccountListHandler.
        HttpRequestUtils.postRequest(WarmhomeContants.findUserAccountList, null, new MyUsersInHouseListParser(), findUserAccountListHandler, context);
    }

    /**
     * Receives the parsed house/account tree. It gathers every account whose certificateStatus is
     * "02" into a list of four-key maps (checkId, userAccount, checkType, certificateStatus), then
     * offers a review dialog. A null result adds no dialog, but the progress dialog is still
     * cancelled first.
     */
    private Handler findUserAccountListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
            WarmhomeUtils.cancelDialog();
            if (rMap != null) {
                List<HashMap<String, String>> noCheckAccountList = null;
                list = (List<HashMap<String, Object>>) rMap.get("data");
                if (list.size() > 0) {
                    noCheckAccountList = new ArrayList<HashMap<String, String>>();
                    List<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
                    //获取数据用户资料
                    for (int i = 0; i < list.size(); i++) {
                        // Each house entry's "data" value is its list of account maps; the loop
                        // scans all houses, not just the first.
                        accountList = (List<HashMap<String, String>>) list.get(i).get("data");
                        if (accountList.size() > 0) {
                            for (int j = 0; j < accountList.size(); j++) {
                                if (!WarmhomeUtils.isEmpty(accountList.get(j).get("certificateStatus")) && "02".equals(accountList.get(j).get("certificateStatus"))) {
                                    HashMap<String, String> noCheckAccount = new HashMap<String, String>();
                                    noCheckAccount.put("checkId", accountList.get(j).get("checkId"));
                                    noCheckAccount.put("userAccount", accountList.get(j).get("userAccount"));
                                    noCheckAccount.put("checkType", accountList.get(j).get("checkType"));
                                    noCheckAccount.put("certificateStatus", accountList.get(j).get("certificateStatus"));

                                    if (noCheckAccount.size() != 0) {
                                        noCheckAccountList.add(noCheckAccount);
                                    }
                                }
                            }
                        }
                    }
                }

                // The dialog text always names the first pending account and its check type. The
                // singular and plural message differ only in the applyForAccount vs
                // applyForAccounts string, e.g. three pending accounts use the plural text with
                // the first account's name.
                if (noCheckAccountList != null && noCheckAccountList.size() != 0) {
                    String content = "";
                    if (noCheckAccountList.size() == 1) {
                        Log.e("blue", "一条未审核");
                        content = WarmhomeUtils.getResourcesString(context, R.string.string_homePage_eajUser) + noCheckAccountList.get(0).get("userAccount") + WarmhomeUtils.getResourcesString(context, R.string.string_homePage_applyForAccount) + getCheckType(noCheckAccountList.get(0).get("checkType")) + WarmhomeUtils.getResourcesString(context, R.string.string_homePage_pleaseCheck);
                        showCheckDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_prompt), content, WarmhomeUtils.getResourcesString(context, R.string.string_text_cancel), WarmhomeUtils.getResourcesString(context, R.string.string_homePage_checkNow), noCheckAccountList);
                    } else if (noCheckAccountList.size() > 1) {
                        Log.e("blue", "多条未审核");
                        content = WarmhomeUtils.getResourcesString(context, R.string.string_homePage_eajUser) + noCheckAccountList.get(0).get("userAccount") + WarmhomeUtils.getResourcesString(context, R.string.string_homePage_applyForAccounts) + getCheckType(noCheckAccountList.get(0).get("checkType")) + WarmhomeUtils.getResourcesString(context, R.string.string_homePage_pleaseCheck);
                        showCheckDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_prompt), content, WarmhomeUtils.getResourcesString(context, R.string.string_text_cancel), WarmhomeUtils.getResourcesString(context, R.string.string_homePage_checkNow), noCheckAccountList);
                    }
                }
            }
        }
    };

    /**
     * Maps check type "02" to the user5 label and "03" to the user3 label; any other value,
     * including null, yields "".
     */
    private String getCheckType(String checkType) {
        String type = "";
        if ("02".equals(checkType)) {
            type = WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_user5);
        } else if ("03".equals(checkType)) {
            type = WarmhomeUtils.getResourcesString(context, R.string.string_houseAccount_user3);
        }
        return type;
    }

    /**
     * Builds a non-cancelable custom dialog. Confirm opens the review screen for the single
     * pending account's checkId, or the full account list when there are several; either button
     * dismisses it. The shared progress dialog is cancelled after showing.
     */
    private void showCheckDialog(String title, String content, String liftButtonText, String rightButtonText, final List<HashMap<String, String>> noCheckAccountList) {
        checkDialog = new Dialog(context, R.style.MyDialog);
        checkDialog.setContentView(R.layout.layout_dialog_common2);
        TextView tv_dialog_title = (TextView) checkDialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) checkDialog.findViewById(R.id.tv_dialog_content);
        Button btn_dialog_sure = (Button) checkDialog.findViewById(R.id.btn_dialog_sure);
        Button btn_dialog_cancel = (Button) checkDialog.findViewById(R.id.btn_dialog_cancel);
        tv_dialog_title.setText(title);
        tv_dialog_content.setText(content);
        btn_dialog_sure.setText(rightButtonText);
        btn_dialog_cancel.setText(liftButtonText);
        btn_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noCheckAccountList.size() == 1) {
                    Intent intent = new Intent(context, MyUserInHouserCheckActivity.class);
                    intent.putExtra("checkId", noCheckAccountList.get(0).get("checkId"));
                    startActivity(intent);
                } else if (noCheckAccountList.size() > 1) {
                    Intent intent = new Intent(context, MyUsersInHouseListActivity.class);
                    startActivity(intent);
                }
                checkDialog.dismiss();
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.dismiss();
            }
        });

        checkDialog.setCancelable(false);
        checkDialog.show();
        WarmhomeUtils.cancelDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the activity is never closed by the default handling. While
        // the splash advert is visible, presses do nothing. Otherwise a second press within 2000
        // ms exits the app: a press at 10000 then 11500 exits (gap 1500); a press at 12500 instead
        // would toast again and reset mExitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (iv_main_advertisement.getVisibility() != View.VISIBLE) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    WarmhomeUtils.toast(this, WarmhomeUtils.getResourcesString(context, R.string.string_login_pushEixtApp));
                    mExitTime = System.currentTimeMillis();
                } else {
                    WarmhomeApp.getInstance().exit(2000);
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already shown does nothing, so it neither logs an analytics
        // event nor reloads. The merchants tab is opened with empty forward params.
        switch (view.getId()) {
            case R.id.llmain_home://我的小慧
                if (fragmentIndex != 0) {
                    UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.table_home);
                    HomeFragmentInit();
                }
                break;
            case R.id.llmain_merchant://商户
                if (fragmentIndex != 1) {
                    UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.table_shop);
                    MerchantFragmentInit("");
                }
                break;
            case R.id.llmain_geren://个人中心
                if (fragmentIndex != 2) {
                    UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.table_me);
                    UMainFragmentInit();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Fragment变化统一处理
     *
     * @param fragment 即将显示的fragment
     */
    private void FragmentChange(BaseFragment fragment) {
        /** 获取布局管理者 **/
        FragmentManager fragmentManager = getSupportFragmentManager();
        /** 开启事务 ***/
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        /** 隐藏之前的Fragment */
        Fragment preFragment = null;
        // fragmentIndex still names the outgoing tab here; the callers update it only after this
        // method returns.
        switch (fragmentIndex) {
            case 0:
                preFragment = homeFragment;
                break;
            case 1:
                preFragment = merchantsAroundFragment;
                break;
            case 2:
                preFragment = meFragment;
                break;
            default:
                break;
        }
        // First display (-1) only adds the fragment. Later a new fragment is added after hiding
        // the previous one. An already-added fragment is shown again and asked to requestData only
        // while its ifFirstLoad flag is set. Each commit allows state loss, so it does not throw
        // after the state is saved, but such a change may be lost on restore.
        if (!fragment.isAdded()) {
            if (fragmentIndex == -1) {
                fragmentTransaction.add(R.id.layout_fragment, fragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(preFragment).add(R.id.layout_fragment, fragment).commitAllowingStateLoss();
            }
        } else {
            fragmentTransaction.hide(preFragment).show(fragment).commitAllowingStateLoss();
            if (fragment.ifFirstLoad) {
                fragment.requestData();
            }
        }
    }

    /**
     * 我的小慧界面初始化
     */
    private void HomeFragmentInit() {
        // Highlights the home icon and label and resets the other two tabs. The home fragment is
        // created once and registered as the advert listener, so its callbacks reach
        // switchToMerchants.
        main_home.setBackgroundResource(R.drawable.navi_icon_home);
        main_merchant.setBackgroundResource(R.drawable.icon_merchant_default);
        main_geren.setBackgroundResource(R.drawable.navi_icon_me1);
        tv_main_home.setTextColor(getResources().getColor(R.color.juhuangse));
        tv_main_merchant.setTextColor(getResources().getColor(R.color.textColorNormal));
        tv_main_me.setTextColor(getResources().getColor(R.color.textColorNormal));
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            homeFragment.setOnAdvertChangedListener(this);
        }
        FragmentChange(homeFragment);
        fragmentIndex = 0;
    }

    /**
     * 商户界面初始化
     */
    private void MerchantFragmentInit(String forwardParams) {
        //便民社区购模块点击总量记录
        WarmhomeUtils.appModuleHitTotal(this, WarmhomeContants.MODULETYPE4SQG, null);
        main_home.setBackgroundResource(R.drawable.navi_icon_home1);
        main_merchant.setBackgroundResource(R.drawable.icon_merchant_selected);
        main_geren.setBackgroundResource(R.drawable.navi_icon_me1);
        tv_main_home.setTextColor(getResources().getColor(R.color.textColorNormal));
        tv_main_merchant.setTextColor(getResources().getColor(R.color.juhuangse));
        tv_main_me.setTextColor(getResources().getColor(R.color.textColorNormal));
        // The forward params go through the constructor on first use and through setForwardParams
        // afterwards. A non-empty value also counts a shop_sort analytics event.
        if (merchantsAroundFragment == null) {
            merchantsAroundFragment = new MerchantsAroundFragment(forwardParams);
        } else {
            merchantsAroundFragment.setForwardParams(forwardParams);
        }

        if (!WarmhomeUtils.isEmpty(forwardParams)) {
            UMengAnalyticsUtils.statisticsEventCount1(context, UMengAnalyticsUtils.shop_sort);
        }
        FragmentChange(merchantsAroundFragment);
        fragmentIndex = 1;
    }

    /**
     * 个人中心初始化
     */
    private void UMainFragmentInit() {
        //个人中心模块点击总量记录
        WarmhomeUtils.appModuleHitTotal(this, WarmhomeContants.MODULETYPE4UCENTER, null);
        main_geren.setBackgroundResource(R.drawable.navi_icon_me);
        main_merchant.setBackgroundResource(R.drawable.icon_merchant_default);
        main_home.setBackgroundResource(R.drawable.navi_icon_home1);
        tv_main_home.setTextColor(getResources().getColor(R.color.textColorNormal));
        tv_main_merchant.setTextColor(getResources().getColor(R.color.textColorNormal));
        tv_main_me.setTextColor(getResources().getColor(R.color.juhuangse));
        // On first creation no sign request is made here; later visits call requestSign to refresh
        // the fragment's signs.
        if (meFragment == null) {
            meFragment = new MeFragment();
        } else {
            meFragment.requestSign();
        }
        FragmentChange(meFragment);
        fragmentIndex = 2;
    }

    /**
     * Called by HomeFragment through OnAdvertChangedListener. Unlike onClick, there is no same-tab
     * check, so it always re-enters the merchants tab with the given params.
     */
    @Override
    public void switchToMerchants(String forwardParams) {
        MerchantFragmentInit(forwardParams);
    }


    /**
     * Inner receiver that recomputes the personal-centre red mark from the shared signs, using the
     * same rule as initData, whenever the ReceiverTag action is broadcast.
     */
    public class MyMarksReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent it) {
            if (ReceiverTag.equals(it.getAction())) {
                if (WarmhomeContants.userInfo != null && !"05".equals(WarmhomeContants.userInfo.getCheckType())) {
                    if (WarmhomeContants.signs != null && WarmhomeContants.signs.all > 0)
                        iv_redmark_geren.setVisibility(View.VISIBLE);
                    else
                        iv_redmark_geren.setVisibility(View.GONE);
                } else
                    iv_redmark_geren.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers for the ReceiverTag action only; the matching unregister is in onDestroy.
     */
    private void registerReceiver() {
        marksReceiver = new MyMarksReceiver();
        IntentFilter ifl = new IntentFilter();
        ifl.addAction(ReceiverTag);
        registerReceiver(marksReceiver, ifl);
    }

    @Override
    protected void onResume() {
        // Each analytics resume here has its matching pause in onPause.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        // When returning to this activity, signs are reloaded from the server unless there is no
        // user, the check type is null, or it is "05".
        if (WarmhomeContants.userInfo != null) {
            String checkType = WarmhomeContants.userInfo.getCheckType();
            if (checkType != null && !checkType.equals("05")) {
                WarmhomeUtils.loadSignsFromServer(context, null);
            }
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The receiver field is set only after initData has run (it never runs on the
        // restored-state exit path), so the null check avoids unregistering a receiver that was
        // never registered.
        if (marksReceiver != null) {
            unregisterReceiver(marksReceiver);
        }
        try {
            // Any exception from the base class teardown is printed and swallowed, so destruction
            // continues.
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards the result to the base class, which lets fragments started from here get
        // their results too.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
