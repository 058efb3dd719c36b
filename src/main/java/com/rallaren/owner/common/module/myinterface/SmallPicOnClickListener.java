/*
 * Click handler that opens BigPicActivity2 for one image: the URL given at construction is passed
 * in the "path" extra, and the stored context starts the activity.
 */
package com.rallaren.owner.common.module.myinterface;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rallaren.owner.view.common.BigPicActivity2;

public class SmallPicOnClickListener implements View.OnClickListener {
	
	Context context;
	String bigPicUrl;

	public SmallPicOnClickListener(Context context,
			String bigPicUrl) {
		this.context = context;
		this.bigPicUrl = bigPicUrl;
	}

	@Override
	public void onClick(View arg0) {
		Intent it = new Intent(context, BigPicActivity2.class);
		it.putExtra("path", bigPicUrl);
		context.startActivity(it);
	}

}
