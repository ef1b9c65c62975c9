/*
 * Gives every screen one template. onCreate runs the subclass hooks in a fixed order: detail theme
 * overlay, super, layout, action bar, then page view. The home button becomes a jump back to the
 * first named parent.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate applies the hooks that each screen overrides: its layout, its
 * action bar, its detail style, Up to its parent and a page view for analytics.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides whether a screen shows Up to its parent. The "material" style has the Up
     * arrow, which the platform draws from API 21 (Lollipop) on.
     */
    public static class ActivityHelper {
        /**
         * E.g. "material" on API 19 gives false, and any other style gives false on every version.
         */
        public boolean isParentReachable(Context context, String style) {
            return "material".equals(style)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay goes on the theme before super.onCreate and setContentView, so the window
        // and the inflated views are built from it.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // This is null when the theme has no action bar; then both toolbar hooks are skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // Logged on every onCreate, so a screen recreated on rotation logs another page view.
        Analytics.logPageView(getActivityTypeForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home on a screen that allows Up is handled here; everything else, including a
        // screen with no parents, goes to the default handling.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            String[] parents = getParentClassNamesArray();
            if (parents != null && parents.length > 0) {
                Intent intent = new Intent().setClassName(this, parents[0]);
                // CLEAR_TOP with SINGLE_TOP returns to an existing parent instance and closes the
                // screens above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
