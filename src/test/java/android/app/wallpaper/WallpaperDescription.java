package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its method
 * signatures; SDK 35 lacks it, so WallpaperManager could not load under test without it.
 */
public final class WallpaperDescription {
}
