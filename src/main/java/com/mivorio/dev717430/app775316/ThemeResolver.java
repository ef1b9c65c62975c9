/*
 * Looks up the theme that the manifest declares for the running activity, through PackageManager.
 */
package com.mivorio.dev717430.app775316;

import android.app.Activity;
import android.content.pm.PackageManager;

final class ThemeResolver {
    private ThemeResolver() {}

    /**
     * The theme resource that the manifest gives the activity, or its application's; 0 if none.
     */
    static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
