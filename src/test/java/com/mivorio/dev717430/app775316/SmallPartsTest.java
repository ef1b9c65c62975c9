/*
 * Unit checks for the smaller helpers. ImageLoader is tested with BitmapDecoder's size limits, its
 * cache, and a second request queued as its worker ends. ColumnGridLayoutManager is tested for its
 * column count in landscape and portrait, and ElementList for its index rules and equality. The
 * tests also cover AnimationStarter's visibility rule, Analytics logging while the session is on,
 * and the Glide setup. Each test builds its own objects, except the static BitmapDecoder limits,
 * which are reset afterwards.
 */
package com.mivorio.dev717430.app775316;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    static final String PHOTO_1 = "Gallery142338/gallery_775316_717430_142338/photo1.jpg";

    /** The analytics stand-in's log lines. */
    static List<String> analyticsLog() {
        // Gathers the messages logged under the tag "Analytics", oldest first.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageLoaderDecodesAnAssetWithinTheTextureLimitsAndCachesIt() throws Exception {
        ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
        final BitmapDrawable[] loaded = new BitmapDrawable[2];
        // The limits are static, so the finally block puts them back to 0 and later tests do not
        // keep 100.
        BitmapDecoder.maxBitmapWidth = 100;
        BitmapDecoder.maxBitmapHeight = 100;
        try {
            // An uncached path returns null and delivers its drawable later through the callback.
            assertNull(loader.load(PHOTO_1, drawable -> loaded[0] = drawable));
            loader.load("Gallery142338/none.jpg", drawable -> loaded[1] = drawable);
            for (int wait = 0; wait < 100 && loaded[0] == null; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            BitmapDecoder.maxBitmapWidth = 0;
            BitmapDecoder.maxBitmapHeight = 0;
        }
        // 240 px halved until it fits within 100.
        assertEquals(60, loaded[0].getBitmap().getWidth());
        // The missing asset never fills its slot.
        assertNull(loaded[1]);
        // The second request hits the cache and returns the same bitmap at once, so no callback is
        // needed.
        assertEquals(loaded[0].getBitmap(), loader.load(PHOTO_1, null).getBitmap());
    }

    @Test
    public void imageLoaderLoadsARequestQueuedWhileItsThreadIsEnding() throws Exception {
        // The race is timing-dependent, so it is tried 300 times with different delays.
        for (int round = 0; round < 300; round++) {
            ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
            final int[] loaded = new int[1];
            loader.load(PHOTO_1, drawable -> loaded[0]++);
            // The first photo's callback is posted just before its thread finds the queue empty.
            while (shadowOf(Looper.getMainLooper()).isIdle()) { }
            // Spins for (round % 30) * 2000 ns, from 0 up to 58 µs, to move the second request
            // across the worker's ending.
            for (long until = System.nanoTime() + (round % 30) * 2000; System.nanoTime() < until; ) { }
            loader.load(PHOTO_1.replace("photo1", "photo2"), drawable -> loaded[0]++);
            // Waits up to 400 x 5 ms, about 2 s, for both callbacks.
            for (int wait = 0; wait < 400 && loaded[0] < 2; wait++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("round " + round, 2, loaded[0]);
        }
    }

    private static RecyclerView gridInScreen() {
        // A plain activity holding only a RecyclerView with a 2-column ColumnGridLayoutManager;
        // idling runs its layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new ColumnGridLayoutManager(activity, 2));
        activity.setContentView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    private static int spanCount(RecyclerView recycler) {
        return ((ColumnGridLayoutManager) recycler.getLayoutManager()).getSpanCount();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void columnGridFitsColumnsOfTheUprightScreenInLandscapeOnly() {
        // 640 px wide, upright width 360: items near 180 px give 4 columns of 160 px.
        RecyclerView grid = gridInScreen();
        assertEquals(4, spanCount(grid));
        // Attached again, it starts from the 2 columns asked for, not from the 4 it chose.
        Activity activity = (Activity) grid.getContext();
        // Replacing the content view detaches the grid, and setting it again reattaches it.
        activity.setContentView(new View(activity));
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, spanCount(grid));

        // In portrait, a fresh grid must keep the 2 columns it was given.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-mdpi");
        assertEquals(2, spanCount(gridInScreen()));
    }

    @Test
    public void elementListKeepsItsIndexRules() {
        Element element = new Element();
        ElementList list = new ElementList(2);
        // Indexes outside 0..size-1, here 2 and -1, are ignored, so the list still equals a fresh
        // one.
        list.set(2, element);
        list.set(-1, element);
        assertEquals(new ElementList(2), list);
        assertNull(list.get(2));

        // Setting null allocates the array, so the list no longer equals a fresh one.
        list.set(0, null);
        assertNotEquals(new ElementList(2), list);

        list.set(1, element);
        assertEquals(element, list.get(1));
        list.set(1, null);
        // toString lists every index with its value, in index order.
        assertEquals(ElementList.class.getName() + "{0:null, 1:null}", list.toString());

        ElementList other = new ElementList(2);
        other.set(1, element);
        other.set(1, null);
        // Two lists that reached the same contents by the same steps are equal and hash the same.
        assertEquals(list, other);
        assertEquals(list.hashCode(), other.hashCode());
    }

    @Test
    public void animationStarterSkipsGoneViewsOnly() {
        View invisible = new View(RuntimeEnvironment.getApplication());
        invisible.setVisibility(View.INVISIBLE);
        View gone = new View(RuntimeEnvironment.getApplication());
        gone.setVisibility(View.GONE);

        // An INVISIBLE view still gets the animation; only a GONE view is skipped.
        new AnimationStarter(invisible, new AlphaAnimation(0f, 1f)).run();
        new AnimationStarter(gone, new AlphaAnimation(0f, 1f)).run();
        assertNotNull(invisible.getAnimation());
        assertNull(gone.getAnimation());
    }

    @Test
    public void analyticsLogsWhileTheSessionIsOnOnly() {
        // The application started the session, and its listener logged the launch.
        assertTrue(analyticsLog().contains("app_launch {package_name=com.mivorio.dev717430.app775316}"));

        // An empty page name adds nothing beyond package_name to the logged line.
        Analytics.logPageView("");
        assertEquals("page_view {package_name=com.mivorio.dev717430.app775316}", analyticsLog().get(analyticsLog().size() - 1));

        Analytics.endSession();
        // Once the session ends, logging is off and a banner event adds no line.
        assertFalse(Analytics.isEnabled());
        int logged = analyticsLog().size();
        Analytics.logBannerAd();
        assertEquals(logged, analyticsLog().size());
    }

    @Test
    public void glideStartsWithTheAppModule() throws Exception {
        // Reads Glide's private decodeFormat; the test expects PREFER_ARGB_8888 from the app's
        // Glide setup.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
