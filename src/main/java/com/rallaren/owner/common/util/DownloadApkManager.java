/*
 * Checks the server for a newer app version and guides the user through the upgrade.
 * check4NewVersion posts the local versionName, and appVersionHandler either shows the upgrade
 * dialog or sends a message to the caller's startLater handler so startup can continue. From the
 * dialog, onClick calls downLoadApk. It reuses an APK cached on external storage or downloads one
 * on a worker thread, with progress shown through textViewHandler, and installs a file only if its
 * package name and signatures match the running app. The fields version, url and forceUpgrade are
 * filled by appVersionHandler, so the server reply must arrive before the dialog and download
 * steps run.
 */
package com.rallaren.owner.common.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.parser.impl.AppVersionParser;
import com.rallaren.owner.view.bluetooth.services.MyOpenDoorService;
import com.rallaren.owner.view.main.LoginActivity;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class DownloadApkManager implements View.OnClickListener {


    /**
     * Read once in the constructor; null when the package lookup fails.
     */
    private String oldVersionNo;
    private String version;
    private String url;
    /**
     * Handler owned by the caller that receives every outcome: an empty message 0 to go on, or a
     * message whose obj is a text to show (arg1 is 1000 after a download failure).
     */
    private Handler startLater;
    private ProgressBar progressbar;
    private TextView textView;
    private Context context;
    /**
     * 1 means the server requires the upgrade; showUpdateDialog and onClick both compare against
     * 1.
     */
    private int forceUpgrade;
    /**
     * Compared against UPGRADE; any other value counts as no upgrade.
     */
    private int upgrade;
    public static final int UPGRADE = 1;
    public static final int UNUPGRADE = 0;
    /**
     * Created in showUpdateDialog and dismissed by whichever button onClick handles.
     */
    public Dialog updateDialog;

    public DownloadApkManager(Context mContext, Handler handler) {
        startLater = handler;
        context = mContext;
        // 本地版本号
        oldVersionNo = getAppVersion();

    }

    public void check4NewVersion() {
        // Without a local version the server is not queried, and the caller gets message 0 after
        // one second.
        if (WarmhomeUtils.isEmpty(oldVersionNo)) {
            LogUtil.w("oldVersionNo:", oldVersionNo);
            // 获取失败打开主页
            startLater.sendEmptyMessageDelayed(0, 1000);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("osType", "2");
            map.put("code", WarmhomeContants.packageName);
            map.put("version", oldVersionNo);

            // Uses the shortest timeout; AppVersionParser parses the reply and appVersionHandler
            // receives it.
            HttpRequestUtils.postRequest(WarmhomeContants.queryAppVersion, map, new AppVersionParser(),
                    appVersionHandler, null, WarmhomeContants.REQUEST_TIMEOUT_SHORTEST);
        }

    }

    private String getAppVersion() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return info.versionName;
    }

    public Handler appVersionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
            if (rMap != null) {
                version = (String) rMap.get("version");
                url = (String) rMap.get("url");
                // The casts expect the parser to store "forceUpgrade" and "upgrade" as Integer
                // values.
                forceUpgrade = (Integer) rMap.get("forceUpgrade");
                upgrade = (Integer) rMap.get("upgrade");
                // 判断是否需要升级
                if (upgrade == UPGRADE) {
                    showUpdateDialog();
                } else {
                    // No upgrade needed: the caller gets the newVersion text after 10 ms.
                    Message msg1 = new Message();
                    msg1.obj = WarmhomeUtils.getResourcesString(context, R.string.string_text_newVersion);
                    startLater.sendMessageDelayed(msg1, 10);
                }
            } else {
                LogUtil.w("getAppVersion", "获取服务器版本信息失败！");
                // A null map means the query failed; the caller gets the getInfoFail text with the
                // same 10 ms delay.
                Message msg1 = new Message();
                msg1.obj = WarmhomeUtils.getResourcesString(context, R.string.string_text_getInfoFail);
                startLater.sendMessageDelayed(msg1, 10);
            }
        }
    };


    private void showUpdateDialog() {
        // Reuses the choose-time layout: the exit row is shown, the time row is hidden, and both
        // buttons get upgrade labels.
        updateDialog = new Dialog(context, R.style.MyDialog);
        updateDialog.setContentView(R.layout.layout_dialog_choosetime);
        TextView tv_content = (TextView) updateDialog.findViewById(R.id.tv_content);
        String content;
        if (forceUpgrade == 1) {
            content = WarmhomeUtils.getResourcesString(context, R.string.string_app_update_force);
        } else {
            content = WarmhomeUtils.getResourcesString(context, R.string.string_app_update);
        }
        tv_content.setText(content);
        LinearLayout ll_exit = (LinearLayout) updateDialog.findViewById(R.id.ll_exit);
        LinearLayout ll_time = (LinearLayout) updateDialog.findViewById(R.id.ll_time);
        ll_exit.setVisibility(View.VISIBLE);
        ll_time.setVisibility(View.GONE);
        Button bt_sure = (Button) updateDialog.findViewById(R.id.bt_sure);
        Button bt_cancel = (Button) updateDialog.findViewById(R.id.bt_cancel);
        bt_sure.setText(WarmhomeUtils.getResourcesString(context, R.string.string_app_update_now));
        bt_cancel.setText(WarmhomeUtils.getResourcesString(context, R.string.string_app_update_nexttime));
        bt_sure.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        // Back cannot close the dialog, so the user has to press one of the two buttons, both
        // handled in onClick.
        updateDialog.setCancelable(false);
        updateDialog.show();
        WarmhomeUtils.cancelDialog();
    }

    protected void downLoadApk() {
        // A file cached for the same version name is installed without any network access, but
        // only if it passes the signature check.
        File file = findFileFromSdk();
        if (file != null && isSignedLikeThisApp(file)) {
            installApk(file);
        } else {
            final ProgressDialog pd = new ProgressDialog(context, R.style.MyDialog);
            pd.setCancelable(false);
            pd.show();
            pd.setContentView(R.layout.layout_dialog_download);
            TextView t_version = (TextView) pd.findViewById(R.id.version);
            t_version.setText(version);
            // textView and progressbar are set here, before the thread starts, because
            // textViewHandler writes to them as progress arrives.
            textView = (TextView) pd.findViewById(R.id.text);
            progressbar = (ProgressBar) pd.findViewById(R.id.progressbar);
            WarmhomeUtils.cancelDialog();
            // The download runs off the main thread. Any failure, including a signature mismatch,
            // ends in the catch below.
            new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                        // 更新开始
                        File file = HttpRequestUtils.getFileFromServer(url,
                                textViewHandler, version);
                        // A downloaded file that fails the check is deleted, and the exception
                        // turns the mismatch into the normal download-failure path so it is never
                        // installed.
                        if (!isSignedLikeThisApp(file)) {
                            if (file != null) {
                                file.delete();
                            }
                            throw new IllegalStateException("package signature mismatch");
                        }
                        pd.dismiss();
                        installApk(file);
                    } catch (Exception e) {
                        // 下载失败
                        LogUtil.w("getAppVersion", "下载失败");
                        pd.dismiss();
                        // Reports the failure to the caller with the downloadFail text and arg1 =
                        // 1000.
                        Message msg1 = new Message();
                        msg1.obj = WarmhomeUtils.getResourcesString(context, R.string.string_text_downloadFail);
                        msg1.arg1 = 1000;
                        startLater.sendMessage(msg1);
                    }
                }
            }.start();
        }

    }

    /**
     * True only if the file exists, parses as an APK with this app's package name and at least one
     * signature, and its signature array equals the installed app's element by element, in order.
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file to the system installer through ACTION_VIEW with the APK MIME type, then
     * exits the app through WarmhomeApp.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
        WarmhomeApp.getInstance().exit();
    }

    private File findFileFromSdk() {
        File file = null;
        String ALBUM_PATH;
        // Directory is <storage>/<baseFileName>/download/ when external storage is mounted.
        // Otherwise "-ext" is added to the root, e.g. "/storage/emulated/0" becomes
        // "/storage/emulated/0-ext/<baseFileName>/download/".
        String sdPath = Environment.getExternalStorageDirectory().toString();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            ALBUM_PATH = sdPath + "/" + WarmhomeContants.baseFileName + "/download/";
        } else {
            sdPath += "-ext";
            ALBUM_PATH = sdPath + "/" + WarmhomeContants.baseFileName + "/download/";
        }
        // The name includes the server's version, e.g. "2.1.0" gives
        // "WarmHomeAndroidClient2.1.0.apk", so only a download of the offered version matches.
        file = new File(ALBUM_PATH, "WarmHomeAndroidClient" + version + ".apk");
        // Null tells downLoadApk to download instead.
        if (!file.exists())
            file = null;
        return file;
    }

    /**
     * Shows download progress: obj is the status text, arg1 the current progress, arg2 the
     * maximum. An arg2 of 0 leaves the maximum unchanged, so after a message with arg2 5000, a
     * later arg1 of 2500 shows half.
     */
    Handler textViewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String text = (String) msg.obj;
            textView.setText(text);
            int max = msg.arg2;
            if (max != 0) {
                progressbar.setMax(max);
            }
            progressbar.setProgress(msg.arg1);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                updateDialog.dismiss();
                // 立即更新
                downLoadApk();
                break;
            case R.id.bt_cancel:
                updateDialog.dismiss();
                // 是否强制更新
                if (forceUpgrade == 1) {
                    JPushInterface.clearAllNotifications(context);
                    JPushInterface.stopPush(context);
                    //清除密码，和用户id
                    SharedPreferences userlogininfo = context.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
                    // Each line opens its own editor and commits one key synchronously.
                    userlogininfo.edit().putString("passwd", "").commit();
                    userlogininfo.edit().putInt("logined", 0).commit();
                    //停止服务
                    Intent stopService = new Intent(context, MyOpenDoorService.class);
                    context.stopService(stopService);
                    MobclickAgent.onProfileSignOff();
                    // 跳登录界面
                    Intent it = new Intent(context, LoginActivity.class);
                    context.startActivity(it);
                    // The exit runs 10 ms later on the caller's handler, after startActivity has
                    // already been issued.
                    startLater.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            WarmhomeApp.getInstance().exit();
                        }
                    }, 10);
                } else {
                    // 下次再说

                    startLater.sendEmptyMessage(0);
                }

                break;

            default:
                break;
        }

    }
}
