/*
 * Opens each gallery's viewer straight from an intent and checks the pager's start page, the page
 * titles and captions, the photo load, swiping, and receiver cleanup on destroy. It also checks
 * the caption toggle across live pages and a recreate, and the options menu items. openViewer and
 * page are reused by ShareTest and WallpaperTest.
 */
package com.mivorio.dev717430.app775316;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    static ActivityController<? extends Activity> openViewer(String gallery, int index) throws Exception {
        // Passes the same index_position extra the gallery sends when a thumbnail is tapped.
        Intent intent = new Intent().putExtra("index_position", index);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(GalleryScreensTest.screen("Gallery" + gallery + "_Content"), intent).setup();
        // Idles so that work posted during setup, such as page creation, has run before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Activity viewer, int position) {
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        // Asks the pager's adapter for the fragment at that position and returns its view; the
        // cast requires the item to be a PhotoViewerFragment.
        Object fragment = pager.getAdapter().instantiateItem(pager, position);
        return ((PhotoViewerFragment) fragment).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Captions count as shown only when both the title and the caption are visible.
     */
    static boolean captionsShown(View page) {
        return page.findViewById(R.id.photo_title).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.photo_caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachViewerShowsTheTappedPhotoWithItsCaptionAndSwipesOn() throws Exception {
        for (int i = 0; i < GalleryScreensTest.GALLERIES.length; i++) {
            String gallery = GalleryScreensTest.GALLERIES[i];
            ActivityController<? extends Activity> controller = openViewer(gallery, 1);
            Activity viewer = controller.get();
            PhotoViewPager pager = viewer.findViewById(R.id.pager);
            // The pager must open on the index from the extra.
            assertEquals(gallery, 1, pager.getCurrentItem());
            assertEquals("Gallery " + (i + 1), viewer.getTitle().toString());

            View page = page(viewer, 1);
            // Titles read "Gallery N, photo M", where M is the position + 1, so position 1 gives
            // "photo 2".
            assertEquals("Gallery " + (i + 1) + ", photo 2", text(page, R.id.photo_title));
            assertEquals("A square", text(page, R.id.photo_caption));
            ImageView photo = page.findViewById(R.id.photo);
            // The photo loads through a posted callback, so this polls for up to about 2 s.
            for (int wait = 0; wait < 100 && photo.getDrawable() == null; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(gallery, photo.getDrawable());

            // setCurrentItem stands for a swipe; page 2 must then show photo 3.
            pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Gallery " + (i + 1) + ", photo 3", text(page(viewer, 2), R.id.photo_title));

            controller.destroy();
            // After destroy, no broadcast receiver may stay registered on the application.
            assertTrue(gallery, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        }
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveARecreate() throws Exception {
        ActivityController<? extends Activity> controller = openViewer("142350", 1);
        Activity viewer = controller.get();
        assertTrue(captionsShown(page(viewer, 1)));

        // One toggle must hide the captions on all three pages, not only on the current one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int position = 0; position < 3; position++) {
            assertEquals(false, captionsShown(page(viewer, position)));
        }

        // The toggled-off state has to come back through the recreate.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        viewer = controller.get();
        assertEquals(false, captionsShown(page(viewer, 1)));
        // The restored state is off, so the toggle turns the captions back on.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(page(viewer, 1)));
    }

    @Test
    public void shareStandsInTheActionBar() throws Exception {
        Activity viewer = openViewer("142338", 0).get();
        MenuItemImpl share = (MenuItemImpl) shadowOf(viewer).getOptionsMenu().findItem(R.id.share);
        // Share must always sit in the action bar as a button with an icon, while captions stays
        // in the menu.
        assertTrue(share.requiresActionButton());
        assertNotNull(share.getIcon());
        assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.captions));
    }
}
