/*
 * Shows a shop-opening application form with a banner image sized to the screen width, three text
 * fields for shop name, applicant and phone, and a submit button. onCreate sets the layout, binds
 * the views with ButterKnife and then calls initView, which prepares the request URL, a BaseModel
 * parser and the banner load. A tap on submit copies the inputs into fields and checks that each
 * one is non-empty. It then calls submitData, which posts the inputs with the user's community
 * code and handles the reply on a Handler. A reply with code "001" clears the form.
 */
package com.rallaren.owner.view.shequgou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.module.BaseActivity;
import com.rallaren.owner.common.util.HttpRequestUtils;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.model.base.BaseModel;
import com.rallaren.owner.parser.MyParser;
import com.rallaren.owner.parser.impl.MyParserImpl;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Description :商店申请
 */
public class ShopApplyActivity extends BaseActivity {
    /**
     * TAG holds the runtime simple class name and is passed to the log and failure-toast helpers.
     */
    public final String TAG = getClass().getSimpleName();
    public Intent intent;
    public Context context;
    /**
     * 提交信息
     */
    @Bind(R.id.bt_shopApply_submit)
    Button bt_shopApply_submit;
    /**
     *商店图片
     */
    @Bind(R.id.iv_shopApply_shopImage)
    ImageView iv_shopApply_shopImage;
    /**
     * 商店名称填写
     */
    @Bind(R.id.et_shopApply_shopNameContent)
    EditText et_shopApply_shopNameContent;
    /**
     * 申请人
     */
    @Bind(R.id.et_shopApply_personContent)
    EditText et_shopApply_personContent;
    /**
     * 联系方式填写
     */
    @Bind(R.id.et_shopApply_shopPhoneContent)
    EditText et_shopApply_shopPhoneContent;
    /**
     *数据解析器
     */
    private MyParser parser;
    /**
     *数据解析类型
     */
    private Type type;
    /**
     *请求结果
     */
    private BaseModel modelResult;
    /**
     *显示加载框
     */
    private boolean isShowLoading = true;
    /**
     *消息
     */
    private Handler handler;
    /**
     * 商店名称
     */
    private String shopName = "";
    /**
     * 申请人名称
     */
    private String applyPerson = "";
    /**
     * 联系方式
     */
    private String phone = "";
    /**
     *请求地址
     */
    private String url;

    /**
     * Order matters here. The layout is set before ButterKnife.bind so that the bound views exist,
     * and initView runs last because it uses those views and the context field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopapply);
        super.onCreate(savedInstanceState);
        //注入
        ButterKnife.bind(this);
        context = this;
        //初始化
        initView();
    }
    /**
     * 功能描述：初始化视图信息
     *
     */
    private void initView() {
        //set标题
        title.setText(WarmhomeUtils.getResourcesString(context, R.string.string_shopping_shopApply));
        // url, type and parser are built once and reused by every submitData call. The parser is
        // given the BaseModel type, so replies are decoded into that class.
        url = WarmhomeContants.url_applyOpenShop;
        //解析类型
        type = new TypeToken<BaseModel>() {
        }.getType();
        //数据解析
        parser = new MyParserImpl(type);
        /**
         * 设置背景图伸缩类型
         */
        //背景图设置伸缩
        iv_shopApply_shopImage.setScaleType(ImageView.ScaleType.FIT_XY);
        //设置外边框自适应
        iv_shopApply_shopImage.setAdjustViewBounds(true);
        //获取布局参数
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_shopApply_shopImage.getLayoutParams();
        //获取屏幕宽度
        int width = WarmhomeUtils.getScreenWidth(context);
        //拼接处理屏幕大小背景图
        Picasso.with(context).load(WarmhomeContants.SHOP_IMAGE + "!" + width + "x-").into(iv_shopApply_shopImage, new com.squareup.picasso.Callback() {
            // Picasso loads SHOP_IMAGE with "!" + width + "x-" appended, so a 1080-pixel-wide
            // screen requests SHOP_IMAGE + "!1080x-". On success the captured params get a
            // WRAP_CONTENT height and the image view requests focus.
            @Override
            public void onSuccess() {
                //高度自适应
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                iv_shopApply_shopImage.requestFocus();
                iv_shopApply_shopImage.requestFocusFromTouch();
            }
            // If the load fails, the height is set to 0 and the params are reapplied, so the empty
            // banner takes no space in the layout.
            @Override
            public void onError() {
                //设置图片高为0
                lp.height = 0;
                iv_shopApply_shopImage.setLayoutParams(lp);
            }
        });
    }

