/*
 * Converts dp to pixels and reports screen sizes, caching density, width and height in static
 * fields on first use so later calls ignore the Context.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * @Desc: 屏幕尺寸工具类
 */

public final class ScreenUtils {
    static float density = 0;
    static int screenWidth = 0;
    static int screenHeight = 0;

    public static int dpToPx(Context context, float dpValue) {
        // Zero means not yet read; a non-zero value is reused without rereading.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 rounds to nearest: 10 dp at density 1.5 is 15.0 + 0.5, giving 15; 3 dp gives
        // 4.5 + 0.5, giving 5.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    public static int getRealScreenWidth(final WindowManager windowManager) {
        final Display display = windowManager.getDefaultDisplay();

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is called by reflection; any failure, including a missing method,
            // returns 0 instead of a width.
            final Class displayClass = Class.forName("android.view.Display");
            final Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();

            return 0;
        }

        return displayMetrics.widthPixels;
    }
}
