/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here: its ad is a plain
 * full-screen placeholder with a close button. It runs the pending action after close.
 */
package com.mivorio.dev717430.app775316;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class PlaceholderInterstitialHelper extends InterstitialHelperBase {
    /**
     * True from loadAd until the next display; displayAd clears it, so each load allows one
     * showing.
     */
    private boolean loaded;

    @Override
    protected int getPendingActionTiming() {
        // The pending action waits for onAdClosed; a failed display leaves it pending, as AdsTest
        // checks.
        return PendingActionTiming.AFTER_CLOSE;
    }

    @Override
    protected boolean displayAd(Activity activity) {
        // A disabled or unloaded helper, or an activity already finishing, fails without showing
        // anything or registering a receiver.
        if (!canShow() || activity.isFinishing()) {
            onAdFailed();
            return false;
        }
        // Cleared before showing, so a second display fails until loadAd runs again, e.g. through
        // AdLoader.reset.
        loaded = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        content.addView(label);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        content.addView(close);
        dialog.setContentView(content);
        // Runs for the close button and for any other dismissal; the receiver is dropped before
        // onAdClosed runs the pending action.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                appContext.unregisterReceiver(audioReceiver);
                audioReceiver = null;
                onAdClosed();
            }
        });

        // Remembers audio that the audio service pauses while the ad shows.
        appContext = activity.getApplicationContext();
        audioReceiver = new AudioServiceReceiver();
        audioResumable = true;
        // Registered on the application context, not the activity; the dismiss listener
        // unregisters it.
        appContext.registerReceiver(audioReceiver, new IntentFilter(""));
        dialog.show();
        onAdShown();
        return true;
    }

    @Override
    protected boolean canShow() {
        return enabled && loaded;
    }

    @Override
    protected boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void loadAd() {
        loaded = true;
    }
}
