/*
 * Displays the text decoded from a QR code, passed in the "content" extra, under a QR result
 * title. A recreated instance goes to startMain instead of showing it.
 */
package com.rallaren.owner.view.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.WarmhomeUtils;

public class ShowQRCodeContentActivity extends BaseActivity {
    private String content;
    private Context context;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_showqrcodecontent);
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            startMain();
        }else{
            context=this;
            initView();
        }
    }

    private void initView() {
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_text_QRcodeResult));
        // A missing extra yields null, which leaves the text view empty.
        content=getIntent().getStringExtra("content");
        tv_content=(TextView)findViewById(R.id.tv_content);
        tv_content.setText(content);
    }
}
