// Stand-in for the ZBar scanner's CaptureActivity (the camera QR-code scanner). No registry serves
// it and there is no camera here: a plain screen, built in code, where the code's text is typed in;
// its button returns it as the "content" extra with RESULT_OK, as the scanner returns what it read.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText et_content = new EditText(this);
		et_content.setHint("请输入二维码内容");
		Button bt_sure = new Button(this);
		bt_sure.setText(android.R.string.ok);
		layout.addView(et_content);
		layout.addView(bt_sure);
		setContentView(layout);
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("content", et_content.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
