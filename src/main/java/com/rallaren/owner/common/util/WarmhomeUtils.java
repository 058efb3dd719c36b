/*
 * Gathers the app's static helpers for toasts, one shared progress dialog, size and date
 * conversion, image picking and decoding, and the login and background requests to the server.
 * Server calls go through HttpRequestUtils with a parser and a Handler bound to the main looper,
 * so each result callback runs on the UI thread. A successful login first stores the token, which
 * the Picasso downloader reads. It then saves user and door-access data to SharedPreferences,
 * starts push and the pending-count refresh, and reports success only after the house list request
 * answers. Static fields hold the dialog, the camera target file and the door-record upload flag,
 * and every caller shares them.
 */
package com.rallaren.owner.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.common.push.PushUtils;
import com.rallaren.owner.model.SignAnything;
import com.rallaren.owner.model.UserModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.CommonParser;
import com.rallaren.owner.parser.impl.MyHouseParser;
import com.rallaren.owner.view.bluetooth.BlueOpenDoorData;
import com.rallaren.owner.view.bluetooth.SaveBlueToothData;
import com.rallaren.owner.view.main.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 公用工具类：提示、对话框、尺寸、日期、图片、登录及与服务器的公共交互
 */
@SuppressLint("SimpleDateFormat")
public class WarmhomeUtils {
	private static final String TAG = "WarmhomeUtils";
	/** 全局共用的加载对话框，同一时间只显示一个 */
	private static ProgressDialog progressDialog;
	/** 拍照时照片的保存文件，在onActivityResult(1005)中读取 */
	public static File myCaptureFile;

	// ------------------------------------------------------------ 提示与对话框

	public static String getResourcesString(Context context, int id) {
		return context.getResources().getString(id);
	}

	/** 文字为空（如服务器未给提示信息）时不提示 */
	public static void toast(Context context, CharSequence text) {
		// Besides null and blank text, the literal string "null" is also skipped, because isEmpty
		// treats it as empty.
		if (context == null || isEmpty(text)) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastFromResources(Context context, int id) {
		toast(context, getResourcesString(context, id));
	}

	public static void toastRequestFailure(Context context, String tag) {
		// The tag only labels the log line; the user always sees the same generic failure string.
		LogUtil.w(tag, "请求服务器失败");
		toastFromResources(context, R.string.string_text_toast_failRequest);
	}

	public static void toastNotConnectNet(Context context, String tag) {
		LogUtil.w(tag, "网络未连接");
		toastFromResources(context, R.string.string_text_notInternet);
	}

	/** 加载对话框只能依附于未结束的Activity */
	public static void showDialog(String text, Context context) {
		// Any earlier dialog is dismissed first, even when the new context turns out to be
		// unusable, so a call with a non-Activity context just clears the current dialog.
		cancelDialog();
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// Outside taps cannot dismiss it, but the back key still can unless setCancelable(false)
		// is called after this.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void setCancelable(boolean cancelable) {
		// Acts on whichever dialog showDialog last created, so it must follow showDialog; before
		// that, or after cancelDialog, it does nothing.
		if (progressDialog != null) {
			progressDialog.setCancelable(cancelable);
		}
	}

	public static void cancelDialog() {
		if (progressDialog != null) {
			// dismiss can throw once the owning Activity's window is gone; the catch lets the
			// field still be cleared below.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 所属Activity已销毁
				e.printStackTrace();
			}
			// Cleared even when dismiss failed, so later calls never touch a dead dialog.
			progressDialog = null;
		}
	}

	/** 对话框宽度为屏幕宽度减去左右各20dp，高度随内容 */
	public static void setDialogWidthAndHeight(Dialog dialog, Context context) {
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		// The 40 dp is the two 20 dp margins: a 1080 px screen at density 3 gives 1080 - 120 = 960
		// px.
		lp.width = getScreenWidth(context) - dip2px(context, 40);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	// ------------------------------------------------------------ 网络与字符串

	public static boolean ifConnectNet(Context context) {
		// A missing ConnectivityManager, no active network, or a network that is not yet connected
		// all count as offline.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** null、空串、"null"、空集合、空Map均视为空 */
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(Object obj) {
		// Only CharSequence, Collection and Map are checked for content; any other non-null
		// object, such as an empty array or the number 0, counts as non-empty.
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// Trimming comes first, so "  " and " null " are both empty; the "null" match is
			// case-sensitive, so "NULL" is not.
			String s = obj.toString().trim();
			return s.length() == 0 || "null".equals(s);
		}
		if (obj instanceof Collection) {
			return ((Collection) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map) obj).isEmpty();
		}
		return false;
	}

