/*
 * Checks, through the application's PackageManager, which wallpaper-setting activities are
 * installed, and opens the system chooser. It needs MivorioApplication created, since getInstance
 * returns null before that.
 */
package com.mivorio.dev717430.app775316;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways of setting a wallpaper besides WallpaperManager.setStream.
 */
final class WallpaperHelper {
    private WallpaperHelper() {}

    /**
     * Whether an app takes the ATTACH_DATA "Set as" chooser for an image.
     */
    static boolean isChooserSupported() {
        return hasActivity(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether the system wallpaper chooser is there when no app takes the "Set as" chooser.
     */
    static boolean hasFallback() {
        return hasActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void openWallpaperChooser(Activity activity) {
        // Throws ActivityNotFoundException when nothing handles the intent; call hasFallback first
        // to check.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean hasActivity(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
