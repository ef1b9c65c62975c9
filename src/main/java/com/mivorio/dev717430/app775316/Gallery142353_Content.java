/*
 * Shows the photos listed in the gallery's resource arrays in a swipeable pager, one
 * PhotoViewerFragment per page, with caption toggling, sharing and setting a photo as wallpaper.
 * Each file-name entry becomes an asset path through getItem and getAssetPath, and that path feeds
 * the share intent, the export to public storage and the wallpaper code. A wallpaper request goes
 * from a menu through checkPermissionAndSetWallpaper, and possibly onRequestPermissionsResult, to
 * setWallpaper. setWallpaper either streams the asset straight to WallpaperManager or exports it,
 * finds its MediaStore URI and offers a "set as" chooser. captionsEnabled is shared state: it is
 * saved and restored across recreation, handed to new fragments and pushed to live ones through
 * the adapter's weak fragment map. The wallpaper receiver is registered in onCreate and
 * unregistered in onDestroy.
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

public class Gallery142353_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * One helper is shared by every instance of this activity; here it is used only to answer
     * isParentReachable.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();

    int selectedIndex = -1;
    /**
     * Set to 2 before any permission request, matching the only case that
     * onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

    // Should the start position be read from the launching intent?
    private boolean restoreIndexFromIntent = true;

    // Should device wallpaper be set to selected fullscreen image?
    private boolean canSetWallpaper = !WallpaperSupport.isDisabled();

    // Should sharing be enabled to send image links?
    private boolean shareEnabled = true;

    // Should caption option be displayed in gallery options menu?
    private boolean captionsDefault = true;

    /**
     * Pager adapter that keeps weak references to the fragments it instantiates so that
     * they can be updated in place.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position. The references are weak so that this map does not keep
         * fragments alive after the pager drops them. onOptionsItemSelected reads the map to
         * update captions on pages that are already loaded, without creating new fragments.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Resolves resources through the enclosing activity, so this adapter only works while
            // attached to a live activity.
            Resources resources = getResources();
            if (resources != null) {
                String[] photoResIds = resources.getStringArray(R.array.Gallery142353_photo_files);
                String[] photoTitleResIds = resources.getStringArray(R.array.Gallery142353_photo_titles);
                String[] photoCaptionResIds = resources.getStringArray(R.array.Gallery142353_photo_captions);
                if (photoResIds != null && photoTitleResIds != null && photoCaptionResIds != null) {
                     // The three arrays are parallel and indexed by the same position, so the
                     // titles and captions arrays must be at least as long as the files array. For
                     // a files entry "a.jpg" at position 0, the fragment gets the asset path
                     // prefix plus "a.jpg", title 0 and caption 0. imageLoader must already be
                     // set, which onCreate does before attaching the adapter.
                     return PhotoViewerFragment.newInstance("Gallery142353/gallery_775316_717430_142353/" + photoResIds[position], photoTitleResIds[position], photoCaptionResIds[position], captionsEnabled, imageLoader);
                }
            }
            // Returns null only when resources or an array are unavailable.
            return null;
        }

        @Override
        public final int getCount() {
            // The page count comes from the files array alone; the title and caption arrays are
            // assumed to match it.
            return getResources().getStringArray(R.array.Gallery142353_photo_files).length;
        }


        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position, or builds a
            // new one through getItem. Routing every lookup through this override keeps
            // fragmentRefs current.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                // Track the fragment for this position, replacing any earlier reference
                PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    // Clears the old reference before replacing it, so a stale entry can no longer
                    // return a fragment that was replaced.
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is kept but cleared, so later lookups get null from ref.get() and skip
            // the page.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }
    PhotoPagerAdapter photoAdapter;
    PhotoViewPager photoViewPager;

    // Shows a toast once a wallpaper set directly by this activity has been applied.
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes are broadcast system-wide. The flag restricts the toast to changes
            // this activity started through the direct WallpaperManager path.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperSetPending = false;   // set while a wallpaper is applied directly, checked by the receiver

    /**
     * Only a construction-time default; onCreate overwrites it from saved state or
     * captionsDefault.
     */
    private boolean captionsEnabled = captionsDefault;

    /**
     * Created in onCreate and passed to every fragment that getItem builds.
     */
    private ImageLoader imageLoader = null;

    /**
     * Exports a photo from the assets to the public pictures folder.
     * @param photoResId position of the photo in the gallery
     * @param isWallpaper whether the photo is exported as a wallpaper
     * @return uri of the exported file
     */
    private Uri exportPhoto(int photoResId, boolean isWallpaper) {
        // Stays null unless a target path is resolved, in which case the asset is copied there and
        // the file URI is returned.
        File exportFile = null;
        String photoAssetFilePath = getAssetPath(photoResId);
        if (photoAssetFilePath != "") {
            Uri photoUri = Uri.parse(photoAssetFilePath);
            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // Keeps the dot: "sunset.png" gives ".png".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                // A wallpaper export is renamed but keeps the original extension, so "sunset.png"
                // is written as "wallpaper.png", or as a numbered name if that file already
                // exists.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File galleryFileFolder;

                // From API 8 the public pictures directory is asked for; older versions build the
                // same Pictures path under external storage by hand. Both use the same subfolder
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    galleryFileFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {
                    galleryFileFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"+ File.separator + "new goku wallpapers 4k");
                }
                if (!galleryFileFolder.exists()) {
                    galleryFileFolder.mkdirs();
                }
                String galleryFolderPath = galleryFileFolder.getAbsolutePath();

                String galleryFilePath = null;
                if (galleryFolderPath != null) {
                    galleryFilePath = uniqueFileName(galleryFolderPath, fileName, fileExt);
                }
                Uri fileUri = null;
                if (galleryFilePath != null) {
                    fileUri = Uri.parse(galleryFilePath);
                    if (fileUri != null) {
                        exportFile = new File(fileUri.getPath());
                    }
                }
                if (exportFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed; for a
                        // compressed asset it throws an IOException, which is caught below and
                        // only printed.
                        copyStream(getResources().getAssets().openFd(photoAssetFilePath), exportFile);

                        // Ask the media scanner to index the exported file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The file URI is returned whether or not the copy succeeded.
                return fileUri;
            }
        }
        return null;
    }

    private static String uniqueFileName(String folderPath, String fileName, String fileExt) {
        int fileInc = 0;
        File testFile = new File(folderPath, fileName + fileExt);
        String fileNameToUse = fileName + fileExt;
        while (testFile.exists()) {
            fileInc = fileInc + 1;
            fileNameToUse = fileName + fileInc + fileExt;
            testFile = new File(folderPath, fileNameToUse);
        }
        return "file://" + folderPath + File.separator + fileNameToUse;
    }

    // Checks the storage permission before setting the current photo as wallpaper
    private void checkPermissionAndSetWallpaper() {
        // The dialog's OK listener reads this field later, so it has to be set before the dialog
        // is shown.
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog appears only when the platform says one is warranted. OK starts
            // the permission request and Cancel does nothing, so the wallpaper is then not set.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener requestPermissionClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142353_Content.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, requestPermissionClickListener).setNegativeButton(android.R.string.cancel, requestPermissionClickListener).create().show();
            } else {
                final int myPermissionsRequestSaveFile = 2;
                // The request code is 2 here as well, so both request paths end in the same case
                // of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, myPermissionsRequestSaveFile);
            }
        } else {
            // With permission already held, the page showing now is used at once; after a request,
            // onRequestPermissionsResult reads the current page again.
            setWallpaper(photoViewPager.getCurrentItem());
        }
    }

    @Override
    @SuppressWarnings("UnusedParameters")
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a drag is in progress the page to the right is partly visible, so both pages get
        // the current caption state without animation.
        updateFragmentCaption(position, captionsEnabled, false);
        // Also update next position because scrolling (partially) reveals
        // the next position in the container
        updateFragmentCaption(position + 1, captionsEnabled, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears activeItem on the custom pager each time a new page settles, then syncs that
        // page's caption.
        photoViewPager.activeItem = null;
        updateFragmentCaption(position, captionsEnabled, false);
    }

    @Override
    @SuppressWarnings("UnusedParameters")
    public final void onPageScrollStateChanged(int position) {
        // Do nothing here 
    }

    private void updateFragmentCaption(int position, boolean showCaption, boolean animated) {
        // Range check needed because onPageScrolled passes position + 1, which equals getCount()
        // on the last page.
        if (position >= 0 && position < photoAdapter.getCount()) {
            // Goes through the adapter's override, so the fragment is also recorded in
            // fragmentRefs. For a position with no fragment yet, the base class builds one through
            // getItem.
            PhotoViewerFragment fragment = (PhotoViewerFragment) photoAdapter.instantiateItem(photoViewPager, position);
            // The fragment may not exist yet, so only update an existing one.
            if (fragment != null) fragment.setCaptionsVisible(showCaption, animated);
        }
    }

    /**
     * Copies an asset into a file in 8 KB chunks, prints and rethrows any IOException, and closes
     * both streams in finally.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File toFile) throws IOException {

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buf = new byte[8192];

            bis = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(toFile));

            int read = 0;
            // read returns -1 at end of stream; only the bytes actually read are written, so a
            // short final chunk is not padded.
            while (-1 != (read = bis.read(buf))) {
                bos.write(buf, 0, read);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns null when sharing is off or the position has no asset path; otherwise returns an
     * ACTION_SEND chooser.
     */
    private Intent createShareIntent(int photoResId) {
        Intent shareIntent = null;
        Intent intent = null;
        if (shareEnabled ) {
            if (shareEnabled) {
                Intent htIntent = new Intent(Intent.ACTION_SEND);
                htIntent.setType("image/jpeg");
                String photoAssetFilePath = getAssetPath(photoResId);
                if (photoAssetFilePath != "") {
                    // The content URI is the provider authority followed by the asset path, so the
                    // receiving app reads the image through that provider rather than from a file.
                    htIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider" + "/" + photoAssetFilePath));
                    intent = htIntent;
                }
            }
            if (intent != null) {
                shareIntent = Intent.createChooser(intent, getString(R.string.share_using)); 
            }
        }
        return shareIntent;
    }

    /**
     * Returns "" for an out-of-range position or an empty array entry; every caller checks for ""
     * before using the result. With three photos, position 3 gives "".
     */
    private String getAssetPath(int positionResId) {
        String[] photoResIds = getResources().getStringArray(R.array.Gallery142353_photo_files);
         if (positionResId >= 0 && positionResId < photoResIds.length && !"".equals(photoResIds[positionResId])) {
            return "Gallery142353/gallery_775316_717430_142353/" + photoResIds[positionResId];
        } else {
            return "";
        }
    }

    // Set the photo at the given position as wallpaper
    private void setWallpaper(int positionResId) {
        Uri wallpaperUri = null;
        // Three outcomes: disabled does nothing, the direct path runs only below API 9 when
        // WallpaperHelper reports no chooser, and every other case exports and opens a chooser.
        if (!canSetWallpaper) {
            // Setting the wallpaper is disabled
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
            // Set the wallpaper directly
            String photoAssetFilePath = getAssetPath(positionResId);
            if (photoAssetFilePath != "") {
                try {
                    // Set before setStream so that the receiver already sees the flag when the
                    // system broadcasts the wallpaper change.
                    wallpaperSetPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open(photoAssetFilePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(wallpaperStream);
                    } finally {
                        // The stream is closed even when setStream throws; the IOException still
                        // reaches the catch below.
                        wallpaperStream.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Reset on failure so a later wallpaper change made by another app does not
                    // produce the success toast.
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (canSetWallpaper) {
            // Export the photo and let the user pick the app that sets the wallpaper
            String photoAssetFilePath = getAssetPath(positionResId);
            if (photoAssetFilePath != "") {
                // canSetWallpaper is true in this branch, so the export always gets the
                // "wallpaper" name.
                Uri originalUri = exportPhoto(positionResId, canSetWallpaper);

                File file = new File(originalUri.getPath());

                String filePath = file.getAbsolutePath();
                Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },  MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
                if (cur != null && cur.moveToFirst()) {
                    int photoId =  cur.getInt( cur.getColumnIndex(MediaStore.MediaColumns._ID));
                    wallpaperUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId) );
                }
                else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put( MediaStore.Images.Media.DATA, filePath );
                    wallpaperUri =  getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                }
                // The cursor is closed after both branches, including when the query found no row.
                if (cur != null) cur.close();

                if (wallpaperUri != null) {
                    // ACTION_ATTACH_DATA asks the user which app should use the image, for example
                    // as wallpaper.
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(wallpaperUri, "image/*");

                    // Hint for the image type
                    wallpaperIntent.putExtra("mimeType", "image/*");

                    // Allow the receiving app to read and write the image
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Start the chooser in a new task
                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Needed when the chooser is started outside a normal activity task; here it
                    // opens in a task of its own.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // If no app can handle the chooser, WallpaperHelper's fallback is tried
                        // first; only without one is the asset streamed to WallpaperManager
                        // directly.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openWallpaperChooser(this);
                        } else {
                            // No chooser could be started, set the wallpaper directly
                            try {
                                if (photoAssetFilePath != "") {
                                    try {
                                        // Same direct path as above, with the flag set before the
                                        // stream is opened and cleared again on failure.
                                        wallpaperSetPending = true;
                                        InputStream wallpaperStream = getResources().getAssets().open(photoAssetFilePath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(wallpaperStream);
                                        } finally {
                                            wallpaperStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        // Setting the wallpaper directly failed as well
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (java.lang.NullPointerException e3) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // This activity leaves window colouring to the base class defaults.
        return false;
    }

    /** Assigns the layout of this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /** Returns the class names of the parents of this activity.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /** This returns true if the activity is a detail activity.
     */
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /** This returns true if the parent is reachable from this activity.
     * */
    @Override
    protected boolean isParentReachable() {
        // The "material" argument is passed straight to the shared helper, which makes the
        // decision.
        return activityHelper.isParentReachable(this, "material");
    }

    /** The detail overrides resource selection is slightly different for this activity due to
     *  the need to use pinned menu instead of unpinned.
     */
    @Override
    protected int getDetailOverridesResId() {
        // Swaps only the two unpinned styles for their pinned versions. For example,
        // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage, and any other
        // style is returned unchanged.
        int resId =  super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    /** This returns true if the activity should display a toolbar.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    /** Returns the activity title used for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142353_activity_title);
    }

    /** Returns the activity type used for analytics.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed type label, unlike the title, which comes from a string resource.
        return "Photo";
    }
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Handle context menu resulting from long click
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
        // Group 2 is consumed without any action.
        boolean handled = false;
        int selectedVpIndex = photoViewPager.getCurrentItem();
        if (selectedVpIndex != -1) {
            switch(item.getGroupId()) {
		    case 1: // Set wallpaper
                if (canSetWallpaper) {
			        // Goes through the permission check because the chooser path writes the
			        // exported file to external storage.
			        checkPermissionAndSetWallpaper();
                }
                handled = true;
			    break;
            case 2: // Show caption / hide caption
                handled = true;
                break;
            case 3: // Share
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(selectedVpIndex);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                handled = true;
                break;
            default:
			    // Unknown groups go to the base class, and its result is returned as is.
			    return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: captionsEnabled and imageLoader must be set before the adapter is
        // attached, because getItem passes both to every new fragment.
        super.onCreate(savedInstanceState);

        // Set app's title on custom toolbar and action bar
        setToolbarTitle(R.string.Gallery142353_activity_title);

        if (savedInstanceState != null) {
            // A missing key defaults to showing captions.
            captionsEnabled = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsEnabled = captionsDefault;
        }

        imageLoader = ImageLoader.create(this);

        // Register the broadcast receiver to handle when wallpaper is set
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only acts while
        // wallpaperSetPending is true.
        registerReceiver(wallpaperChangeReceiver, filter);

        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        photoViewPager = (PhotoViewPager)findViewById(R.id.pager);
        // Set the page margin to provide padding between adjacent items
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()); 
        photoViewPager.setPageMargin(margin);
        photoViewPager.setAdapter(photoAdapter);
        photoViewPager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            // Start at the position passed by the launching activity
            Bundle bundle = getIntent().getExtras();
            // The launching activity passes the start page as "index_position"; without it, -1
            // keeps the pager on page 0.
            int imageIndex = (bundle != null ? bundle.getInt("index_position", -1) : -1);
            if (imageIndex != -1) {
                // Jumps without animation so the pager opens directly on the requested photo.
                photoViewPager.setCurrentItem(imageIndex, false);
            }
        }

        // Load ad and fill empty spot with it
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Items are added only for enabled features. Their group ids, not their item ids, are what
        // onContextItemSelected switches on.
        if (canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Initialize the contents of the Activity's standard options menu. This implementation populates the options
     * menu with the following items:
     * <ul>
     * <li>[Toggle] Show caption</li>
     * <li>Set wallpaper</li>
     * </ul>
     * {@inheritDoc}
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the caption and wallpaper items; each is removed when its
        // feature is disabled.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Add the share item when sharing is enabled
        if (shareEnabled) {
            // The share item is added in code rather than inflated and is always shown as an
            // action with its own icon.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                 if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must match the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperChangeReceiver);
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mHandled = true;

        switch (item.getItemId()) {
        case R.id.captions:
            // Invert preference
            captionsEnabled = !captionsEnabled;

            int itemResId = photoViewPager.getCurrentItem();
            // Show/hide caption for selected fragment
            updateFragmentCaption(itemResId, captionsEnabled, true);

            // Show/hide the caption on other pages without animation.
            for (int position = 0; position < photoAdapter.getCount(); position++) {
                WeakReference<Fragment> ref = photoAdapter.fragmentRefs.get(position);
                PhotoViewerFragment fragment = (PhotoViewerFragment)(ref != null ? ref.get() : null);
                if (position != itemResId && fragment != null) {
                    fragment.setCaptionsVisible(captionsEnabled, false);
                }
            }

	        break;
        case R.id.share:
            Intent shareIntent = createShareIntent(photoViewPager.getCurrentItem());
            // Builds the share chooser for the photo currently shown.
            startActivity(shareIntent);
            break;        
        case R.id.set_as_wallpaper:
            // Uses the same permission-checked path as the context menu.
            checkPermissionAndSetWallpaper();
            break;
        default:
            mHandled = super.onOptionsItemSelected(item);
            break;
        }
		
		return mHandled;
	}

    @Override
    protected void onPause() {
        super.onPause();
	}
	
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the only value that checkPermissionAndSetWallpaper uses. A denial falls
            // through to return without doing anything.
            case 2: { // Save file
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted.
                    setWallpaper(photoViewPager.getCurrentItem());
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Restores the caption state saved in onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so both restore paths agree.
            captionsEnabled = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
	
    @Override
    protected void onResume() {
        super.onResume();
    }

	/**
	 * Saves the caption state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key read by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsEnabled);
        }
    }
	
    @Override
    protected void onStart() {
        super.onStart();
    }
	
    @Override
    protected void onStop() {
        super.onStop();
    }
}
