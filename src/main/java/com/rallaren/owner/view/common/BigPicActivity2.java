/*
 * Shows a picture from a URL-encoded "path" extra, scaled to fit inside the screen, and closes
 * when the picture is tapped. A recreated instance finishes immediately instead of reloading.
 */
package com.rallaren.owner.view.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;

public class BigPicActivity2 extends Activity {
    private ImageView bigpic;
    private String path;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
        } else {
            setContentView(R.layout.activity_bigpic2);
            path=getIntent().getStringExtra("path");
            initView();
        }
    }
    
    @SuppressLint("InlinedApi") void initView(){
        bigpic=(ImageView)findViewById(R.id.bigpic);
        bigpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try{
            // The path is URL-decoded as UTF-8 before loading. Picasso's error drawable covers
            // failed loads.
            Picasso.with(this).load(URLDecoder.decode(path,"utf-8"))
            .resize(WarmhomeUtils.getScreenWidth(this), WarmhomeUtils.getScreenHeight(this))
            .centerInside().error(R.drawable.icon_picture_no).into(bigpic);
        }catch(Exception e){
            // When decoding throws, for example on a malformed escape or a null path, the
            // placeholder image is set directly.
            e.printStackTrace();
            bigpic.setImageResource(R.drawable.icon_picture_no);
        }
    }
}
