/*
 * Sends one click count for a module or ad to the server and logs the reply. requestServer4Click
 * puts moduleId and moduleType in a map and posts it through HttpRequestUtils.postRequest with a
 * CommonParser and submitHandler. The parsed reply comes back to submitHandler as a HashMap in
 * msg.obj.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.parser.impl.CommonParser;

import java.util.HashMap;

/**
 * @Description:图板统计
 */
public class TotalClickCountUtils {

	private Context context;

	public TotalClickCountUtils(Context context) {
		this.context = context;
	}

	private Handler submitHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			HashMap<String, Object> rMap = (HashMap<String, Object>) msg.obj;
			if (rMap != null) {
				// An updateResult of 0 logs success, and any other value logs updateDescript. The
				// value is cast to Integer and unboxed, so a reply map without that key throws
				// here.
				if (((Integer) rMap.get("updateResult")) == 0) {
					LogUtil.i("TotalClickCountUtils", "模块/广告：+1统计成功");
				} else {
					LogUtil.w("TotalClickCountUtils", rMap.get("updateDescript").toString());
				}
			} else {
				LogUtil.e("TotalClickCountUtils", "模块/广告：统计接口调用失败");
			}
		}
	};

	public void requestServer4Click(String moduleId, String moduleType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("moduleId", moduleId);
		map.put("moduleType", moduleType);
		HttpRequestUtils.postRequest(WarmhomeContants.appModuleHitNums, map, new CommonParser(), submitHandler,
				context);
	}

}
