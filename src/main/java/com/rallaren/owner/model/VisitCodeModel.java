/*
 * Passcodes for the user's access devices, one entry per device with code, device name and expiry
 * time. The list is serializable so the whole of it can travel to the share screen.
 */
package com.rallaren.owner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:通行密码（以"data"传给分享界面）
 */
public class VisitCodeModel implements Serializable {

	private ArrayList<DataList> dataList;// 各门禁的通行密码

	public ArrayList<DataList> getDataList() {
		return dataList;
	}

	public static class DataList implements Serializable {

		public String visitCode;// 通行密码

		public String deviceName;// 门禁名称

		public String effectDate;// 失效时间
	}
}
