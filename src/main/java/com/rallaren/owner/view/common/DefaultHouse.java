/*
 * Picks the house to preselect from the user's house groups, where each group is a map with
 * communityId and a list of HouseModel. Only the group for the current community is searched.
 */
package com.rallaren.owner.view.common;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.model.HouseModel;

import java.util.HashMap;
import java.util.List;

/**
 * 新建报事、发布房源时预选的房屋
 */
public class DefaultHouse {

	/**
	 * 当前小区的房屋：只有一套时用这一套，否则用默认房屋；审核中(02)、未通过(04)的不用。没有时为null
	 */
	@SuppressWarnings("unchecked")
	public static HouseModel get() {
		List<HashMap<String, Object>> houses = WarmhomeContants.userInfo.getHouseModels();
		if (houses == null) {
			return null;
		}
		for (HashMap<String, Object> m : houses) {
			if (m.get("communityId") != null && m.get("communityId").equals(WarmhomeContants.userInfo.getCommunityId())) {
				List<HouseModel> list = (List<HouseModel>) m.get("list");
				if (list == null) {
					return null;
				}
				// Returns the first house that is either the only one or marked "Y", and is not in
				// status 02 or 04. If the default house is excluded, the result is null.
				for (HouseModel h : list) {
					if ((list.size() == 1 || "Y".equals(h.getIsDefault()))
							&& !"02".equals(h.getCertificateStatus()) && !"04".equals(h.getCertificateStatus())) {
						return h;
					}
				}
				// Stops at the first group whose communityId matches; later groups are not
				// searched.
				return null;
			}
		}
		return null;
	}
}
