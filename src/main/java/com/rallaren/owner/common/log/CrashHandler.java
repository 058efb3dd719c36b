/*
 * Process-wide uncaught-exception handler. init installs the singleton and remembers the handler
 * that was there before. On a crash, it logs the stack trace together with the app version,
 * Android release and device model, and writes the same text to a timestamped file. The exception
 * then goes to the previous handler, or the process is killed if there was none.
 */
package com.rallaren.owner.common.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写入应用目录下的crash文件夹，再交给系统默认的处理器
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created lazily in a synchronized getter, so concurrent first calls share one instance.
	 */
	private static CrashHandler instance;
	/**
	 * Set by init and used only to look up the app version for the report.
	 */
	private Context context;
	private UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstanceMyCrashHandler() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The check stops a repeated init from storing this handler as its own defaultHandler,
		// which would make uncaughtException call itself.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before delegating, because the default handler normally ends the
		// process.
		saveCrashInfo(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/** 写入 <外部存储>/<baseFileName>/crash/crash-时间.log */
	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		// The same timestamp goes into the report text and the file name,
		// crash-yyyyMMddHHmmss.log.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		StringBuilder sb = new StringBuilder();
		sb.append("time:").append(time).append("\n");
		sb.append("app版本号:").append(WarmhomeUtils.getAppVersion(context)).append("\n");
		sb.append("android版本号:").append(Build.VERSION.RELEASE).append("\n");
		sb.append("型号:").append(Build.MODEL).append("\n");
		sb.append(writer.toString());
		Log.e(TAG, sb.toString());
		// A failed write is logged and swallowed, so the exception still reaches the default
		// handler.
		try {
			String sdk = Environment.getExternalStorageDirectory().toString();
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				sdk += "-ext";
			}
			File dir = new File(sdk + "/" + WarmhomeContants.baseFileName + "/crash/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			fos.write(sb.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			Log.e(TAG, "崩溃日志写入失败", e);
		}
	}
}
