/*
 * Size helpers of the app's common library: dp and px conversions with the display density.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;

public class CommonUtil {
    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return BaseActivityHelper.getScreenWidth(context);
    }
}
