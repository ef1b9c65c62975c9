/*
 * Exercises the app's navigation under Robolectric: the main list opens the tapped gallery, and
 * each gallery screen shows three thumbnails, opens its viewer behind an interstitial, and goes up
 * to the main list. The helpers screen, grid and closeAd are shared with the other tests. grid
 * must run before any view holder is read, and closeAd must run before the viewer's intent is
 * read.
 */
package com.mivorio.dev717430.app775316;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    /**
     * Ids in the order the main list shows them, so entry i is titled "Gallery " + (i + 1); for
     * example, index 3 is 142342, the screen opened by tapping position 3.
     */
    static final String[] GALLERIES = {"142338", "142339", "142341", "142342", "142343", "142344", "142345",
            "142346", "142348", "142350", "142351", "142352", "142353", "142354", "142355", "142356", "142357",
            "142358", "142359", "142360"};

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> screen(String name) throws ClassNotFoundException {
        // Loads a screen class by name so the loops can reach every gallery. Gallery screens are
        // named "Gallery" + id and their viewers "Gallery" + id + "_Content"; an unknown name
        // throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName("com.mivorio.dev717430.app775316." + name);
    }

    /** Lays out a gallery's grid so that its thumbnails exist. */
    static RecyclerView grid(Activity gallery) {
        // Runs the posted main-thread work first, so the adapter is in place before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // A zero measure spec is UNSPECIFIED. The layout into 720 x 1280 is what binds the view
        // holders; without it, findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 720, 1280);
        return recycler;
    }

    /** Closes the placeholder interstitial with its close button. */
    static void closeAd() {
        // Takes the most recent dialog to be the interstitial, and fails if it is not showing.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Reaches the close button as the second child of the content's first child, so it depends
        // on that dialog layout.
        ViewGroup content = ad.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        // Lets the work posted by the click run, so the next started activity can be read
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenListsTheGalleriesAndOpensTheOneTapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is the first child of the LinearLayout at the root of the content view.
        ListView list = (ListView) ((LinearLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);

        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Gallery 1", list.getAdapter().getItem(0));
        // Clicks position 3 with no view, which the test expects to open GALLERIES[3].
        list.performItemClick(null, 3, 3);
        assertEquals(Gallery142342.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachGalleryShowsItsThumbnailsOpensItsViewerAndGoesUp() throws Exception {
        for (int i = 0; i < GALLERIES.length; i++) {
            Activity gallery = Robolectric.buildActivity(screen("Gallery" + GALLERIES[i])).setup().get();
            assertEquals("Gallery " + (i + 1), gallery.getTitle().toString());
            RecyclerView recycler = grid(gallery);
            // Every gallery holds exactly three photos.
            assertEquals(3, recycler.getAdapter().getItemCount());
            for (int position = 0; position < 3; position++) {
                ImageView thumbnail = recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
                // Thumbnails arrive through a posted callback, so this polls for up to 100 x 20
                // ms, about 2 s, and idles the looper each time.
                for (int wait = 0; wait < 100 && thumbnail.getDrawable() == null; wait++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertNotNull(GALLERIES[i], thumbnail.getDrawable());
                // Once the drawable is set, the thumbnail must carry no tag.
                assertNull(thumbnail.getTag());
            }

            // Tapping position 1 shows the interstitial. The viewer intent is read only after
            // closeAd.
            recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
            closeAd();
            Intent viewer = shadowOf(gallery).getNextStartedActivity();
            // A short class name in the app's package starts with ".", which substring(1) drops.
            assertEquals(GALLERIES[i], "Gallery" + GALLERIES[i] + "_Content", viewer.getComponent().getShortClassName().substring(1));
            assertEquals(1, viewer.getIntExtra("index_position", -1));

            ActionBar actionBar = ((AppCompatActivity) gallery).getSupportActionBar();
            assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Up must start MainActivity through an intent, which the next started activity shows.
            shadowOf(gallery).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(gallery).getNextStartedActivity();
            assertNotNull(GALLERIES[i], up);
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        }
    }
}
