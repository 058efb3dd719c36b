/*
 * Shows one picture full size and lets the user ask the caller to delete it. The path,
 * PicServices, table name and list position come from intent extras. initView first tries the
 * local path. If that path fails isStringRule or does not decode, it shows a loading dialog and
 * downloads serverpath. picHandler receives the download result, records it in the picture table
 * through PicServices, and shows the file from the map's "local" entry. A recreated instance skips
 * all of this and calls BaseActivity's startMain instead.
 */
package com.rallaren.owner.view.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rallaren.owner.R;
import com.rallaren.owner.common.db.services.PicServices;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.module.myview.MyImageView;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;

import java.util.Map;

public class BigPicActivity extends BaseActivity implements View.OnClickListener{
    private MyImageView bigpic;
    private Context context; 
    private String localpath;
    private String serverpath; 
    private PicServices services;
    private String tablename; 
    private int position = 0;
    
    /**
     * The map from getNetBitmap gets "tablename" added before updatePicDetail, so the update knows
     * which table to write. The loading dialog is cancelled whether or not the map is null.
     */
    Handler picHandler = new Handler() {
        public void handleMessage(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            if (map!=null) {
                map.put("tablename", tablename);
                services.updatePicDetail(BigPicActivity.this, "warmhome_01.db", null, 3,map, 1);
                setPic(map.get("local"));
            }
            WarmhomeUtils.cancelDialog();
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bigpic);
        super.onCreate(savedInstanceState);
        // Restored state is not rebuilt from extras; the activity hands off to startMain instead.
        if (savedInstanceState != null) {
            startMain();
        } else {
            localpath=getIntent().getStringExtra("localpath");
            serverpath=getIntent().getStringExtra("serverpath");
            services=(PicServices) getIntent().getSerializableExtra("services");
            tablename=getIntent().getStringExtra("tablename");
            // position is never used to load anything; it is only echoed back on delete so the
            // caller knows which item was chosen.
            position = getIntent().getIntExtra("position", 0);
            LogUtil.i("mj", "position:"+position);
            initView();
        }
    }
    
    @SuppressLint("InlinedApi") void initView(){
        context=this;
        int padding=WarmhomeUtils.dip2px(context, 10);
        rl_top.setBackgroundResource(R.color.color_white_translucent1);
        back.setImageResource(R.drawable.zuo_icon);
        title.setText("");
        
        iv_titleBar_right1.setImageResource(R.drawable.icon_delete);
        iv_titleBar_right1.setPadding(padding, 0, padding, 0);
        iv_titleBar_right1.setVisibility(View.VISIBLE);
        
        iv_title_line.setVisibility(View.GONE);
        bigpic=(MyImageView)findViewById(R.id.bigpic);
        iv_titleBar_right1.setOnClickListener(this);
        if(WarmhomeUtils.isStringRule(localpath)){
            // A successful local decode returns early, so no network request or loading dialog
            // happens.
            if(setPic(localpath)){
                return;
            }
        }
        WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), this);
        HttpRequestUtils.getNetBitmap(serverpath, null, null, picHandler, null);
    }

    /**
     * Returns false when FileUploadUtils.getImage yields no bitmap, which makes initView fall back
     * to the network.
     */
    private boolean setPic(String path){
        boolean result=true;
        Bitmap bm=FileUploadUtils.getImage(path, 3072);
        if(bm==null){
            result=false;
        }else{
            bigpic.setImageBitmap(bm);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Nothing is deleted here. The activity returns RESULT_OK with the position and finishes,
        // and the caller acts on that result.
        case R.id.iv_titleBar_right1:
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        default:
            break;
        }
    }
    
	@Override
	protected void onDestroy() {
		// Recycles the displayed bitmap to free its memory. The catch absorbs a null drawable or a
		// drawable that is not a BitmapDrawable.
		try {
			((BitmapDrawable) bigpic.getDrawable()).getBitmap().recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
