/*
 * Applies one asset font to every TextView in a view tree, including subclasses such as Button and
 * EditText, by recursing through ViewGroups. The first call loads the Typeface from assets and
 * caches it in a static field for all later calls.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {
    public static final String myface = "fonts/myface.TTF";
    public static final String TAG = "FontUtils";
    public static Typeface typeFace;

    public static void applyFont(final Context context, final View root) {
        if (typeFace == null) {
            typeFace = Typeface.createFromAsset(context.getAssets(),
                    myface);
        }
        try {
            // Children are visited depth-first. Views that are neither a ViewGroup nor a TextView
            // are left unchanged.
            if (root instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) root;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    applyFont(context, viewGroup.getChildAt(i));
            } else if (root instanceof TextView) {
                ((TextView) root).setTypeface(typeFace);
            }

        } catch (Exception e) {
            // Each recursive call has its own try, so an exception on one child is logged there
            // and the loop goes on with its siblings.
            LogUtil.w(TAG, "设置字体失败");
            e.printStackTrace();
        }
    }
}
