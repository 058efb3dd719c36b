/*
 * Shows one shop's details, read from the Serializable "Shop" extra of the starting intent, and
 * closes when the close image is tapped. onCreate sets the layout, binds the views through
 * ButterKnife, reads the shop and then calls setData. setData fills each text view from the shop,
 * and hides with GONE those whose field is empty, except the delivery line, which is always
 * filled. Binding has to come before setData, because setData writes to the bound fields.
 */
package com.rallaren.owner.view.shequgou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.MerchantsAroundModel;

public class MerchantsInfosActivity extends Activity {

    public final String TAG = this.getClass().getSimpleName();
    public Context context;
    /**
     * Null when the intent has no "Shop" extra; the views then keep whatever the layout gives
     * them.
     */
    private MerchantsAroundModel.Shop shop;
    public Intent intent;
    @Bind(R.id.tv_merchantInfos_shopName)
    TextView tv_merchantInfos_shopName;
    @Bind(R.id.tv_merchantInfos_businessTime)
    TextView tv_merchantInfos_businessTime;
    @Bind(R.id.iv_merchantInfos_close)
    ImageView iv_merchantInfos_close;
    @Bind(R.id.tv_merchantInfos_address)
    TextView tv_merchantInfos_address;
    @Bind(R.id.tv_merchantInfos_deliveryDesc)
    TextView tv_merchantInfos_deliveryDesc;
    @Bind(R.id.tv_merchantInfos_freeShipping)
    TextView tv_merchantInfos_freeShipping;
    @Bind(R.id.tv_merchantInfos_shopNoticeContent)
    TextView tv_merchantInfos_shopNoticeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before ButterKnife.bind, because binding looks up every view id
        // in it.
        setContentView(R.layout.layout_merchant_infos);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        context = this;
        // The cast fails if the "Shop" extra holds some other type.
        shop = (MerchantsAroundModel.Shop)getIntent().getSerializableExtra("Shop");
        setData();
    }

    private void setData() {
        if (shop != null){
            if (!WarmhomeUtils.isEmpty(shop.name)) {
                tv_merchantInfos_shopName.setText(shop.name);
            }else {
                tv_merchantInfos_shopName.setVisibility(View.GONE);
            }
            // Both times are needed: for example "09:00" and "21:00" give "09:00-21:00" followed
            // by the business-hours text.
            if (!WarmhomeUtils.isEmpty(shop.openTime) && !WarmhomeUtils.isEmpty(shop.closeTime)) {
                tv_merchantInfos_businessTime.setText(shop.openTime + "-" +shop.closeTime+ WarmhomeUtils.getResourcesString(context,R.string.string_shopping_business));
            }else {
                tv_merchantInfos_businessTime.setVisibility(View.GONE);
            }
            if (!WarmhomeUtils.isEmpty(shop.address)) {
                tv_merchantInfos_address.setText(shop.address);
            }else {
                tv_merchantInfos_address.setVisibility(View.GONE);
            }
            // Stays empty when the unit is empty or unrecognised, or when it is "3" and the period
            // is empty.
            String deliveryTime="";
            if (!WarmhomeUtils.isEmpty(shop.deliveryPeriodUnit)) {
                // The unit code picks the word: "1" minutes, "2" hours, "3" days; for example
                // period "30" with unit "1" gives "30", then the minutes text, then the delivery
                // text.
                if ("1".equals(shop.deliveryPeriodUnit)) {
                    deliveryTime =shop.deliveryPeriod + WarmhomeUtils.getResourcesString(context,R.string.string_text_minutes)+WarmhomeUtils.getResourcesString(context,R.string.string_shopping_sendTo);
                }else if ("2".equals(shop.deliveryPeriodUnit)) {
                    deliveryTime =shop.deliveryPeriod + WarmhomeUtils.getResourcesString(context,R.string.string_text_hour)+WarmhomeUtils.getResourcesString(context,R.string.string_shopping_sendTo);
                }else if ("3".equals(shop.deliveryPeriodUnit)) {
                    if (!WarmhomeUtils.isEmpty(shop.deliveryPeriod)) {
                        // A period of one day shows only the next-day text; "2" gives "2", then
                        // the days text, then the delivery text.
                        if ("1".equals(shop.deliveryPeriod)) {
                            deliveryTime = WarmhomeUtils.getResourcesString(context,R.string.string_shopping_nextDayTo);
                        }else {
                            deliveryTime = shop.deliveryPeriod + WarmhomeUtils.getResourcesString(context,R.string.string_text_days)+WarmhomeUtils.getResourcesString(context,R.string.string_shopping_sendTo);
                        }
                    }
                }
            }
            // This view is never hidden; the amount and the fee are appended exactly as stored,
            // separated by four spaces, and deliveryTime may be empty.
            tv_merchantInfos_deliveryDesc.setText(
                    WarmhomeUtils.getResourcesString(context,R.string.string_merchants_deliveryFee)+shop.deliveryAmount + "    "+WarmhomeUtils.getResourcesString(context,R.string.string_merchants_deliveryCosts)+shop.deliveryFee + "    "
                    + deliveryTime);
            // A threshold of "0" is treated like no threshold and hides the line; otherwise, for
            // example, "50" is put into the format string's placeholder.
            if (!WarmhomeUtils.isEmpty(shop.freeDeliveryAmount) && !"0".equals(shop.freeDeliveryAmount)) {
                tv_merchantInfos_freeShipping.setText(String.format(WarmhomeUtils.getResourcesString(context,R.string.string_merchants_freeShipping),shop.freeDeliveryAmount));
            }else {
                tv_merchantInfos_freeShipping.setVisibility(View.GONE);
            }
            if (!WarmhomeUtils.isEmpty(shop.shopDesc)) {
                tv_merchantInfos_shopNoticeContent.setText(shop.shopDesc);
            }else {
                tv_merchantInfos_shopNoticeContent.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.iv_merchantInfos_close})
    public void onClick(View v) {
        // Only the close id is handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.iv_merchantInfos_close:
                // Ends this activity, which returns the user to the previous screen.
                finish();
                break;
        }
    }
}
