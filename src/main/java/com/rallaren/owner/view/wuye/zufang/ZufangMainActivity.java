/*
 * Shows the rental entry screen with two tiles: browsing rentals, which opens without checks, and
 * publishing, which first checks the user's account status. That status code is read once at
 * creation from the shared user info. Codes "04" and "05" open a reminder dialog instead of the
 * publish list. The dialog's confirm button then routes by the same code to profile completion or
 * to registration. The tiles and both dialog buttons all report to the single onClick handler.
 */
package com.rallaren.owner.view.wuye.zufang;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.usercenter.CompleteUserInfoActivity;
import com.rallaren.owner.view.usercenter.RegisterUserInfoActivity;

/**
 * 租房 Act
 */
public class ZufangMainActivity extends BaseActivity implements View.OnClickListener	{

	private RelativeLayout rl_zf, rl_fb;
	private Dialog exitDialog;
	
	/**
	 * Stays null when onCreate takes the restore path. Otherwise it holds the code at launch, so a
	 * status change made later is not seen by this screen.
	 */
	private String checkType=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
	    // The layout is set before super.onCreate, so whatever BaseActivity does during onCreate
	    // already sees this screen's views.
	    this.setContentView(R.layout.activity_zufang_main);
	    super.onCreate(savedInstanceState);
	    // On a restored instance, startMain() runs instead of initView(), so the tiles get no
	    // listeners and checkType stays null.
	    if (savedInstanceState != null) {
            startMain();
        } else {
            checkType=WarmhomeContants.userInfo.getCheckType();
            initView();
        }
	    
	    
	    
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		WarmhomeApp.getInstance().addActivity(this);//单例模式中获取唯一的Application实例
		title.setText(this.getIntent().getStringExtra("title"));
		rl_fb= (RelativeLayout) this.findViewById(R.id.rl_fb);
		rl_zf= (RelativeLayout) this.findViewById(R.id.rl_zf);
		rl_zf.setOnClickListener(this);
		rl_fb.setOnClickListener(this);

	}
	
	
	/**
	 * 判断用户状态，未完善或游客时弹出提醒并返回false
	 */
	private boolean checkType(){
	    // Example: "04" shows the incomplete-profile reminder and returns false. A null code only
	    // logs and returns false with no dialog. Any other code returns true.
	    boolean isGo=false;
	    if(checkType==null){
	        LogUtil.e("checkType-error", "");
	    }else if(checkType.equals("04")){//未完善
	        dialog(getResources().getString(R.string.checkType_title_RegisterNoComplete));
	    }else if(checkType.equals("05")){//游客
	        dialog(getResources().getString(R.string.checkType_title_Visitor));
	    }else{
	        isGo=true;
	    }
	    return isGo;
	}
	
	/**
	 * 友情提醒对话框
	 */
	protected void dialog(String content) {//友情提醒
        // Each call builds a new Dialog and overwrites exitDialog, and onClick dismisses whichever
        // dialog was stored last. The shared time-chooser layout is reused here with its time
        // section hidden.
        exitDialog = new Dialog(this,R.style.MyDialog);
        exitDialog.setContentView(R.layout.layout_dialog_choosetime);
        LinearLayout ll_exit=(LinearLayout)exitDialog.findViewById(R.id.ll_exit);
        LinearLayout ll_time=(LinearLayout)exitDialog.findViewById(R.id.ll_time);
        TextView tv_content=(TextView)exitDialog.findViewById(R.id.tv_content);
        ll_exit.setVisibility(View.VISIBLE);
        ll_time.setVisibility(View.GONE);
        Button bt_sure = (Button) exitDialog.findViewById(R.id.bt_sure);
        Button bt_cancel = (Button) exitDialog.findViewById(R.id.bt_cancel);
        tv_content.setText(content);
        bt_sure.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        exitDialog.show();

    }


	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.bt_sure://友情提醒确定
            exitDialog.dismiss();
            // This button exists only in a dialog opened by checkType(), so the code here is "04"
            // or "05" and not null.
            if(checkType.equals("04")){
                it=new Intent(this,CompleteUserInfoActivity.class);
                startActivityForResult(it, WarmhomeContants.ADDHOUSEREQUESTCODE);
            }if(checkType.equals("05")){
                // The app's tracked activities are closed before the registration screen is
                // started.
                WarmhomeApp.getInstance().exit();
                WarmhomeUtils.startActivity(this,RegisterUserInfoActivity.class,false,null);
            }
            break;
		// Browsing needs no status check. Only publishing (rl_fb) is gated.
		case R.id.rl_zf:
			it = new Intent(ZufangMainActivity.this,
					ZFRoomListActivity.class);
			startActivity(it);
			break;
		case R.id.rl_fb:
		    if(checkType()){
		        it = new Intent(ZufangMainActivity.this,
		                FBRoomListActivity.class);
		        startActivity(it);
		    }
			break;
		case R.id.bt_cancel:
		    exitDialog.dismiss();
			break;
		}
	}
	
}