    /**
     * Only the submit button is wired here. Any other id falls to the default branch, which does
     * nothing.
     */
    @OnClick({R.id.bt_shopApply_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            //提交申请
            case R.id.bt_shopApply_submit:
                //获取输入商店名称
                shopName = et_shopApply_shopNameContent.getText().toString();
                //获取申请人
                applyPerson = et_shopApply_personContent.getText().toString();
                //获得联系电话
                phone = et_shopApply_shopPhoneContent.getText().toString();
                // The fields are checked in the order shop name, applicant, phone. The first empty
                // one shows its hint toast and returns, so a filled name with an empty applicant
                // never reaches the phone check or the request.
                if (WarmhomeUtils.isEmpty(shopName)) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_hintShopName));
                    return;
                }
                if (WarmhomeUtils.isEmpty(applyPerson)) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_hintApplyPerson));
                    return;
                }
                if (WarmhomeUtils.isEmpty(phone)) {
                    WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_shopping_hintPhone));
                    return;
                }
                // Without a logged-in user the click ends silently. This check also guards
                // submitData, which reads the user's community id.
                if (WarmhomeContants.userInfo != null) {
                    //提交申请
                    submitData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：提交申请
     */
    private void submitData() {
        // A new Handler is made on each submission and passed to the request. handleMessage first
        // dismisses the loading dialog, then reads msg.obj as a Map whose "data" entry is the
        // parsed BaseModel. With no network, only a toast is shown and no request is sent.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                WarmhomeUtils.cancelDialog();
                //返回请求结果
                Map<String, Object> rMap = (Map<String, Object>) msg.obj;
                // A null map and a null "data" entry both lead to the generic request-failure
                // toast. Any code other than "001" shows the server's msg and logs it.
                if (rMap != null) {
                    //获取结果对象
                    modelResult = (BaseModel) rMap.get("data");
                    if (modelResult != null) {
                        //获取请求状态
                        String code = modelResult.code;
                        //获取请求结果
                        String message = modelResult.msg;
                        //申请成功
                        if ("001".equals(code)) {
                            //提示成功
                            WarmhomeUtils.toastFromResources(context, R.string.string_text_submitSucceed);
                            //清空输入信息
                            et_shopApply_shopNameContent.setText("");
                            et_shopApply_personContent.setText("");
                            et_shopApply_shopPhoneContent.setText("");
                        } else {
                            //失败原因
                            WarmhomeUtils.toast(context, message);
                            //打印log
                            LogUtil.w(TAG, message);
                        }
                    } else {
                        //请求失败吐司
                        WarmhomeUtils.toastRequestFailure(context, TAG);
                    }
                } else {
                    WarmhomeUtils.toastRequestFailure(context, TAG);
                }
            }

        };
        //网络判断
        if (!WarmhomeUtils.ifConnectNet(context)) {
            //无网络
            WarmhomeUtils.toastNotConnectNet(context, TAG);
        } else {
            //请求参数
            HashMap<String, String> pMap = new HashMap<>();
            //请求参数
            pMap.put("communityCode", WarmhomeContants.userInfo.getCommunityId());
            // communityCode comes from the logged-in user, while shopName, linkman and mobile are
            // the values read in onClick. isShowLoading is never changed in this class, so a
            // non-cancelable dialog is always shown before the request, and handleMessage closes
            // it.
            pMap.put("shopName", shopName);
            pMap.put("linkman", applyPerson);
            pMap.put("mobile", phone);
            //显示加载信息
            if (isShowLoading) {
                //加载Dialog
                WarmhomeUtils.showDialog(WarmhomeUtils.getResourcesString(context, R.string.string_text_loading), context);
                //设置不可取消加载框
                WarmhomeUtils.setCancelable(false);
            }
            //网络请求
            HttpRequestUtils.postRequest(url, pMap, parser, handler, context);
        }
    }

}
