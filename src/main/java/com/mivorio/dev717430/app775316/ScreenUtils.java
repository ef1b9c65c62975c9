/*
 * Reads the screen from the context's resources: whether the current orientation is landscape, and
 * the portrait width, e.g. 1080 for a 1080x1920 screen in either orientation.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

final class ScreenUtils {
    private ScreenUtils() {}

    /**
     * Columns are adjusted in landscape, where the view is wider than the portrait screen.
     */
    static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The width of the screen held upright: its shorter side, in pixels.
     */
    static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
