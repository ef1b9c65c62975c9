/*
 * Covers sharing: a long press on a gallery thumbnail (menu group 3), the viewer's share item, and
 * the viewer's long press all start a chooser around ACTION_SEND with a uri from the app's
 * FileAssetProvider. The provider serves asset bytes by their path under its authority, reports a
 * type, name and size, and refuses a missing asset. Gallery and menu helpers come from
 * WallpaperTest.
 */
package com.mivorio.dev717430.app775316;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Provider uris are this prefix followed by the asset path.
     */
    static final String PROVIDER = "content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/";
    /**
     * The second photo of Gallery142345, the one at grid position 1.
     */
    static final String PHOTO_2 = "Gallery142345/gallery_775316_717430_142345/photo2.jpg";

    /** Checks the started share chooser and returns the uri it sends. */
    static Uri sharedUri(Activity activity) {
        // The chooser must wrap an ACTION_SEND of image/jpeg; the EXTRA_STREAM uri is returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static byte[] read(Uri uri) throws Exception {
        // Opens through the content resolver, so the bytes come from the provider.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void galleryLongPressSharesThePhotoThroughTheProvider() throws Exception {
        Activity gallery = WallpaperTest.gallery();
        // Group 3 is the share item; position 1 maps to photo2.jpg.
        gallery.onContextItemSelected(WallpaperTest.contextItem(gallery, WallpaperTest.galleryThumbnail(gallery, 1), 3));
        Uri uri = sharedUri(gallery);
        assertEquals(PROVIDER + PHOTO_2, uri.toString());
        assertArrayEquals(WallpaperTest.asset(PHOTO_2), read(uri));
    }

    @Test
    public void galleryPhotoLeftEmptyInItsListIsNotShared() throws Exception {
        Activity gallery = WallpaperTest.gallery();
        final Resources resources = gallery.getResources();
        // Replaces AppCompatActivity's private mResources by reflection, so the gallery reads its
        // photo list through the override below. The field name must match the support library's.
        Field appResources = AppCompatActivity.class.getDeclaredField("mResources");
        appResources.setAccessible(true);
        appResources.set(gallery, new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] entries = resources.getStringArray(id);
                // Only the photo list of Gallery142345 is changed, and only entry 1, which is
                // photo 2.
                if (id == R.array.Gallery142345_photo_files) {
                    // An empty item reads back as an empty string of its own, not as the literal.
                    entries[1] = new String("");
                }
                return entries;
            }
        });
        gallery.onContextItemSelected(WallpaperTest.contextItem(gallery, WallpaperTest.galleryThumbnail(gallery, 1), 3));
        // With that entry empty, nothing may be started.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void viewerShareItemSharesTheShownPhoto() throws Exception {
        Activity viewer = PhotoViewerTest.openViewer("142345", 1).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertEquals(PROVIDER + PHOTO_2, sharedUri(viewer).toString());

        // A long press on the shown photo with group 3 shares the same uri as the menu item.
        viewer.onContextItemSelected(WallpaperTest.contextItem(viewer, PhotoViewerTest.page(viewer, 1).findViewById(R.id.photo), 3));
        assertEquals(PROVIDER + PHOTO_2, sharedUri(viewer).toString());
    }

    @Test
    public void providerDescribesThePhotoAndRefusesAMissingOne() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri photo = Uri.parse(PROVIDER + PHOTO_2);
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment, and the size must equal the asset's byte
            // count.
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(WallpaperTest.asset(PHOTO_2).length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        }

        Uri missing = Uri.parse(PROVIDER + "Gallery142345/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // For a missing asset, the cursor has no SIZE column at all.
            assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
        try {
            read(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening a missing asset must fail with FileNotFoundException and this exact message.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }
}
