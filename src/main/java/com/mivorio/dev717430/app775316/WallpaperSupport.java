/*
 * Asks WallpaperManager whether wallpapers may be set, making each call only on versions that have
 * it: isSetWallpaperAllowed from API 24, isWallpaperSupported from API 23. Below 23 it always
 * answers false.
 */
package com.mivorio.dev717430.app775316;

import android.app.WallpaperManager;
import android.os.Build;

final class WallpaperSupport {
    private WallpaperSupport() {}

    /**
     * True where this device does not let the app set a wallpaper, as WallpaperManager answers.
     */
    static boolean isDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
    }
}
