/*
 * Holds process-wide cart state in static fields: a map of cart data, the current shop, and three
 * tip strings loaded from resources. putData, getData and removeData build the map key from
 * WarmhomeContants.userInfo and shop. Once a user with community id and login name is present,
 * shop.id is read, so shop must be set before these calls.
 */
package com.rallaren.owner.view.shequgou;

import android.content.Context;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MerchantsAroundModel;

import java.util.HashMap;

/**
 * Description :购物车数据
 */
public class ShoppingCartContants {
    public static String TAG = ShoppingCartContants.class.getSimpleName();
    public static HashMap<String, Object> shoppingCartData = new HashMap<>();
    public static MerchantsAroundModel.Shop shop;

    /**
     * The three tips are loaded only while TIP_OUTSTOCK4ADD is empty, so later calls reuse the
     * strings from the first call.
     */
    public static void initTip(Context context) {

        if (WarmhomeUtils.isEmpty(TIP_OUTSTOCK4ADD)) {
            TIP_OUTSTOCK4ADD = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_stockLess);
            TIP_OUTSTOCK4SUBMIT = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productLess);
            TIP_PRODUCTOVER = WarmhomeUtils.getResourcesString(context, R.string.string_shopping_productCellOver);

        }
    }

    /**
     * 缓存数据
     */
    public static void putData(Object data) {
        // Data is stored only when the user's community id and login name, the shop id and
        // non-null data are all present. Otherwise a warning is logged and the map is left
        // unchanged. For community c1, login u1 and shop 42, the key is "c1_u1_42".
        if (WarmhomeContants.userInfo == null || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getCommunityId()) || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getLoginName()) || WarmhomeUtils.isEmpty(shop.id) || data == null) {
            LogUtil.w(TAG, "购物车数据缓存");
        } else {
            shoppingCartData.put(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName() + "_" + shop.id, data);
        }
    }

    /**
     * Returns null when any key part is missing or when nothing is stored under the key.
     */
    public static Object getData() {
        Object object = null;
        if (WarmhomeContants.userInfo == null || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getCommunityId()) || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getLoginName()) || WarmhomeUtils.isEmpty(shop.id)) {
            LogUtil.w(TAG, "购物车数据获取");
        } else {
            object = shoppingCartData.get(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName() + "_" + shop.id);
        }
        return object;
    }

    /**
     * Uses the same key and guard as putData, so it removes only the cart of the current user and
     * shop.
     */
    public static void removeData() {
        if (WarmhomeContants.userInfo == null || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getCommunityId()) || WarmhomeUtils.isEmpty(WarmhomeContants.userInfo.getLoginName()) || WarmhomeUtils.isEmpty(shop.id)) {
            LogUtil.w(TAG, "购物车数据移除");
        } else {
            shoppingCartData.remove(WarmhomeContants.userInfo.getCommunityId() + "_" + WarmhomeContants.userInfo.getLoginName() + "_" + shop.id);
        }
    }

    /**
     * 库存不足提示，添加购物车用
     */
    public static String TIP_OUTSTOCK4ADD = "";
    /**
     * 库存不足提示,提交订单用
     */
    public static String TIP_OUTSTOCK4SUBMIT = "";
    /**
     * 商品数量超出限制
     */
    public static String TIP_PRODUCTOVER = "";
}
