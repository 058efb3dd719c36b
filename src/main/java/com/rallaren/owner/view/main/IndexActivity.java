/*
 * Shows a splash image on launch and, after a one-second delay, either a five-page swipeable guide
 * or a jump to the next screen. onCreate reads a per-version first-start flag from the
 * "userlogininfo" preferences into APPFIRSTSTART and posts a delayed message to startLater, whose
 * handler builds the guide pages or calls startAppMain. Tapping the last guide page clears the
 * flag for the current version and then also calls startAppMain. startAppMain forwards to a class
 * named in the launch extras, to MainActivity with auto-login, or to LoginActivity. If
 * WarmhomeContants.APPSTART is already 1, the activity closes at once.
 */
package com.rallaren.owner.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.DownloadApkManager;
import com.rallaren.owner.common.util.FontUtils;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.UserModel;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;
import com.squareup.picasso.Picasso;

/**
 * 首页
 */
public class IndexActivity extends InstrumentedActivity {
    private ViewPager tabpager;// 页卡内容
    private ImageView[] ivs;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Static, so it keeps its last value across instances; when the version string is empty,
     * onCreate leaves it unchanged, so it stays false unless an earlier launch set it.
     */
    public static boolean APPFIRSTSTART = false;
    private String version = "";
    private ImageView iv_appstart;
    private Context context;
    private SharedPreferences userInfo;
    private DownloadApkManager downloadApkManager;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginActivity sets APPSTART to 1 when it opens MainActivity, so a relaunch while that
        // flag is set closes this screen without showing the splash again.
        if (WarmhomeContants.APPSTART == 1) {
            this.finish();
        } else {
            context = this;
            version = WarmhomeUtils.getAppVersion(context);
            WarmhomeContants.userInfo = new UserModel();
            // 初始化数量角标
            ShoppingCartContants.initTip(context);
            setContentView(R.layout.activity_index);
            iv_appstart = (ImageView) findViewById(R.id.iv_appstart);
            Picasso.with(context).load(R.drawable.guide_01).into(iv_appstart);
            userInfo = getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
            // 版本更新后首次启动
            if (!WarmhomeUtils.isEmpty(version)) {
                // The key embeds the version (for version v it is v + "_APPFIRSTSTART"), so after
                // an update nothing is stored yet and the default true shows the guide once more.
                APPFIRSTSTART = userInfo.getBoolean(version + "_APPFIRSTSTART", true);
            }
            WarmhomeApp.getInstance().addActivity(this);
            // The splash stays for 1000 ms before the handler chooses between the guide and
            // startAppMain; onDestroy removes this message if the screen closes first.
            startLater.sendEmptyMessageDelayed(0, 1000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // 初始化软件统一字体
            FontUtils.typeFace = Typeface.createFromAsset(getAssets(), FontUtils.myface);
        }
    }

	// 延迟启动事件处理
	Handler startLater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			if (!WarmhomeUtils.isEmpty(message) && msg.arg1==1000) {
				WarmhomeUtils.toast(IndexActivity.this, message);
			}
			// The five guide pages are built once here and kept in ivs; the adapter hands out
			// these same views rather than creating new ones.
			if (APPFIRSTSTART) {
				tabpager = (ViewPager) findViewById(R.id.tabpager); // 页卡内容
				ivs = new ImageView[5];
				for (int i = 0; i < ivs.length; i++) {
					ImageView iv = new ImageView(IndexActivity.this);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);// 填充满屏幕
					int resId = 0;
					switch (i) {
                        case 0:
                            resId = R.drawable.index01;
                            break;
                        case 1:
                            resId = R.drawable.index02;
                            break;
                        case 2:
                            resId = R.drawable.index03;
                            break;
                        case 3:
                            resId = R.drawable.index04;
                            break;
                        case 4:
                            resId = R.drawable.index05;
                            break;
					}
					Picasso.with(context).load(resId).into(iv);
					ivs[i] = iv;
				}
				tabpager.setVisibility(View.VISIBLE);
				mPagerAdapter = new MyPagerAdapter();
				tabpager.setAdapter(mPagerAdapter);
				tabpager.setOnPageChangeListener(new MyOnPageChangeListener());
			} else {
				startAppMain();
			}
		};
	};

    /**
     * 进入主界面
     */
    private void startAppMain() {
        // A caller can route the launch by putting a Class under "className" in the extras; the
        // whole bundle is passed on, so the target sees the same extras.
        Bundle bundle = getIntent().getExtras();
        // 判断Intent是否回传了参数
        if (bundle != null && bundle.getSerializable("className") != null) {
            // 跳转界面
            Intent i = new Intent(IndexActivity.this, (Class<?>) bundle.getSerializable("className"));
            i.putExtras(bundle); // 传递Bundle
            startActivity(i);
            IndexActivity.this.finish();
        } else {
            // A stored "logined" value of 1 opens MainActivity with AUTOLOGIN set; any other
            // value, or none, leads to LoginActivity.
            if(userInfo.getInt("logined", 0) == 1) {
                Bundle bundlee = new Bundle();
                bundlee.putBoolean("AUTOLOGIN", true);
                WarmhomeUtils.startActivity(IndexActivity.this, MainActivity.class, true, bundlee);
                return;
            }
            WarmhomeUtils.startActivity(IndexActivity.this, LoginActivity.class, true, null);
        }
    }

    protected void onResume() {
        super.onResume();
    };

    protected void onPause() {
        super.onPause();
    };

	/**
	 * Pages are the prebuilt ivs views, so instantiateItem returns the view itself as the page key
	 * and isViewFromObject matches by identity; getCount reads ivs, which onDestroy sets to null.
	 */
	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return ivs.length;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(ivs[position]);
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(ivs[position]);
			return ivs[position];
		}
	}

    /**
     * 页卡切换监听
     */
    class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        public void onPageScrollStateChanged(int state) {}
        public void onPageSelected(int position) {
            // Only the last page (position 4 of five) gets a click listener, so the guide is left
            // only by reaching its end and tapping; the listener is set again each time that page
            // is selected.
            if (position == ivs.length - 1) {
                ivs[position].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit writes synchronously, so the next launch of the same version
                        // reads false and skips the guide.
                        userInfo.edit().putBoolean(version + "_APPFIRSTSTART", false).commit();
                        startAppMain();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, is reported as unhandled and never passed to the superclass
        // handling.
        return false;
    }

    @Override
    protected void onDestroy() {
		if (downloadApkManager != null && downloadApkManager.updateDialog != null) {
			downloadApkManager.updateDialog.cancel();
		}
		// Drops the pending delayed message, so startLater cannot build pages or start another
		// screen after this activity is gone.
		startLater.removeCallbacksAndMessages(null);
		tabpager = null;
		ivs = null;
		mPagerAdapter = null;
		setContentView(R.layout.activity_null);
		System.gc();
		super.onDestroy();
    }
}
