/*
 * Device helpers of the app's common library.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DevicesUtils {
    /**
     * True on a large or extra-large screen.
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
