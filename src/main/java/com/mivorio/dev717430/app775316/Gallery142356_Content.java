/*
 * Shows a swipeable gallery of photos bundled as app assets, with one PhotoViewerFragment per
 * page, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * onCreate wires a PhotoPagerAdapter to the pager; the adapter builds pages from three parallel
 * string arrays and keeps weak references to the fragments it hands out, so caption changes can
 * reach pages that already exist. A wallpaper request goes through requestStoragePermission, which
 * either asks for write-storage permission and resumes in onRequestPermissionsResult, or calls
 * setAsWallpaper at once. setAsWallpaper exports the asset to a Pictures subfolder, finds or
 * inserts it in MediaStore and offers a "set as" chooser, falling back to WallpaperManager. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast only while a
 * direct wallpaper set is pending.
 */
package com.mivorio.dev717430.app775316;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery142356_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int selectedIndex = -1;

    PhotoPagerAdapter adapter;

    PhotoViewPager pager;

    /**
     * Static, so one helper is shared by every instance of this activity; here it only answers
     * isParentReachable.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();


    //region Caption Visibility
    private boolean captionsVisible;
    /**
     * Sets the caption state when there is no saved state; when false, the captions menu item is
     * also removed in onCreateOptionsMenu.
     */
    private boolean captionsEnabledByDefault = true;
    //endregion

    //region Wallpaper
    private boolean wallpaperSupported = !WallpaperSupport.isDisabled();
    /**
     * Set true only just before a direct WallpaperManager.setStream call and reset on failure or
     * after the toast, so ACTION_WALLPAPER_CHANGED from other sources shows no toast.
     */
    private boolean wallpaperPending = false;
    //endregion



    private boolean shareEnabled = true;

    private boolean scrollToIntentIndex = true;

    /**
     * Created in onCreate and handed to every fragment built in getItem, so all pages share one
     * loader.
     */
    private ImageLoader imageLoader = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142356_activity_title);

        // Restore the Instance State Information
        if (savedInstanceState != null) {
            // The "CaptionState" key must match the one written in onSaveInstanceState; a missing
            // key defaults to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabledByDefault;
        }

        // Instantiate the photo store, which is an instance of the ImageLoader class
        imageLoader = ImageLoader.create(this);

        // Set up the wallpaper changed receiver
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the pager is set up and must stay paired with unregisterReceiver in
        // onDestroy, or the activity leaks the receiver.
        registerReceiver(wallpaperChangedReceiver, iFilter);

        // Instantiate the adapter and assign it to the view pager
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(adapter);
        // Makes this activity receive scroll and selection events so caption state can be pushed
        // to pages as they appear.
        pager.setOnPageChangeListener(this);

        if (scrollToIntentIndex == true) {
            // Scroll to the indicated photo
            int indexPosition = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // A missing extras bundle or missing key both yield -1, which leaves the pager on
                // its first page.
                indexPosition = extras.getInt("index_position", -1);
            }
            if (indexPosition != -1) {
                // smoothScroll is false, so the pager jumps straight to the requested photo
                // without animating through earlier ones.
                pager.setCurrentItem(indexPosition, false);

            }
        }


        // Load and display the banner ad
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdConfig.AdPlacement.BANNER);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }




    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);

     }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142356_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts; any other style from
        // the superclass passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;


    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    private void updateFragment(int position, boolean captionsVisible, boolean animate) {
        // Needed because onPageScrolled also asks for position i + 1, which equals getCount()
        // while scrolling on the last page.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        // instantiateItem returns the fragment already held for this position or creates one
        // through getItem, and it also refreshes the weak reference in fragmentRefs.
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
        if (fragment != null) {
            ((PhotoViewerFragment)fragment).setCaptionsVisible(captionsVisible, animate);
        }

    }

    // Page scrolled: keep the captions of the visible pages in sync
    @Override
    public void onPageScrolled(int i, float v, int positionOffsetPixels) {
        // During a swipe, page i and the page to its right are both partly visible, so both get
        // the current caption state, without animation.
        updateFragment(i, captionsVisible, false);
        updateFragment(i + 1, captionsVisible, false);
    }

    // Page selected
    @Override
    public void onPageSelected(int i) {
        // Clears the pager's activeItem before the newly selected page is brought in line with the
        // caption state.
        pager.activeItem = null;
        updateFragment(i, captionsVisible, false);

    }

    // Scroll state changed
    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Written under the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate, so a restored value here overrides the one chosen there; a
            // missing key defaults to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }



    @Override
    protected boolean isDetailActivity() {
        return true;
    }




    //region UI management
    @Override
    public boolean onCreateOptionsMenu(Menu theMenu)
    {
        // The menu is inflated complete and then trimmed, removing captions and wallpaper items
        // when those features are off.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, theMenu);

        if(theMenu != null)
        {
            if(!captionsEnabledByDefault) {
                theMenu.removeItem(R.id.captions);
            }

            if(!wallpaperSupported) {
                theMenu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code with the R.id.share id, so onOptionsItemSelected
            // handles it like an inflated item.
            MenuItem sItem = theMenu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (sItem != null) {
                sItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (sItem != null) {
                    sItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    sItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }

        }

        return super.onCreateOptionsMenu(theMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:
                // The wallpaper is not set here; the permission flow runs first and calls
                // setAsWallpaper once storage access is granted.
                requestStoragePermission();
                return true;

            case R.id.share:
                // Builds a chooser for the page currently shown in the pager.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);


                return true;

            case R.id.captions:

                // The toggle applies to every page: the current page animates the change and the
                // other pages switch at once.
                captionsVisible = !captionsVisible;
                int currentPosition = pager.getCurrentItem();


                updateFragment(currentPosition, captionsVisible, true);
                // Only fragments whose weak references still resolve are updated here; pages built
                // later pick up captionsVisible through getItem.
                for (int i = 0; i < adapter.getCount(); ++i) {
                    WeakReference<Fragment> weakRef = adapter.fragmentRefs.get(i);
                    Fragment fragment = weakRef != null ? (weakRef.get()) : null;
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                    if (i != currentPosition && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(captionsVisible, false);
                    }

                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            // Context items are told apart by group id, 1 for wallpaper and 3 for share, since
            // every item uses id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context actions always act on the page currently shown, not on the view the menu was
        // opened from.
        int index = pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 2:

                return true;

            case 1:
                // Checked again so a wallpaper action does nothing when the feature is off.
                if (wallpaperSupported) {
                    requestStoragePermission();
                }
                return true;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(index);
                    // createShareIntent returns null when sharing is off or the photo path is
                    // empty, so nothing is started then.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }

                return true;
        }

        return super.onContextItemSelected(item);
    }
    //endregion




    //region Wallpaper

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Fires on every system wallpaper change, but only toasts when this activity set the
            // wallpaper directly, then clears the flag so later changes stay silent.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, closes both streams in finally, and
     * logs then rethrows any IOException.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File destination) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            byte[] buff = new byte[8192];
            bis = new BufferedInputStream(asset.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(destination));
            int bytesRead = 0;
            while ((bytesRead = bis.read(buff)) != -1) {
                bos.write(buff, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }

                if (bos != null) {
                    // Closing the buffered output stream also flushes any bytes still in its
                    // buffer to the file.
                    bos.close();
                }

            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    private Uri exportPhotoToStorage(int index, boolean isTemporary) {

        File exportFile = null;

        String assetPath = getPhotoPath(index);
        if (assetPath == "") {
            return null;
        }

        Uri imageUri = Uri.parse(assetPath);
        if(imageUri == null) {
            return null;
        }

        // The linked-to file could be stored anywhere in the application, so grab the extension and work from that
        String fileName = imageUri.getLastPathSegment();
        // Keeps the dot in the extension: "sunset.jpg" gives ".jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        String exportFileName = fileName;

        // Temporary exports are always named "wallpaper" plus the extension, so repeated wallpaper
        // exports become wallpaper.jpg, wallpaper1.jpg and so on; other exports keep the asset's
        // own name.
        if(isTemporary) {
            exportFileName = "wallpaper";

            if(fileName == null || "".equals(fileName)) {
                exportFileName = "wallpaper";
                extension = ".jpg";
            } else {
                exportFileName = "wallpaper";
                extension = fileName.substring(fileName.lastIndexOf("."));
            }

        } else {
            if(fileName == null || "".equals(fileName)) {
                exportFileName = "image";
                extension = ".jpg";
            }

        }

        File dir = null;

        // API level 8 and later have a public Pictures directory; older releases build the same
        // path by hand under the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  File.separator + "new goku wallpapers 4k");
        } else {
            // Build the directory name for versions before 2.2
            File sdDir = Environment.getExternalStorageDirectory();
            dir = new File(sdDir + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");

        }
        if (!dir.exists()) {
            // Creates the folder and any missing parents before uniqueFilePath checks for names
            // inside it.
            dir.mkdirs();
        }
        String folderName = dir.getAbsolutePath();

        if(folderName != null) {
            folderName = uniqueFilePath(folderName, exportFileName, extension);
        }

        Uri exportUri = null;
        if(folderName != null) {
            exportUri = Uri.parse(folderName);
            if(exportUri != null) {
                exportFile = new File(exportUri.getPath());
            }

        }
        if(exportFile != null) {


            try {
                copyAssetToFile(getResources().getAssets().openFd(assetPath), exportFile);

                // Let the media scanner pick up the new file
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
            } catch (IOException e) {
                // A failed copy is only logged; exportUri is still returned to the caller.
                e.printStackTrace();

            }


        }

        return exportUri;

    }

    /**
     * Appends a counter before the extension until the name is unused. The counter is
     * pre-incremented, so the first suffix is 1: if image.jpg and image1.jpg exist, the result
     * ends in image2.jpg.
     */
    private static String uniqueFilePath(String dir, String file, String ext) {
        String filename = file + ext;
        File outFile = new File(dir, filename);
        int i = 0;
        while (outFile.exists()) {
            filename = file + ++i + ext;
            outFile = new File(dir, filename);
        }
        return "file://" + dir + File.separator + filename;
    }

    private int permissionRequestCode;

    private void requestStoragePermission() {

        // Request code 2 is the one onRequestPermissionsResult answers with setAsWallpaper.
        permissionRequestCode = 2;
        // Three outcomes: show a rationale dialog first, request the permission directly, or
        // proceed straight to setAsWallpaper when it is already granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user; the permission is requested
                // again once the user confirms the dialog.
                String explainPermissions = getString(R.string.file_save_permission_request);

                // One listener serves both dialog buttons; only the positive button requests the
                // permission, and cancel simply dismisses the dialog.
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142356_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            default:

                                break;
                        }
                    }

                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(explainPermissions)
                        .setPositiveButton(android.R.string.ok, buttonListener)
                        .setNegativeButton(android.R.string.cancel, buttonListener)
                        .create()
                        .show();


            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());


        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the page showing when the result arrives, which may differ from the
                    // page shown when the request was made.
                    setAsWallpaper(pager.getCurrentItem());

                } else {

                    // Denied or cancelled requests end silently, with no wallpaper set and no
                    // message.
                    return;
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }


    }

    /**
     * Two paths: releases before API 9 without chooser support stream the asset straight into
     * WallpaperManager, while all others export the file and hand it to a "set as" chooser.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                try {
                    // Set before setStream so the wallpaper-changed broadcast that follows
                    // triggers the success toast.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        if (wallpaperSupported) {
            String assetPath = getPhotoPath(index);
            if (assetPath == "") {
                return;
            }

            // Export the photo to external storage
            Uri physicalUri = exportPhotoToStorage(index, wallpaperSupported);

            File wallpaperFile = new File(physicalUri.getPath());
            String fullName = wallpaperFile.getAbsolutePath();

            // Check to see if we know anything about this file...
            String[] cols = new String[] {MediaStore.Images.ImageColumns._ID};
            // Looks up an existing MediaStore row whose DATA column equals the exported file's
            // absolute path.
            String whereClause = MediaStore.Images.ImageColumns.DATA + "=? ";
            String[] selectionArgs = new String[] {fullName};
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, whereClause, selectionArgs, null);

            Uri imageUri = null;
            // If we found the file, build a URI from the image ID and simple ATTACH_DATA
            if (cursor != null && cursor.moveToFirst()) {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // Builds the content Uri from the row id; id 42 gives the external images content
                // Uri with "/42" appended.
                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));

            } else {
                // Add to the media database
                if(wallpaperFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, fullName);
                    // Without a matching row, a new one is inserted for the file; insert can
                    // return null, in which case no chooser is shown.
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                }
            }
            if (cursor != null) cursor.close();

            if(imageUri != null) {
                // ATTACH_DATA lets the user pick an app, such as a wallpaper or contact editor, to
                // use the image; the flags grant that app access to the content Uri.
                Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                shareIntent.setDataAndType(imageUri, "image/*");
                shareIntent.putExtra("mimeType", "image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(shareIntent, Gallery142356_Content.this.getString(R.string.set_as_chooser_title));
                // Needed because the chooser is started with a flag that places it in its own
                // task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);

                } catch (ActivityNotFoundException e) {

                    // Reached only when no activity can handle the chooser; the helper's fallback
                    // chooser is preferred over setting the wallpaper directly.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.openWallpaperChooser(this);
                    } else {

                        // Last resort: set the wallpaper directly
                        try {
                            if (assetPath != "") {
                                try {
                                    // Same direct-set sequence as the old-release path: flag
                                    // first, close the stream even on failure, and toast and clear
                                    // the flag on IOException.
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch(NullPointerException e3) {
                        }



                    }
                }

            }


        }


    }
    //endregion >> Wallpaper

    //region Sharing
    private Intent createShareIntent(int index) {

        // Returns null when sharing is off; callers must allow for a null result.
        if(!shareEnabled) {
            return null;
        }

        Intent intent = null;
        if (shareEnabled) {

            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            if (intent != null) {
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    // Points the receiving app at this app's asset provider, with the asset path
                    // appended, so the image is read from the provider rather than from a file;
                    // the type is declared as JPEG for every photo.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath));
                } else {
                    intent = null;
                }
            }
        }
        if (intent == null) {
            return null;
        }
        return Intent.createChooser(intent, getString(R.string.share_using));

    }
    //endregion

    //region Helper Methods
    private String getPhotoPath(int index) {
        // Returns the asset-relative path for index, or "" when index is outside the array or the
        // entry is empty; with a three-entry array, index 3 gives "".
        String[] files = getResources().getStringArray(R.array.Gallery142356_photo_files);
        return (index >= 0 && index < files.length && !"".equals(files[index])) ? "Gallery142356/gallery_775316_717430_142356/" + files[index] : "";

    }
    //endregion

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position; weak references let the FragmentManager discard fragments
         * without this map keeping them alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public final int getCount() {
            // Reads the resource array again on every call, so the page count always equals the
            // number of photo file entries.
            return getResources().getStringArray(R.array.Gallery142356_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery142356_Content.this.getResources();
            Fragment fragment = null;
            if(resources != null) {

                // The three arrays are read at the same position, so they must have equal lengths
                // and matching order.
                String[] photoFiles = resources.getStringArray(R.array.Gallery142356_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery142356_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery142356_photo_captions);

            if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                // Builds the asset path with the same folder prefix as getPhotoPath, but does not
                // check whether the entry is empty.
                String photoFilePath = "Gallery142356/gallery_775316_717430_142356/" + photoFiles[position];

                fragment = PhotoViewerFragment.newInstance(
                        photoFilePath,
                        photoTitles[position],
                        photoCaptions[position],
                        captionsVisible,
                        imageLoader);
            }
        }

            return fragment;

        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but leaves the key in the map, so later lookups for this
            // position get a reference whose get() returns null.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // The superclass returns the fragment the FragmentManager already holds for this
            // position or calls getItem; every page is cast to PhotoViewerFragment.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                Fragment myfragment = (PhotoViewerFragment)o;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Replaces any older reference, so each position maps to the fragment most
                // recently returned for it.
                fragmentRefs.put(position, new WeakReference<Fragment>(myfragment));
            }
            return o;
        }
    }

}