	/** 非空且不含空格 */
	public static boolean isStringRule(String str) {
		// isEmpty runs first, so a null str never reaches contains; only the space character is
		// rejected, not tabs or newlines.
		return !isEmpty(str) && !str.contains(" ");
	}

	/** 保留两位小数，如"3.5"得"3.50" */
	public static String getDouble2Num(String num) {
		// Null, blank and "null" input give "0.00" instead of reaching the BigDecimal constructor.
		if (isEmpty(num)) {
			return "0.00";
		}
		// HALF_UP rounds "2.345" to "2.35" and "-2.345" to "-2.35", and toPlainString avoids
		// exponent form; non-numeric text makes the constructor throw NumberFormatException, which
		// is not caught here.
		return new BigDecimal(num.trim()).setScale(2, RoundingMode.HALF_UP)
				.toPlainString();
	}

	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each digest byte becomes two lowercase hex digits, so a result is 32 characters;
				// & 0xff turns a byte such as -1 into 255, which prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 or UTF-8 is unavailable; callers then get an empty string, not
		// null.
		return "";
	}

	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// versionName is null when the manifest sets none; an empty string comes back then, as
			// it does when the package lookup fails.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	// ------------------------------------------------------------ 日期

	/** yyyy-MM-dd HH:mm:ss */
	public static String long2date(long time) {
		// Formats in the device's default time zone; a new SimpleDateFormat is built on each call,
		// so no formatter is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** HH:mm */
	public static String long2times(long time) {
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}

	/** yyyy-MM-dd */
	public static String long2birthday(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** "yyyy-MM-dd HH:mm:ss"转毫秒，格式不对时为0 */
	public static long date2long(String date) {
		try {
			// Only the leading part has to match the pattern; extra trailing text is ignored
			// instead of producing 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			LogUtil.w(TAG, "日期格式错误:" + date);
			return 0;
		}
	}

	// ------------------------------------------------------------ 尺寸

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
		// is 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 100 px at density 3 is 33.33 + 0.5, which truncates to 33 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 状态栏高度(px) */
	public static int getStatusBarHeight(Context context) {
		// The platform's own dimen is looked up by name; when it does not exist, getIdentifier
		// gives 0 and the height falls back to 0.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/** 首页广告栏高度：屏幕宽度的3/8 */
	public static int getHomeBannerHeight(Context context) {
		// Integer arithmetic multiplies before dividing: a 1080 px width gives 1080 * 3 / 8 = 405
		// px.
		return getScreenWidth(context) * 3 / 8;
	}

	/** 按各行实际高度设置ListView高度（嵌在ScrollView中时使用） */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Must be called after the adapter is set; without one the height is left unchanged.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh without a convertView and measured with unspecified (0, 0)
			// specs, which gives its natural height whatever the list's width.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1: three 100 px rows with 2 px dividers
		// give 300 + 2 * 2 = 304 px.
		params.height = totalHeight + listView.getDividerHeight()
				* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 列表高度为屏幕高度减去状态栏高度 */
	public static void setViewGroupHeight(ListView listView, Activity activity) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// For example, a 1920 px screen with a 72 px status bar gives 1848 px.
		params.height = getScreenHeight(activity) - getStatusBarHeight(activity);
		listView.setLayoutParams(params);
	}

	/** 在原高度上加上height(px) */
	public static void setRelativeLayoutHeight(RelativeLayout layout, int height) {
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		// Negative heights are the MATCH_PARENT and WRAP_CONTENT constants rather than real sizes,
		// so they are left untouched.
		if (params == null || params.height < 0) {
			return;
		}
		// Adds to the current value, so calling twice adds twice.
		params.height += height;
		layout.setLayoutParams(params);
	}

	public static void startActivity(Activity activity, Class<?> cls,
			boolean finish, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		// finish runs after startActivity, so the caller leaves the back stack once the new screen
		// has been launched.
		if (finish) {
			activity.finish();
		}
	}

	// ------------------------------------------------------------ 图片

	/** 每次返回新的Bitmap，调用者负责回收 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 asks for two bytes per pixel instead of four, halving memory where the decoder
		// can honour it.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null for undecodable data; the finally closes the stream either
			// way.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap readBitMap4FilePath(Context context, String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Returns null when the file is missing or is not a decodable image.
		return BitmapFactory.decodeFile(path, opt);
	}

	/** 按比例缩放到newHeight(dp)高 */
	public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
		int h = dip2px(context, newHeight);
		// Width keeps the source aspect ratio: a 400x300 photo at 100 dp and density 2 gives h =
		// 200 and w = 200 * 400 / 300 = 266 px after truncation.
		int w = (int) (h * photo.getWidth() / ((double) photo.getHeight()));
		return Bitmap.createScaledBitmap(photo, w, h, true);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect, and photos can produce large
		// arrays.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes only after compress has written the pixels out; the caller must not use
		// bmp afterwards when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 选择图片：拍照(1005，照片存入myCaptureFile)或相册(1004) */
	public static void choosePic(final Activity activity) {
		String[] items = new String[] {
				getResourcesString(activity, R.string.string_text_takePhoto),
				getResourcesString(activity, R.string.string_text_choosePhoto) };
		new AlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Index 0 is the first item, taking a photo; any other index opens the
						// gallery.
						if (which == 0) {
							// getSdPath appends "-ext" when external storage is not mounted, so
							// the folder path changes with storage state.
							File dir = new File(getSdPath() + "/"
									+ WarmhomeContants.baseFileName + "/imgcache/Upload");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// A timestamped name gives each shot its own file; the capture result
							// handler reads it from this static field, and a second capture
							// replaces it.
							myCaptureFile = new File(dir, "camera"
									+ System.currentTimeMillis() + ".jpg");
							Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myCaptureFile));
							activity.startActivityForResult(it,
									WarmhomeContants.CAMERAREQUESTCODE);
						} else {
							// The gallery returns a content URI in the result data, which
							// getDataColumn can turn into a file path.
							Intent it = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							activity.startActivityForResult(it,
									WarmhomeContants.PHOTOSREQUESTCODE);
						}
					}
				})
				.setNegativeButton(getResourcesString(activity, R.string.string_text_cancel), null)
				.show();
	}

	/** 取媒体库中的文件路径(_data) */
	public static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		// Only the _data column of the first row is read; no cursor or no rows gives null, and the
		// finally closes the cursor even if the read throws.
		String column = MediaStore.Images.Media.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { column }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Picasso单例：请求图片时带上token */
	public static void initPicasso(Context context, boolean debug) {
		// The downloader reads WarmhomeContants.token on every connection, so images fetched after
		// login carry the current token and earlier ones carry none.
		Picasso picasso = new Picasso.Builder(context)
				.downloader(new UrlConnectionDownloader(context) {
					@Override
					protected HttpURLConnection openConnection(Uri path)
							throws IOException {
						HttpURLConnection con = super.openConnection(path);
						if (WarmhomeContants.token != null) {
							con.setRequestProperty("token", WarmhomeContants.token);
						}
						return con;
					}
				}).indicatorsEnabled(debug).loggingEnabled(debug).build();
		try {
			// Picasso accepts one singleton per process and throws IllegalStateException on a
			// second one; the new instance is then shut down to release its threads and cache.
			Picasso.setSingletonInstance(picasso);
		} catch (IllegalStateException e) {
			// 进程内已设置过
			LogUtil.w(TAG, "Picasso已初始化");
			picasso.shutdown();
		}
	}

	private static String getSdPath() {
		String sdk = Environment.getExternalStorageDirectory().toString();
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sdk += "-ext";
		}
		return sdk;
	}

	// ------------------------------------------------------------ 登录

	/**
	 * 登录：成功时保存token、用户信息、登录信息和门禁数据，再取房产信息后回调true；失败时提示并回调false
	 */
	public static void Login(final String username, final String passwd,
			final Context context, final AutoLoginReturnListener listener) {
		// The app version goes with the credentials; it is empty when the package lookup fails.
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("loginName", username);
		pMap.put("password", passwd);
		pMap.put("version", getAppVersion(context));
		// Bound to the main looper, so the callback, toasts and preference writes run on the UI
		// thread whatever thread the request finishes on.
		Handler loginHandler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Expected to be the map from LoginParser; loginAnswerOk treats null as a failed
				// request.
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (!loginAnswerOk(context, rMap)) {
					listener.back(false);
					return;
				}
				// userInfo is set before the preference writes below, which read its login name
				// and community id.
				WarmhomeContants.userInfo = (UserModel) rMap.get("data");
				SharedPreferences userlogininfo = context.getSharedPreferences(
						"userlogininfo", Context.MODE_PRIVATE);
				// Saving the password lets loginWithSaved log in again later; logined = 1 marks a
				// full user login, while Login4Visitor writes 0.
				userlogininfo.edit().putString("username", username)
						.putString("passwd", passwd).putInt("logined", 1).commit();
				// Door-access values go to the separate "bluetooth3.0" file; when the response
				// lacks them they are stored as the empty strings optString gives.
				SharedPreferences bluetooth = context.getSharedPreferences(
						"bluetooth3.0", Context.MODE_PRIVATE);
				bluetooth.edit()
						.putString("userAccount", WarmhomeContants.userInfo.getLoginName())
						.putString("communityId", WarmhomeContants.userInfo.getCommunityId())
						.putString("accessControlList", (String) rMap.get("accessControlList"))
						.putString("accessTermEnd", (String) rMap.get("accessTermEnd"))
						.commit();
				// Push setup and the pending-count refresh start here without being awaited; the
				// null listener means their outcome never affects the login result.
				PushUtils.jPushInterfaceInit(context, 0);
				loadSignsFromServer(context, null);
				// The caller's listener fires only after the house request answers, and always
				// with true, even if the house list failed to load.
				loadHouseInfoFromServer4UserChecked(context,
						new AutoLoginReturnListener() {
							@Override
							public void back(boolean result) {
								listener.back(true);
							}
						});
			}
		};
		// Login itself never shows or hides the progress dialog; callers such as autoLogin do
		// that.
		HttpRequestUtils.postRequest4TimeOut(WarmhomeContants.loginUser, pMap,
				new LoginParser(), loginHandler,
				WarmhomeContants.REQUEST_TIMEOUT_LONG, null);
	}

	/**
	 * 游客登录（按小区），不记为已登录
	 */
	public static void Login4Visitor(String areaId, final Context context,
			final AutoLoginReturnListener listener) {
		// Unlike Login, this shows the shared dialog itself and makes it non-cancelable, so the
		// user cannot back out mid-request.
		showDialog(getResourcesString(context, R.string.string_text_logining), context);
		setCancelable(false);
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("communityId", areaId);
		pMap.put("version", getAppVersion(context));
		Handler visitorHandler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				if (!loginAnswerOk(context, rMap)) {
					// The dialog is closed here only on failure; on success it stays up for the
					// caller's listener to close.
					cancelDialog();
					listener.back(false);
					return;
				}
				WarmhomeContants.userInfo = (UserModel) rMap.get("data");
				// Only logined is reset to 0; any saved username and password stay, so
				// loginWithSaved can still use them.
				context.getSharedPreferences("userlogininfo", Context.MODE_PRIVATE)
						.edit().putInt("logined", 0).commit();
				listener.back(true);
			}
		};
		HttpRequestUtils.postRequest4TimeOut(WarmhomeContants.loginUser4Visitor,
				pMap, new LoginParser(), visitorHandler,
				WarmhomeContants.REQUEST_TIMEOUT_LONG, null);
	}

	/** 检查登录应答，成功时记下token */
	private static boolean loginAnswerOk(Context context, Map<String, Object> rMap) {
		// A null map or missing checkResult counts as a network or parse failure and shows the
		// generic message.
		if (rMap == null || rMap.get("checkResult") == null) {
			toastRequestFailure(context, TAG);
			return false;
		}
		// checkResult 0 means success; any other code shows the server's checkDescript, which
		// toast skips when empty.
		if ((Integer) rMap.get("checkResult") != 0) {
			toast(context, (String) rMap.get("checkDescript"));
			return false;
		}
		// The token is stored globally only on success; the downloader built in initPicasso reads
		// this field.
		WarmhomeContants.token = (String) rMap.get("token");
		return true;
	}

	/** 用保存的用户名、密码重新登录（显示登录中对话框），总会回调 */
	public static void autoLogin(final Context context,
			final AutoLoginReturnListener listener) {
		// The dialog goes up before loginWithSaved, and the wrapping listener closes it on both
		// outcomes, including the early false when nothing is saved.
		showDialog(getResourcesString(context, R.string.string_text_logining), context);
		setCancelable(false);
		loginWithSaved(context, new AutoLoginReturnListener() {
			@Override
			public void back(boolean result) {
				cancelDialog();
				listener.back(result);
			}
		});
	}

	/** 用"userlogininfo"中的用户名、密码登录，没有时回调false */
	static void loginWithSaved(Context context, AutoLoginReturnListener listener) {
		SharedPreferences userlogininfo = context.getSharedPreferences(
				"userlogininfo", Context.MODE_PRIVATE);
		// The "" defaults make a first launch with nothing saved take the false branch at once,
		// with no network call.
		String username = userlogininfo.getString("username", "");
		String passwd = userlogininfo.getString("passwd", "");
		if (isEmpty(username) || isEmpty(passwd)) {
			listener.back(false);
			return;
		}
		Login(username, passwd, context, listener);
	}

	/**
	 * checkLogin/fastVisit的应答：CommonParser的checkResult、checkDescript、token，
	 * 成功时data为用户(UserModel)，另有门禁数据accessControlList、accessTermEnd
	 */
	private static class LoginParser implements MyParser {
		@Override
		public Map<String, Object> parser(JSONObject json) {
			Map<String, Object> map = new CommonParser().parser(json);
			// A failed or missing check returns CommonParser's map unchanged, so loginAnswerOk can
			// still show the server's message.
			if (map == null || map.get("checkResult") == null
					|| (Integer) map.get("checkResult") != 0) {
				return map;
			}
			JSONObject data = json.optJSONObject("data");
			try {
				// A malformed user object makes the parser return null, which the login handlers
				// treat like a failed request.
				map.put("data", new Gson().fromJson(data.toString(), UserModel.class));
			} catch (JsonParseException e) {
				e.printStackTrace();
				return null;
			}
			// optString gives "" for missing keys, so these entries are never null while data is
			// present.
			map.put("accessControlList", data.optString("accessControlList"));
			map.put("accessTermEnd", data.optString("accessTermEnd"));
			return map;
		}
	}

	/**
	 * 重新取用户的房产（按小区分组）放入userInfo，成功回调true
	 */
	public static void loadHouseInfoFromServer4UserChecked(Context context,
			final AutoLoginReturnListener listener) {
		Handler houseHandler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				// Both a parsed map and an already logged-in user are required; otherwise nothing
				// is stored and the listener gets false.
				if (rMap != null && WarmhomeContants.userInfo != null) {
					// A map without houseList sets the house models to null, and the listener
					// still gets true.
					WarmhomeContants.userInfo.setHouseModels(
							(List<HashMap<String, Object>>) rMap.get("houseList"));
					listener.back(true);
				} else {
					listener.back(false);
				}
			}
		};
		HttpRequestUtils.postRequest4TimeOut(WarmhomeContants.findHouseCheckedList,
				null, new MyHouseParser(), houseHandler,
				WarmhomeContants.REQUEST_TIMEOUT_LONG, null);
	}

	/**
	 * 取"我的"各项未处理数量放入WarmhomeContants.signs，并广播MainActivity.ReceiverTag
	 */
	public static void loadSignsFromServer(final Context context,
			final AutoLoginReturnListener listener) {
		Handler signHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rMap = (Map<String, Object>) msg.obj;
				// Success needs the parser's "signs" entry; only then is the global replaced and
				// the broadcast sent, so a failed refresh keeps the previous counts.
				boolean ok = rMap != null && rMap.get("signs") != null;
				if (ok) {
					WarmhomeContants.signs = (SignAnything) rMap.get("signs");
					Intent it = new Intent(MainActivity.ReceiverTag);
					// setPackage limits delivery to this app's own receivers.
					it.setPackage(context.getPackageName());
					context.sendBroadcast(it);
				}
				// The listener is optional; Login passes null.
				if (listener != null) {
					listener.back(ok);
				}
			}
		};
		MyParser parser = new MyParser() {
			@Override
			public Map<String, Object> parser(JSONObject json) {
				// A missing error field defaults to -1 and is rejected along with any non-zero
				// code; optInt also accepts "0" sent as a string.
				if (json.optInt("error", -1) != 0) {
					return null;
				}
				JSONObject data = json.optJSONObject("data");
				if (data == null) {
					return null;
				}
				SignAnything signs = new SignAnything();
				// Each count becomes 0 when its key is missing.
				signs.all = data.optInt("all");
				signs.myOrder = data.optInt("myOrder");
				signs.myCoupon = data.optInt("myCoupon");
				signs.myFav = data.optInt("myFav");
				signs.completemyinfo = data.optInt("completemyinfo");
				signs.myAccounts = data.optInt("myAccounts");
				signs.systemSet = data.optInt("systemSet");
				signs.chooseArea = data.optInt("chooseArea");
				signs.invite = data.optInt("invite");
				signs.myGBuy = data.optInt("myGBuy");
				signs.messageCenter = data.optInt("messageCenter");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("signs", signs);
				return map;
			}
		};
		// Uses plain postRequest with the context, not the long-timeout variant used for login.
		HttpRequestUtils.postRequest(WarmhomeContants.noDealInfoList, null, parser,
				signHandler, context);
	}

	// ------------------------------------------------------------ 统计

	/** 模块点击量+1 */
	public static void appModuleHitTotal(Context context, String moduleType,
			String moduleId) {
		// Arguments go in the order moduleId then moduleType, the reverse of this method's
		// parameters.
		new TotalClickCountUtils(context).requestServer4Click(moduleId, moduleType);
	}

	/** 上报本次在前台停留的秒数 */
	public static void appStayTimeTotal(Context context, long seconds) {
		HashMap<String, String> pMap = new HashMap<String, String>();
		pMap.put("seconds", String.valueOf(seconds));
		HttpRequestUtils.postRequest(WarmhomeContants.recordStays, pMap,
				new CommonParser(), new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// Only a null result is logged; the response content is not inspected and
						// nothing is retried.
						if (msg.obj == null) {
							LogUtil.w(TAG, "停留时间上报失败");
						}
					}
				}, context);
	}

	// ------------------------------------------------------------ 蓝牙开门

	@SuppressLint("NewApi")
	public static boolean blueIsOpened(Context context) {
		// BluetoothManager exists only from API 18, so older devices report Bluetooth as off.
		if (Build.VERSION.SDK_INT < 18) {
			LogUtil.e(TAG, "api版本低于18");
			return false;
		}
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			return false;
		}
		BluetoothAdapter adapter = bluetoothManager.getAdapter();
		if (adapter == null) {
			LogUtil.e(TAG, "该设备不支持蓝牙！");
			return false;
		}
		// True only for a present, enabled adapter; nothing here asks the user to turn Bluetooth
		// on.
		if (!adapter.isEnabled()) {
			LogUtil.e(TAG, "蓝牙未打开！");
			return false;
		}
		return true;
	}

	/** 开门记录正在上传中 */
	private static boolean sendingDoorData = false;

	/**
	 * 依次上传SaveBlueToothData保存的开门记录，每条一次请求，字段即参数；
	 * 成功一条删除一条，失败时停止，留待下次
	 */
	public static void sendBlueToothData2Server(final Context context) {
		// Skips while a request is in flight, so repeated calls do not send the same first record
		// twice.
		if (sendingDoorData) {
			return;
		}
		List<BlueOpenDoorData> records = SaveBlueToothData.loadOpenTheDoorData(context);
		// With nothing queued, no request is made and the flag stays false.
		if (records.isEmpty()) {
			return;
		}
		sendingDoorData = true;
		HashMap<String, String> pMap = new HashMap<String, String>();
		// Only the first record is sent per request: Gson turns its fields into a JSON object,
		// each value becomes a string parameter named after its field, and with Gson's default
		// settings null fields are left out.
		JsonObject obj = new Gson().toJsonTree(records.get(0)).getAsJsonObject();
		for (Entry<String, JsonElement> e : obj.entrySet()) {
			pMap.put(e.getKey(), e.getValue().getAsString());
		}
		HttpRequestUtils.postRequest(WarmhomeContants.updateOpenTheDoorRecord, pMap,
				new CommonParser(), new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// Cleared before the result is checked, so the recursive call below is not
						// skipped.
						sendingDoorData = false;
						// Success requires updateResult in the parsed map to be the Integer 0.
						if (msg.obj != null && Integer.valueOf(0).equals(((Map<?, ?>) msg.obj).get("updateResult"))) {
							// removeOpenTheDoorData gets the count 1 for the single record just
							// sent; recursion then sends the next, ending when the list is empty
							// or a request fails.
							SaveBlueToothData.removeOpenTheDoorData(context, 1);
							sendBlueToothData2Server(context);
						} else {
							LogUtil.w(TAG, "开门记录上传失败");
						}
					}
				}, context);
	}
}
