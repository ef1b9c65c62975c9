/*
 * Shows the photos bundled in the app's assets as a swipeable pager and lets the user toggle
 * captions, share the current photo, or set it as wallpaper. onCreate builds a PhotoPagerAdapter
 * that makes one PhotoViewerFragment per entry of the photo file array, and page callbacks and the
 * captions menu push the shared captionsVisible flag into those fragments. Setting a wallpaper
 * runs checkPermissionThenSetWallpaper, then, possibly after onRequestPermissionsResult,
 * setWallpaperFromPhoto. That copies the asset to the public Pictures folder, finds or inserts its
 * MediaStore row and launches an attach-data chooser, falling back to WallpaperManager.
 * wallpaperPending links a direct set to WallpaperChangeReceiver, which is registered in onCreate
 * and unregistered in onDestroy.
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

/**
 * Detail screen that is also its own page-change listener, so swipes can keep caption visibility
 * in step across pages.
 */
public class Gallery142343_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static and shared by every instance; here it is consulted only by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu items and
     * setWallpaperFromPhoto.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Gates the share menu items and createShareIntent.
     */
    private boolean shareEnabled = true;
    /**
     * Caption state used when nothing was saved; when false, the captions toggle is also removed
     * from the options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Set to 2 before each permission request so the dialog listener and the direct request use
     * the same code that onRequestPermissionsResult matches.
     */
    private int storagePermissionRequestCode;

    /**
     * Final so that the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True only while a direct WallpaperManager set is in flight; the receiver shows the success
     * toast and clears it, and an IOException clears it too.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility shared by all pages, saved under "CaptionState" and passed to
     * each new fragment in getItem.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Created in onCreate and handed to every fragment the adapter creates.
     */
    private ImageLoader imageLoader = null;

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager viewPager;

    @Override
    protected void setContentView() {
        // Supplies the photo_main layout, which must contain the pager and contentAdLayout views
        // that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery142343_activity_title);

        // Restore the caption visibility, if saved.
        if (savedInstanceState != null) {
            // A saved bundle without the key falls back to visible captions.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        // Created before the adapter is attached, so getItem has a loader to pass to the first
        // fragments.
        imageLoader = ImageLoader.create(this);

        // Register our receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the receiver relies on
        // wallpaperPending to react only to changes made here.
        registerReceiver(wallpaperReceiver, filter);

        // Create the adapter that will return a fragment for each photo
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the adapter.
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; for example, a display density of 2.0
        // gives 32 pixels.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pixels);
        viewPager.setAdapter(pagerAdapter);
        // Page events come back to this activity so it can keep captions in step on the pages
        // being shown.
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            // -1 stands for "no index given"; only a real index moves the pager, and it jumps
            // without a scroll animation.
            int index = -1;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        final LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the content ad slot below the pager.
        AdLoader.load(this, layout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int page, float pageOffset, int positionOffsetPixels) {
        // While dragging, the current page and the one to its right can both be visible, so both
        // are synced without animation; refreshFragmentCaption ignores page + 1 past the last
        // page.
        refreshFragmentCaption(page, captionsVisible, false);
        refreshFragmentCaption(page + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int page) {
        viewPager.activeItem = null;

        // The newly selected page may have been created before the last toggle, so its caption
        // state is reapplied.
        refreshFragmentCaption(page, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142343_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart, for example UnpinnedNoImage
        // becomes PinnedNoImage; any other style id passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" key.
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        // The context-menu actions always act on the page currently shown.
        final int position = viewPager.getCurrentItem();
        if (position != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed with no action, and any other group goes to the base class.
            switch (item.getGroupId()) {
                case 1:
                    // The flag is checked again because the action can arrive after the menu was
                    // built.
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareIntent(position);
                        // createShareIntent returns null when sharing is off or the photo path is
                        // empty, and nothing is started in that case.
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    handled = true;
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Every item has id 0, so onContextItemSelected dispatches on the group id alone.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items from the inflated menu are removed when their feature is off, rather than
            // hidden.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code, shown as an action with a share icon, and its id is
            // handled in onOptionsItemSelected.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag flips first so the current page animates to the new state while the
                // other pages change instantly.
                captionsVisible = !captionsVisible;
                final int currentPage = viewPager.getCurrentItem();
                refreshFragmentCaption(currentPage, captionsVisible, true);
                // Update captions on the other pages as well, without animation
                for (int page = 0; page < pagerAdapter.getCount(); ++page) {
                    // Pages the adapter destroyed have cleared references and are skipped; when
                    // they are recreated, getItem hands them the current captionsVisible.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(page);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                    if (page != currentPage && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                handled = true;
                break;
            case R.id.share:
                // Shares whichever page is showing when the item is tapped.
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code stored in storagePermissionRequestCode before the request.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the page showing when the result arrives, which may differ from the
                    // page showing when the user asked.
                    int position = viewPager.getCurrentItem();
                    setWallpaperFromPhoto(position);

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the flag a second time, after onCreate, with visible captions as the
            // default.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the caption visibility
        if (outState != null) {
            // Same key read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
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

    /**
     * Returns the asset path for a page, or "" when the index is out of range or the array entry
     * is blank. Callers test for "" to skip work. For an entry "a.jpg" the result is the gallery
     * folder path followed by "/a.jpg".
     */
    private String getPhotoPath(int index) {
        final String[] fileNames = getResources().getStringArray(R.array.Gallery142343_photo_files);
        if (index >= 0 && index < fileNames.length && !"".equals(fileNames[index])) {
            return "Gallery142343/gallery_775316_717430_142343/" + fileNames[index];
        }
        return "";
    }

    /**
     * instantiateItem returns the page's existing fragment or creates one, so syncing a page can
     * create its fragment; the range check keeps page + 1 from passing the last page.
     */
    private void refreshFragmentCaption(int page, boolean captionsVisible, boolean showAnimation) {
        if (page >= 0 && page < pagerAdapter.getCount()) {
            // Goes through the adapter override, which also records a weak reference for the page.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, page);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, showAnimation);
            }
        }
    }


    /**
     * Requests the storage permission if needed, then sets the current photo as wallpaper.
     */
    private void checkPermissionThenSetWallpaper() {
        // Check to see if we already have permissions...
        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            storagePermissionRequestCode = 2;
            // When the system suggests a rationale, a dialog explains first; only OK issues the
            // request, and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142343_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        .show();
            } else {
                // The result arrives in onRequestPermissionsResult under the stored code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
            }
        } else {
            // We are allowed to do the thing
            setWallpaperFromPhoto(viewPager.getCurrentItem());
        }
    }

    private void setWallpaperFromPhoto(int currentPageIndex) {
        // Both callers can reach here, so the flag is checked once more.
        if (!wallpaperEnabled) return;
        // Newer devices, or those with chooser support, go through an attach-data chooser; the
        // else branch sets the wallpaper directly from the asset stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
            if (wallpaperEnabled) {
                String pickerImagePath = getPhotoPath(currentPageIndex);
                if (pickerImagePath != "") {
                    // Export to sdcard
                    Uri uri = exportPhotoToPictures(currentPageIndex, wallpaperEnabled);
                    File exportFile = new File(uri.getPath());

                    String imagePath = exportFile.getAbsolutePath();
                    Uri contentUri = null;

                    // Reuses an existing MediaStore row whose DATA equals the exported path; for
                    // example, id 57 gives EXTERNAL_CONTENT_URI with "/57" appended. Otherwise it
                    // inserts a new row, but only if the file exists.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{imagePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (exportFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both the found and the not-found path.
                    if (cursor != null) cursor.close();

                    if (contentUri != null) {
                        // Fire off the intent
                        final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA with a content Uri lets any app that accepts images,
                        // such as a wallpaper picker, use the photo; the grant flags let it open
                        // the Uri.
                        attachIntent.setDataAndType(contentUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        final Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                // No activity can handle the chooser, so set the wallpaper directly
                                try {
                                    if (pickerImagePath != "") {
                                        try {
                                            // The flag is set before setStream, so the resulting
                                            // wallpaper-changed broadcast is recognised by the
                                            // receiver.
                                            wallpaperPending = true;
                                            InputStream wallpaperInputStream = getResources().getAssets().open(pickerImagePath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                                            } finally {
                                                // The asset stream is closed even if setStream
                                                // throws.
                                                wallpaperInputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
        } else if (wallpaperEnabled) {
            // This path skips the export and MediaStore steps and reads the asset directly.
            final String photoPath = getPhotoPath(currentPageIndex);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream wallpaperInputStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(wallpaperInputStream);
                    } finally {
                        wallpaperInputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri exportPhotoToPictures(int position, boolean setAsWallpaper) {
        Uri finalPickerDestUri = null;
        final File finalPickerDestFile;

        String pickerImagePath = getPhotoPath(position);
        // An empty path means no photo for this position, so nothing is exported and null is
        // returned.
        if (pickerImagePath == "") return null;

        Uri pickerImageUri = Uri.parse(pickerImagePath);
        if (pickerImageUri == null) return null;

        // Build the destination path
        String destFilename = pickerImageUri.getLastPathSegment();
        // Takes the extension from the last dot, for example ".jpg" from "a.jpg"; the name must
        // contain a dot.
        String destExt = destFilename.substring(destFilename.lastIndexOf("."));

        String filePrefix;
        String fileSuffix;

        // Wallpaper exports are named "wallpaper" plus the source extension, for example
        // "wallpaper.jpg"; other exports use the whole file name as prefix and the extension as
        // suffix.
        if (setAsWallpaper) {
            // For wallpapers, first try to preserve the extension
            filePrefix = "wallpaper";
            if ((destFilename == null) || "".equals(destFilename)) {
                fileSuffix = ".jpg";
            } else {
                filePrefix = "wallpaper";
                fileSuffix = destFilename.substring(destFilename.lastIndexOf("."));
            }
        } else {
            // For other images, keep the file name, or fall back to a generic prefix and suffix
            filePrefix = destFilename;
            fileSuffix = destExt;
            if ((destFilename == null) || "".equals(destFilename)) {
                filePrefix = "image";
                fileSuffix = ".jpg";
            }
        }

        final File dest;
        // Both branches point at a named subfolder of the shared Pictures directory; older builds
        // build the path by hand because they lack the public-directory call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
        } else {
            dest = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
        }
        // The whole directory tree is created when missing, so the copy has somewhere to write.
        if (!dest.exists()) {
            // Force the pictures directory to exist
            dest.mkdirs();
        }

        String finalPickerDestPath = dest.getAbsolutePath();

        // Find a file name that is not in use yet
        if (finalPickerDestPath != null) finalPickerDestPath = uniqueFilePath(finalPickerDestPath, filePrefix, fileSuffix);

        if (finalPickerDestPath != null) {
            finalPickerDestUri = Uri.parse(finalPickerDestPath);
            if (finalPickerDestUri != null) finalPickerDestFile = new File(finalPickerDestUri.getPath());
            else finalPickerDestFile = null;
        } else {
            finalPickerDestFile = null;
        }

        // Copy to the sdcard
        if ((finalPickerDestFile != null)) {
            try {
                // openFd needs the asset to be stored uncompressed. An IOException here is only
                // printed, and the Uri is still returned.
                AssetFileDescriptor afd = getResources().getAssets().openFd(pickerImagePath);
                copyAssetToFile(afd, finalPickerDestFile);
                // Asks the media scanner to index the new file so gallery apps and MediaStore can
                // see it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, finalPickerDestUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return finalPickerDestUri;
    }

    /**
     * Returns a filename that doesn't already exist in the given path
     *
     * @param basePath  The directory to check for a unique name
     * @param filePrefix The prefix to use for the filename
     * @param fileSuffix  The extension, including the period, for the filename
     * @return A unique full path to the file
     */
    private static String uniqueFilePath(String basePath, String filePrefix, String fileSuffix) {
        // Tries the bare name first, then inserts a counter before the suffix. For example, if
        // wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
        String filename = filePrefix + fileSuffix;
        File destFile = new File(basePath, filename);
        int addition = 0;
        while (destFile.exists()) {
            addition++;
            filename = filePrefix + addition + fileSuffix;
            destFile = new File(basePath, filename);
        }

        return "file://" + basePath + File.separator + filename;
    }

    /**
     * Copies the source file specified to the destination file specified.
     * If the destination file does not exist, it will be created.
     *
     * @param afd  A file descriptor for the source file to copy
     * @param dest The destination file
     * @throws IOException IO exception
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream source = null;
        BufferedOutputStream destination = null;

        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            int nread;
            source = new BufferedInputStream(afd.createInputStream());
            // FileOutputStream creates the file, or truncates an existing one.
            destination = new BufferedOutputStream(new FileOutputStream(dest));
            while ((nread = source.read(buffer)) != -1) {
                destination.write(buffer, 0, nread);
            }
        } catch (IOException e) {
            // The error is logged and then rethrown so the caller still sees the failure.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Closing the buffered output stream also flushes its last chunk to the file.
                if (source != null)
                    source.close();
                if (destination != null)
                    destination.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = null;

            if (shareEnabled) {
                // The type is always image/jpeg, whatever the extension of the asset.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                final String imageFileName = getPhotoPath(position);
                if (imageFileName != "") {
                    // The Uri points at the app's FileAssetProvider authority followed by the
                    // asset path, so the receiving app reads the photo through that provider.
                    String fullUrl = "content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + imageFileName;
                    Uri uri = Uri.parse(fullUrl);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                // Wrapped in a chooser titled with the share_using string; null passes through
                // unchanged.
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return shareIntent;
        }
        return null;
    }

    /**
     * The state-saving base adapter destroys off-screen fragments. The weak references let the
     * activity reach whichever fragments still exist without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Weak references to the fragment for each page index, used to update
        // the captions of all pages when the caption menu item is selected.
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays, but with a cleared reference, so onOptionsItemSelected sees
            // null for destroyed pages.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The file array is read again on each call, and its length sets how many pages exist.
            return getResources().getStringArray(R.array.Gallery142343_photo_files).length;
        }

        @Override
        public Fragment getItem(int page) {
            Resources curResources = getResources();
            // Returns null instead of a fragment when resources or arrays are unavailable.
            if (curResources == null) return null;
            final String[] fileNames = curResources.getStringArray(R.array.Gallery142343_photo_files);
            final String[] titles = curResources.getStringArray(R.array.Gallery142343_photo_titles);
            final String[] captions = curResources.getStringArray(R.array.Gallery142343_photo_captions);
            if (fileNames == null || titles == null || captions == null) return null;
            // The three arrays are indexed in parallel by page, so titles and captions need at
            // least as many entries as the file names.
            String imagePath = "Gallery142343/gallery_775316_717430_142343/" + fileNames[page];
            // The current caption state and the shared loader go into each new fragment, so
            // recreated pages match the latest toggle.
            return PhotoViewerFragment.newInstance(imagePath, titles[page], captions[page], captionsVisible, imageLoader);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Clear any refs for the given index, and add a WeakReference for the index
            Object object = super.instantiateItem(container, position);
            // The base call may return an existing fragment or a new one; either way the page's
            // reference is replaced with one to the object returned.
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }

    /**
     * Registered in onCreate; runs on the main thread for any wallpaper change.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change this activity started shows the success toast, and the flag is cleared
            // so a later change from elsewhere stays silent.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
