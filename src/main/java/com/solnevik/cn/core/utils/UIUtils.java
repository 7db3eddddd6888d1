/*
 * Converts sizes using the display density: dip2px rounds to the nearest pixel, e.g. 3dp at
 * density 2.75 gives 8.25 + 0.5 = 8.75, truncated to 8, and getScreenWidthDp divides the pixel
 * width by the density.
 */
package com.solnevik.cn.core.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UIUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float getScreenWidthDp(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().density;
    }
}
