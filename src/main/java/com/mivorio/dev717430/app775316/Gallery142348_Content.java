/*
 * Shows the bundled gallery photos in a swipeable pager with optional captions, and lets the user
 * share the current photo or set it as wallpaper. The adapter builds one viewer fragment per
 * position from parallel string arrays of file names, titles and captions, and keeps weak
 * references to live fragments so a caption toggle reaches every loaded page. Setting a wallpaper
 * first checks write-storage permission, then copies the asset into the public pictures folder,
 * finds or inserts its media store row and opens an attach-data chooser, writing the asset
 * straight to WallpaperManager when no chooser can be used. A receiver registered in onCreate and
 * unregistered in onDestroy shows a toast when a direct wallpaper set completes, and caption
 * visibility survives recreation under the "CaptionState" key.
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
import android.support.v7.app.AlertDialog;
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

public class Gallery142348_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int lastPosition = -1;
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Starts from captionsEnabled, is replaced in onCreate and onRestoreInstanceState from saved
     * state, and is flipped by the captions menu item.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Set to 2 by checkPermissionThenSetWallpaper so the rationale dialog's OK button requests
     * with the same code that onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;

    /**
     * Static, so one helper is shared by every instance of this activity and used only for the
     * parent reachability check.
     */
    private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();

    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;
    private ImageLoader imageLoader = null;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142348_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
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
     * Kept in a final field so the exact instance registered in onCreate is the one unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True only between starting a direct WallpaperManager write and either its failure or the
     * next wallpaper-changed broadcast, so wallpaper changes made elsewhere do not trigger the
     * toast.
     */
    private boolean wallpaperPending = false;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting the flag after the toast means a second broadcast for the same set shows
            // nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned style to its pinned counterpart; for example UnpinnedNoImage becomes
        // PinnedNoImage, and any other style is returned unchanged.
        int resId = super.getDetailOverridesResId();
        // Reflect pinned status in the detail style
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the fixed key "material".
        return navigationHelper.isParentReachable(this, "material");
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws, so both must stay together.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery142348_activity_title);

        // Restores the caption toggle, defaulting to visible when the key is missing; a fresh
        // start uses captionsEnabled instead.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsEnabled;

        // Created before the adapter is attached because getItem hands this loader to each
        // fragment, and the pager may build pages as soon as setAdapter runs.
        imageLoader = ImageLoader.create(this);

        // Register for wall paper change broadcasts
        // This allows us to give users a confirmation they didn't get otherwise
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration lives for the whole activity lifetime, not just while visible, so a
        // broadcast arriving while another app's chooser is in front is still caught.
        this.registerReceiver(wallpaperReceiver, intentFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        Resources r = getResources();
        // Converts 16dp to pixels for the gap between pages; on a display with density 2.0 this
        // gives 32 pixels.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, r.getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(adapter);
        // Registers this activity so page selection and scrolling reapply the caption state to
        // pages as they come into view.
        viewPager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or a missing bundle both yield -1, which leaves the pager on its
            // first page; the jump is made without smooth scrolling.
            int index = (extras != null) ? extras.getInt("index_position", -1) : -1;
            if (index != -1)
                viewPager.setCurrentItem(index, false);

        }

        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one used by both permission requests in
            // checkPermissionThenSetWallpaper.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses whichever page is current when the result arrives, not necessarily the
                    // page shown when the request was made.
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // other 'case' lines to check for other
            // permissions this app might request
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        switch (item.getItemId()) {

            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentPos = viewPager.getCurrentItem();

                // Only the current page animates its caption change; other loaded pages switch
                // instantly in the loop below.
                applyCaptionState(currentPos, captionsVisible, true);

                // Apply to all loaded pages
                for (int i = 0; i < adapter.getCount(); i++)
                    if (i != currentPos) {
                        // Pages never created, or already destroyed, have no entry or a cleared
                        // reference and are skipped, so no new fragments are built here.
                        WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                        Fragment fragment = (ref != null) ? ref.get() : null;

                        PhotoViewerFragment photoFragment = (fragment != null) ? (PhotoViewerFragment) fragment : null;
                        if (photoFragment != null)
                            photoFragment.setCaptionsVisible(captionsVisible, false);
                    }
                break;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                break;
            case R.id.share:
                // Shares the page currently shown in the pager.
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Add customized state data
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
    }


    @Override protected void onRestoreInstanceState(Bundle inState) {

        // Use the customized data if applicable
        if (inState != null)
            captionsVisible = inState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(inState);
    }

    private String getPhotoAssetPath(int pos) {
        // Returns an empty string when pos is outside the array or the entry is blank; callers
        // test for that empty result to skip the photo.
        String[] fileNames = getResources().getStringArray(R.array.Gallery142348_photo_files);
        String path = "";
        if (pos >= 0 && pos < fileNames.length) {
            if (!"".equals(fileNames[pos]))
                path = "Gallery142348/gallery_775316_717430_142348/" + fileNames[pos];
        }
        return path;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File file) throws IOException {

        // Copies in 8192-byte chunks; a 20000-byte asset takes reads of 8192, 8192 and 3616 bytes,
        // then a read of -1 ends the loop.
        int FILE_BUFFER_READ_SIZE = 8192;

        final byte[] buff = new byte[FILE_BUFFER_READ_SIZE];
        int bytesRead;
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        try {
            bin = new BufferedInputStream(assetDescriptor.createInputStream());
            bout = new BufferedOutputStream(new FileOutputStream(file));

            while ((bytesRead = bin.read(buff)) != -1) {
                bout.write(buff, 0, bytesRead);
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            // Logs and rethrows, so copyPhotoToStorage's catch still sees the failure.
            throw ioe;
        }
        finally {
            // Closing the buffered output stream flushes its last partial buffer to the file, so
            // the copy is incomplete if bout is not closed.
            try {
                if (bin != null)
                    bin.close();
                if (bout != null)
                    bout.close();
            }
            catch (IOException ioe2) {
                ioe2.printStackTrace();
                throw ioe2;
            }
        }
    }

    private Uri copyPhotoToStorage(int pos, boolean copyForWallpaper)
    {
        Uri uri = null;
        File file = null;
        String assetPath = getPhotoAssetPath(pos);
        AssetFileDescriptor assetDescriptor;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                String fileNameWithExt = assetUri.getLastPathSegment();
                // Defaults used when the asset path has no usable last segment.
                String fileNameNoExt="image";
                String extension=".jpg";

                if(copyForWallpaper){
                    // Wallpaper copies are named "wallpaper" plus the asset's extension; an asset
                    // ending in "a.png" gives "wallpaper.png", or "wallpaper1.png" if that already
                    // exists.
                    fileNameNoExt="wallpaper";
                    if (fileNameWithExt != null && (!"".equals(fileNameWithExt))){
                        extension = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
                    }
                }
                else {
                    if (fileNameWithExt != null && (!"".equals(fileNameWithExt))){
                        extension = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
                        fileNameNoExt=fileNameWithExt;
                    }
                }

                File pictures;

                // From Froyo on the platform's public pictures directory is used; earlier versions
                // build the same kind of path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                else
                pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");

                if (!pictures.exists()) {
                    // mkdirs also creates any missing parent folders; its result is not checked,
                    // so a failure only shows up later as an IOException during the copy.
                    pictures.mkdirs();
                }
                String picturesPath = pictures.getAbsolutePath();
                String fileStringUri=null;
                if(picturesPath != null ) {
                    fileStringUri = buildUniqueFileUri(picturesPath, fileNameNoExt, extension);
                }
                if(fileStringUri != null)
                    uri = Uri.parse(fileStringUri);
                if (uri != null)
                    file = new File(uri.getPath());

                if (file != null) {
                    try {
                        assetDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetDescriptor, file);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps and in the media store.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

     /**
      * Tries the base name, then base name plus 1, 2 and so on, returning the first name that does
      * not exist in path; with "wallpaper.jpg" and "wallpaper1.jpg" present it returns the Uri for
      * "wallpaper2.jpg".
      */
     private static String buildUniqueFileUri(String path, String fileNameNoExt, String extension){
         for(int count = 0;; count++){
             String file = fileNameNoExt;
             if(count>0){
                 file += count;
             }
             file = file + extension;
             File outFile = new File(path, file);
            if(!outFile.exists()){
                return "file://" + path + File.separator + file;
            }
         }
     }

    /**
     * Sets the photo at index as wallpaper: on Gingerbread or later, or when a chooser is
     * supported, it goes through a media store Uri and the system attach-data chooser; otherwise
     * it writes the asset stream to WallpaperManager directly.
     */
    private void setAsWallpaper(int index) {
        String path = getPhotoAssetPath(index);

        Uri imageUri = null;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()){
                if (wallpaperEnabled) {
                    path = getPhotoAssetPath(index);

                    if (path != "") {
                        // wallpaperEnabled is true on this path, so the copy is always made under
                        // the "wallpaper" base name.
                        Uri uri = copyPhotoToStorage(index, wallpaperEnabled );
                        final File file = new File(uri.getPath());

                        final String absolutePath = file.getAbsolutePath();

                        final String[] imageColumns = {MediaStore.Images.Media._ID};
                        final String imageOrderBy = null;

                        // Looks up an existing media store row whose DATA column equals the copy's
                        // absolute path so that its _ID can form a content Uri.
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                imageColumns, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absolutePath}, imageOrderBy);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (imageCursor != null) imageCursor.close();
                        if(imageUri != null) {

                            // ACTION_ATTACH_DATA with an image type lets the user pick the app
                            // that applies it as wallpaper; the grant flags let that app read the
                            // content Uri.
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(imageUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // With no app to handle the chooser, either the helper's wallpaper
                                // chooser is opened or the asset is written directly below.
                                if (WallpaperHelper.hasFallback())
                                    WallpaperHelper.openWallpaperChooser(this);
                                else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Set before writing so the wallpaper-changed
                                                // broadcast that follows shows the success toast.
                                                wallpaperPending = true;
                                                InputStream galleryFileStream = getResources().getAssets().open(path);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(galleryFileStream);
                                                } finally {
                                                    galleryFileStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioe) {

                                                // Cleared on failure so a later wallpaper change
                                                // made elsewhere does not show a success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct write used on older versions without chooser support; it streams the
                // bundled asset, not a copy on storage.
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream galleryFileStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(galleryFileStream);
                        } finally {
                            galleryFileStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void checkPermissionThenSetWallpaper() {

        // Stored before a rationale dialog may be shown, because the dialog's listener reads this
        // field when OK is pressed.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Check Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which)
                        {
                        // Only OK requests the permission; Cancel just closes the dialog with no
                        // request and no wallpaper.
                        case DialogInterface.BUTTON_POSITIVE:
                            // Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(Gallery142348_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            break;
                        default:
                            break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        .show();
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
            }
        } else {
            // we already have permission
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Items turned off by the flags are removed after inflating the menu resource.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {

            if (!captionsEnabled)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // The share item is added in code with the R.id.share id so onOptionsItemSelected
            // routes it like an inflated item.
            @SuppressWarnings("all") MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Items are told apart by group id only; every item uses item id 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(MENU_WALLPAPER_GROUP_ID, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(MENU_SHARE_GROUP_ID, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Group ids shared by onCreateContextMenu and onContextItemSelected; the full screen group is
     * handled as a no-op.
     */
    private static final int MENU_WALLPAPER_GROUP_ID = 1;
    private static final int MENU_FULL_SCREEN_GROUP_ID = 2;
    private static final int MENU_SHARE_GROUP_ID = 3;

    @Override public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int pos = viewPager.getCurrentItem();
        Intent shareIntent;

        // The context actions run only when the pager reports a current page.
        if (pos != -1) {
            switch (item.getGroupId()) {
                case MENU_WALLPAPER_GROUP_ID:
                    if (wallpaperEnabled)
                        checkPermissionThenSetWallpaper();
                    break;
                case MENU_FULL_SCREEN_GROUP_ID:
                    break;
                case MENU_SHARE_GROUP_ID:
                    if (shareEnabled) {
                        shareIntent = createShareIntent(pos);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        else
            handled = super.onContextItemSelected(item);

        return handled;
    }

    /**
     * Builds a chooser wrapping an ACTION_SEND with a content Uri formed from the provider
     * authority plus the photo's asset path; returns null when the position has no asset path.
     */
    private Intent createShareIntent(int pos) {

        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = getPhotoAssetPath(pos);
                if (path != "")
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path));
                else
                    shareIntent = null;
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Creates pages on demand and records each live fragment by position so the activity can reach
     * loaded pages without creating new ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads file name, title and caption at the same index from three parallel arrays, so the
         * title and caption arrays must be at least as long as the file array that getCount uses.
         */
        @Override public Fragment getItem(int position) {

            PhotoViewerFragment fragment = null;
            String filePath;
            String caption;
            Resources res = getResources();

            if (res != null) {

                String[] galleryFileNames = res.getStringArray(R.array.Gallery142348_photo_files);
                String[] galleryFileTitles = res.getStringArray(R.array.Gallery142348_photo_titles);
                String[] galleryFileCaptions = res.getStringArray(R.array.Gallery142348_photo_captions);

                if (galleryFileNames != null && galleryFileTitles != null && galleryFileCaptions != null) {
                    filePath = "Gallery142348/gallery_775316_717430_142348/" + galleryFileNames[position];

                    caption = galleryFileCaptions[position];

                    fragment = PhotoViewerFragment.newInstance(filePath, galleryFileTitles[position], caption, captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        /**
         * Keyed by page position; weak references keep the map from holding destroyed fragments in
         * memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        @Override public Object instantiateItem(ViewGroup container, int position) {
            // Returns the fragment already attached at this position or a newly created one, so
            // this also runs when applyCaptionState only wants a lookup.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                // Update reference to the created item in
                // the page tracking structures
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // Clears the previous reference before replacing it so nothing else still reads
                // the old fragment.
                if (ref != null)
                    ref.clear();
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return obj;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // We have destroyed an instance return it to
            // the creatable state in our registry
            WeakReference<Fragment> ref = fragmentRefs.get(position);

            // The entry stays in the map with a cleared reference, so later lookups get null from
            // get() and skip the page.
            if (ref != null)
                ref.clear();
        }

        @Override public int getCount() {
            // Reads the file array on every call; the page count equals its length.
            return getResources().getStringArray(R.array.Gallery142348_photo_files).length;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Clear the pager's reference to the previously shown page's view
        viewPager.activeItem = null;

        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the left page and the one after it are partly visible, so both get
        // the current caption state.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);

    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // nothing to do
    }

    /**
     * Applies the caption state to one page; out-of-range positions such as position + 1 on the
     * last page are ignored, and instantiateItem returns the existing fragment or creates it
     * first.
     */
    private void applyCaptionState(int pos, boolean visible, boolean animate) {
        // ViewPager automatically uses instantiateItem to cause the Fragment for a particular position
        // to be created or restored
        // This method restores the state of the option to display captions
        if (pos >= 0 && pos < adapter.getCount()) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, pos);
            if (photoFragment != null)
                photoFragment.setCaptionsVisible(visible, animate);
        }
    }
}
