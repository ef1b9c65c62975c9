/*
 * Tests the set-as-wallpaper flow. Context-menu group 1, or the viewer's menu item, copies the
 * shown asset into a folder under the public Pictures directory and looks it up in the media
 * store. It then starts an ACTION_ATTACH_DATA chooser on a media store uri. The tests also cover
 * the storage permission request and its rationale dialog, the fallbacks when no app can handle
 * the chooser, and the hiding of the option where wallpapers are forbidden. A LegacyMediaStore is
 * installed before every test, and its cursors are checked for closing.
 */
package com.mivorio.dev717430.app775316;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    static final String PHOTO_2 = "Gallery142345/gallery_775316_717430_142345/photo2.jpg";

    /**
     * The provider installed for the current test; its cursors list shows each lookup.
     */
    LegacyMediaStore mediaStore;

    @Before
    public void installLegacyMediaStore() {
        // Registers under MediaStore.AUTHORITY, so the app's media store inserts and queries reach
        // this provider.
        mediaStore = Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** Opens the long-press menu of a view and picks the item of the given group, if it has one. */
    static MenuItem contextItem(Activity activity, View view, int group) {
        // Builds a real context menu and lets the view's own listener fill it, as a long press
        // would.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // Returns null when the group is absent, which tests use to check that an item is hidden.
        return null;
    }

    /**
     * All single-gallery tests use Gallery142345, with its grid laid out.
     */
    static Activity gallery() {
        Activity gallery = Robolectric.buildActivity(Gallery142345.class).setup().get();
        GalleryScreensTest.grid(gallery);
        return gallery;
    }

    static View galleryThumbnail(Activity gallery, int position) {
        // Lays the grid out again and returns the item view at that position.
        return GalleryScreensTest.grid(gallery).findViewHolderForAdapterPosition(position).itemView;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** The copy in Pictures/<the gallery's folder>/ of that name. */
    static File copy(String name) {
        // Exactly one folder may exist under Pictures; zero or several fail here.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertNotNull(folders);
        assertEquals(1, folders.length);
        return new File(folders[0], name);
    }

    /** Checks that the "Set as" chooser was started on a MediaStore uri. */
    static void assertSetAsChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The data uri must be a row under the external images uri, as the media store lookup
        // returns.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void galleryMenuCopiesPhotoTwoAndStartsTheSetAsChooser() throws Exception {
        grantStorage();
        Activity gallery = gallery();

        // The first copy is named wallpaper.jpg.
        gallery.onContextItemSelected(contextItem(gallery, galleryThumbnail(gallery, 1), 1));
        assertArrayEquals(asset(PHOTO_2), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertSetAsChooser(gallery);

        // A second copy of the same photo does not overwrite the first; it becomes wallpaper1.jpg.
        gallery.onContextItemSelected(contextItem(gallery, galleryThumbnail(gallery, 1), 1));
        assertArrayEquals(asset(PHOTO_2), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertSetAsChooser(gallery);
    }

    @Test
    public void viewerMenuItemAndLongPressSetTheShownPhoto() throws Exception {
        grantStorage();
        Activity viewer = PhotoViewerTest.openViewer("142345", 1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset(PHOTO_2), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertSetAsChooser(viewer);

        View photo = PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo);
        // A long press on the viewer's photo takes the same path as the menu item.
        viewer.onContextItemSelected(contextItem(viewer, photo, 1));
        assertTrue(copy("wallpaper1.jpg").exists());
        assertSetAsChooser(viewer);
    }

    @Test
    public void everyScreenClosesItsMediaStoreLookup() throws Exception {
        grantStorage();
        for (String gallery : GalleryScreensTest.GALLERIES) {
            Activity index = Robolectric.buildActivity(GalleryScreensTest.screen("Gallery" + gallery)).setup().get();
            index.onContextItemSelected(contextItem(index, GalleryScreensTest.grid(index).findViewHolderForAdapterPosition(1).itemView, 1));
            Activity viewer = PhotoViewerTest.openViewer(gallery, 1).get();
            shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
            // Each gallery screen and its viewer make one lookup each, so two cursors, both
            // closed. The list is cleared for the next gallery.
            assertEquals(gallery, 2, mediaStore.cursors.size());
            for (Cursor cursor : mediaStore.cursors) {
                assertTrue(gallery, cursor.isClosed());
            }
            mediaStore.cursors.clear();
        }
    }

    @Test
    public void withoutPermissionItAsksAndGoesOnWhenGranted() throws Exception {
        Activity gallery = gallery();
        gallery.onContextItemSelected(contextItem(gallery, galleryThumbnail(gallery, 1), 1));
        // Without permission, the flow requests it with request code 2 instead of copying.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Robolectric records the permission request as a started activity with this action, and
        // nothing else may be started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        grantStorage();
        // Delivering a granted result resumes the copy and starts the chooser.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(copy("wallpaper.jpg").exists());
        assertSetAsChooser(gallery);
    }

    @Test
    public void rationaleDialogRequestsOnOkOnly() throws Exception {
        // With a rationale due, set_as_wallpaper shows a dialog first. Cancel requests nothing; OK
        // requests with code 2.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity viewer = PhotoViewerTest.openViewer("142345", 1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheAssetBecomesTheWallpaper() throws Exception {
        grantStorage();
        // With activity checks on, starting an intent that nothing resolves fails, so the chooser
        // cannot open. The asset is then set directly through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity gallery = gallery();

        gallery.onContextItemSelected(contextItem(gallery, galleryThumbnail(gallery, 1), 1));
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The success toast appears only after the wallpaper-changed broadcast arrives.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForTheChooserTheSystemWallpaperChooserOpensWhereThereIsOne() throws Exception {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
        // Registers an activity for ACTION_SET_WALLPAPER with the default category. With a handler
        // present, the flow opens that activity and sets no bitmap itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
        Activity viewer = PhotoViewerTest.openViewer("142345", 1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void whereTheDeviceForbidsWallpapersNoScreenOffersIt() throws Exception {
        // With wallpapers disallowed, the gallery's long-press menu lacks group 1 but keeps group
        // 3. The viewer's menu lacks set_as_wallpaper but keeps captions.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Activity gallery = gallery();
        assertNull(contextItem(gallery, galleryThumbnail(gallery, 1), 1));
        assertNotNull(contextItem(gallery, galleryThumbnail(gallery, 1), 3));

        Activity viewer = PhotoViewerTest.openViewer("142345", 1).get();
        Menu menu = shadowOf(viewer).getOptionsMenu();
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertFalse(menu.findItem(R.id.captions) == null);
    }
}
