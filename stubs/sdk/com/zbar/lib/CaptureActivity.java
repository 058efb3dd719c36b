// Stand-in for the ZBar scanner's CaptureActivity (the camera QR-code scanner). No registry serves
// it and there is no camera here: a plain screen where the code's text is typed in; "确定" returns
// it as the "content" extra with RESULT_OK, as the scanner returns what it read.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallaren.owner.R;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_capture_input);
		final EditText et_content = (EditText) findViewById(R.id.et_capture_content);
		Button bt_sure = (Button) findViewById(R.id.bt_capture_sure);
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
