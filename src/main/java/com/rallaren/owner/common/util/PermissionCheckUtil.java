/*
 * Gates features on the logged-in user's checkType in WarmhomeContants.userInfo. checkIsRegister
 * blocks only "05", and checkIsRegisterOrAttestation blocks "04" and "05". A blocked check shows a
 * shared dialog and returns false; missing user info shows a service-error toast instead. The
 * confirm button acts on the current checkType: "04" opens CompleteUserInfoActivity for a result,
 * and "05" exits the app and opens RegisterUserInfoActivity. selectDialog holds at most one dialog
 * at a time. It is cleared by either button or when the dialog's window detaches, which lets the
 * next blocked check show a new one.
 */
package com.rallaren.owner.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.owner.R;
import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.view.main.WarmhomeApp;
import com.rallaren.owner.view.usercenter.CompleteUserInfoActivity;
import com.rallaren.owner.view.usercenter.RegisterUserInfoActivity;

public class PermissionCheckUtil {
    /**
     * While non-null, dialog() does nothing, so a second blocked check neither stacks a dialog nor
     * changes the shown text.
     */
    private static Dialog selectDialog = null;


    public static boolean checkIsRegister(final Context context) {

        if (WarmhomeContants.userInfo == null) {
            WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_serviceErr));
            LogUtil.e("checkType-error", "");
            return false;
        } else {
            String checkType = WarmhomeContants.userInfo.getCheckType();
            // Null or empty fails quietly, with no dialog and no toast.
            if (WarmhomeUtils.isEmpty(checkType)) {
                LogUtil.e("checkType-error", "");
                return false;
            } else {
                // Any other non-empty value, such as "04", passes here.
                if (checkType.equals("05")) {
                    dialog(context, context.getResources().getString(R.string.checkType_title_Visitor));
                    return false;
                } else {
                    return true;
                }
            }
        }

    }

    public static boolean checkIsRegisterOrAttestation(final Context context) {

        if (WarmhomeContants.userInfo != null) {
            String checkType = WarmhomeContants.userInfo.getCheckType();
            // Only null is rejected here, so an empty checkType returns true, unlike
            // checkIsRegister, which uses isEmpty.
            if (checkType == null) {
                LogUtil.e("checkType-error", "");
                return false;
            } else {
                if (checkType.equals("04")) {

                    dialog(context, context.getResources().getString(R.string.checkType_title_RegisterNoComplete));
                    return false;
                } else if (checkType.equals("05")) {
                    dialog(context, context.getResources().getString(R.string.checkType_title_Visitor));
                    return false;
                } else {
                    return true;
                }
            }
        } else {

            WarmhomeUtils.toast(context, WarmhomeUtils.getResourcesString(context, R.string.string_text_serviceErr));
            return false;
        }

    }

    private static void dialog(final Context context, String content) {
        if (selectDialog == null) {
            selectDialog = new Dialog(context, R.style.MyDialog);
            selectDialog.setContentView(R.layout.layout_dialog_choosetime);
            selectDialog.setCancelable(false);
            LinearLayout ll_exit = (LinearLayout) selectDialog.findViewById(R.id.ll_exit);
            LinearLayout ll_time = (LinearLayout) selectDialog.findViewById(R.id.ll_time);
            TextView tv_content = (TextView) selectDialog.findViewById(R.id.tv_content);
            ll_exit.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.GONE);
            Button bt_sure = (Button) selectDialog.findViewById(R.id.bt_sure);
            Button bt_cancel = (Button) selectDialog.findViewById(R.id.bt_cancel);
            tv_content.setText(content);
            bt_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectDialog.dismiss();
                    selectDialog = null;
                    // 跳转页面
                    String checkType = WarmhomeContants.userInfo.getCheckType();
                    if (checkType.equals("04")) {
                        Intent intent = new Intent(context, CompleteUserInfoActivity.class);
                        ((Activity) context).startActivityForResult(intent,
                                WarmhomeContants.ADDHOUSEREQUESTCODE);

                    } else if (checkType.equals("05")) {
                        // The app exits before RegisterUserInfoActivity is started.
                        WarmhomeApp.getInstance().exit();
                        WarmhomeUtils.startActivity((Activity) context, RegisterUserInfoActivity.class, false, null);
                    }
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDialog.dismiss();
                    selectDialog = null;
                }
            });
            // Captures this dialog so the detach callback clears the field only if it still points
            // to this dialog, not to a newer one created after a button had already nulled it.
            final Dialog shown = selectDialog;
            selectDialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (selectDialog == shown) {
                        selectDialog = null;
                    }
                }
            });
            selectDialog.show();
            WarmhomeUtils.cancelDialog();
        }
    }
}
