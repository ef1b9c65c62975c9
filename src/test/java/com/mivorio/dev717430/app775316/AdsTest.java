/*
 * Robolectric tests for the ad path. They check the banners each screen adds and logs, and the
 * interstitial that holds back a thumbnail's viewer until it is closed. They trace each
 * pending-action timing on a helper the test controls, check the shared helper's failure on a
 * finishing activity, and check that the session ends when the main screen finishes.
 */
package com.mivorio.dev717430.app775316;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Reads the text of the ad layout's first child, the TextView that AdLoader adds.
     */
    static String banner(LinearLayout adLayout) {
        return ((TextView) adLayout.getChildAt(0)).getText().toString();
    }

    static boolean audioReceiverRegistered() {
        // An AudioServiceReceiver is registered on the application from display until dismissal,
        // so this tells whether the interstitial is up.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof InterstitialHelperBase.AudioServiceReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screensShowThePlaceholderBannerAndLogIt() throws Exception {
        Activity gallery = Robolectric.buildActivity(Gallery142338.class).setup().get();
        assertEquals("Ad \u00b7 CONTENT", banner(gallery.findViewById(R.id.contentAdLayout)));
        Activity viewer = PhotoViewerTest.openViewer("142358", 0).get();
        assertEquals("Ad \u00b7 BANNER", banner(viewer.findViewById(R.id.contentAdLayout)));

        List<String> log = SmallPartsTest.analyticsLog();
        // The parameter map's iteration order is not fixed, so both orders are accepted.
        assertTrue(log.contains("page_view {package_name=com.mivorio.dev717430.app775316, activity_type=Photo Index}")
                || log.contains("page_view {activity_type=Photo Index, package_name=com.mivorio.dev717430.app775316}"));
        assertTrue(log.contains("banner_ad {package_name=com.mivorio.dev717430.app775316}"));
    }

    @Test
    public void thumbnailTapShowsTheInterstitialAndOpensTheViewerAfterItCloses() throws Exception {
        Activity gallery = Robolectric.buildActivity(Gallery142341.class).setup().get();
        // Position 2 is the third thumbnail; the tap shows the ad and holds the viewer back.
        GalleryScreensTest.grid(gallery).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(audioReceiverRegistered());

        GalleryScreensTest.closeAd();
        // The viewer starts only after the ad closes, carrying the tapped index.
        assertEquals(2, shadowOf(gallery).getNextStartedActivity().getIntExtra("index_position", -1));
        assertFalse(audioReceiverRegistered());
    }

    /** A helper whose timing and load state the test sets. */
    static final class TimedHelper extends InterstitialHelperBase {
        int timing;
        boolean loaded = true;

        /**
         * displayAd and canShow always succeed, so only timing and loaded steer showAd.
         */
        @Override protected int getPendingActionTiming() { return timing; }
        @Override protected boolean displayAd(Activity activity) { return true; }
        @Override protected boolean canShow() { return true; }
        @Override protected boolean isLoaded() { return loaded; }
        @Override protected void loadAd() { }
    }

    @Test
    public void showAdRunsThePendingActionWhenItsTimingSays() {
        final int[] runs = new int[1];
        Runnable action = () -> runs[0]++;
        TimedHelper helper = new TimedHelper();

        // BEFORE_AD runs the action inside showAd and not again on close: 1 run.
        helper.timing = PendingActionTiming.BEFORE_AD;
        assertTrue(helper.showAd(action));
        assertEquals(1, runs[0]);
        helper.onAdClosed();
        assertEquals(1, runs[0]);

        // AFTER_SHOW also runs it during showAd: 2.
        helper.timing = PendingActionTiming.AFTER_SHOW;
        helper.showAd(action);
        assertEquals(2, runs[0]);

        // AFTER_CLOSE ignores the failure and runs on close: 3.
        helper.timing = PendingActionTiming.AFTER_CLOSE;
        helper.showAd(action);
        helper.onAdFailed();
        assertEquals(2, runs[0]);
        helper.onAdClosed();
        assertEquals(3, runs[0]);

        // AFTER_CLOSE_OR_FAILURE runs on the failure: 4.
        helper.timing = PendingActionTiming.AFTER_CLOSE_OR_FAILURE;
        helper.showAd(action);
        helper.onAdFailed();
        assertEquals(4, runs[0]);

        // An unloaded helper returns false and runs the action at once: 5.
        helper.timing = PendingActionTiming.AFTER_CLOSE;
        helper.loaded = false;
        assertFalse(helper.showAd(action));
        assertEquals(5, runs[0]);
    }

    @Test
    public void theProgramsInterstitialKeepsTheActionPendingWhenItFails() {
        // A finished activity makes displayAd fail.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().finish();
        final int[] runs = new int[1];
        InterstitialHelperBase interstitial = AdLoader.getInterstitial();

        // showAd takes the action, but after the failed display it stays pending, with no run and
        // no receiver.
        assertTrue(interstitial.showAd(() -> runs[0]++));
        assertFalse(interstitial.displayAd(controller.get()));
        assertEquals(0, runs[0]);
        assertFalse(audioReceiverRegistered());
    }

    @Test
    public void finishingTheMainScreenEndsTheAnalyticsSession() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(SmallPartsTest.analyticsLog().contains("page_view {package_name=com.mivorio.dev717430.app775316, activity_type=Main}")
                || SmallPartsTest.analyticsLog().contains("page_view {activity_type=Main, package_name=com.mivorio.dev717430.app775316}"));
        // Analytics stays on while the main screen lives, and turns off once its finishing destroy
        // runs.
        assertTrue(Analytics.isEnabled());
        controller.get().finish();
        controller.destroy();
        assertFalse(Analytics.isEnabled());
    }
}
