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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A detail screen that pages through one gallery's photos. Photos can be set as wallpaper, shared
 * and shown with or without captions. It registers itself in onCreate as the pager's page
 * listener.
 */
public class Gallery142345_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code for requesting permission to write external storage.
     */
    private int permissionRequestCode;

    /**
     * Provider for the theme helper; this can be used to check for the material theme. 
     */
    private static ActivityHelper themeHelper = new ActivityHelper();

    /**
     * Selected index, initially -1.
     */
    int selectedIndex = -1;

    /**
     * Whether the starting photo is taken from the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    
    /**
     * Flag whether setting photos as wallpaper is enabled for this project.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Flag whether sharing photos is enabled for this project.
     */
    private boolean shareEnabled = true;
    
    /**
     * Flag whether displaying photo captions is enabled for this project.
     */
    private boolean captionsEnabled = true;
    
    /**
     * Receiver to trap Wallpaper Changed broadcasts.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    
    /**
     * Set while a wallpaper is being set directly, so that the change broadcast can be confirmed to the user.
     */
    private boolean wallpaperPending = false;

    /**
     * Indicates whether captions are visible.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Takes the photo (supplied as a file asset) and copies it out to the external file storage, returning a URI for it. If wallpaper is true
     * the file is named "wallpaper" instead of keeping the photo's own file name.
     * 
     * If no target path can be made, null is returned.
     */
    private Uri exportPhotoToGallery(int index, boolean wallpaper) {
        // Photos info
        String photoPath = getPhotoPath(index);
        
        // An empty path means the index was out of range or its array entry was empty. No file is
        // made and null is returned.
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
    
            if (uri != null) {
                // File doesn't currently exist; it's on assets. Try to write it to a public location so that other apps can read it
                String fileName = uri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "beach.png" gives ".png", as
                // uniqueFilePath expects.
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                
                // A wallpaper copy is always named "wallpaper" plus the photo's extension, e.g.
                // "beach.png" becomes "wallpaper.png". Repeats become "wallpaper1.png",
                // "wallpaper2.png" and so on.
                if (wallpaper) {
                    // Keep the photo's extension where there is a file name, otherwise assume .jpg
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    // If it's null, assume it as .jpg
                    fileName = "image";
                    fileExtension = ".jpg";
                }
                
                // Now copy the file
                String newPath = null;
                File newFile = null;
                Uri newUri = null;
                File dir;
                
                // getExternalStoragePublicDirectory needs API 8. Older builds build the same
                // Pictures subfolder by hand from the storage root.
                dir = // we need to support older 8 API to get this environment directory.
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
                    new File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ), File.separator + "new goku wallpapers 4k"
                    ) :
                    new File(
                        Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" +
                        File.separator + "new goku wallpapers 4k"
                    );
                
                // The folder is made here because copyAsset expects the directory structure to
                // exist already.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                
                newPath = dir.getAbsolutePath();
                
                if (newPath != null) {
                    newPath = uniqueFilePath(newPath, fileName, fileExtension);
                }
                
                if (newPath != null) {
                    newUri = Uri.parse(newPath);
                
                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                }

                // A failed copy is only logged and newUri is still returned, so a non-null result
                // does not show that the file was written.
                if (newFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        
                        // Copy the file
                        copyAsset(afd, newFile);
                        
                        // Inform the MediaScanner that a new file has appeared.
                        Intent scanFilesIntent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        // The scan runs asynchronously, so setWallpaper may query before the row
                        // exists. That is why it can fall back to inserting a row itself.
                        sendBroadcast(scanFilesIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                return newUri;
            }
        }
        
        return null;
    }

    /**
     * Returns a unique filepath in the specified dirPath by checking to see if the file already exists and (if so) adding a counter to
     * the filename. On the first pass the filename will look like "photo.jpg" and thereafter "photoN.jpg" where N is an incremented
     * counter starting at 1. This funtion can only be used with a local directory path.
     * 
     * @param dirPath
     * @param filename
     *            the filename without a file extension
     * @param fileExtension
     *            a file extension with the leading dot such as ".jpg"
     * @return the file path with the file:// prefix
     */
    private static String uniqueFilePath(String dirPath, String filename, String fileExtension) {
        String nextFilePath = filename + fileExtension;
        File file = new File(dirPath, nextFilePath);

        for (int i = 1; file.exists(); i++) {
            nextFilePath = filename + i + fileExtension;
            file = new File(dirPath, nextFilePath);
        }

        return "file://" + dirPath + File.separator + nextFilePath;
    }

    /**
     * Checks for Write External Storage permission and sets the wallpaper, otherwise requesting permission. Where the system advises it,
     * an explanation is shown before the request.
     */
    private void checkPermissionAndSetWallpaper() {
        // If we don't have write external permission then we need to check for it
        permissionRequestCode = 2;  // Set appropriately before each call (but they shouldn't overlap anyway)
        
        if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery142345_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery142345_Content.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener is given for both dialog buttons, but only
                        // BUTTON_POSITIVE requests the permission. Any other button closes the
                        // dialog with no request and no wallpaper.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                // Request permission to save photos to external storage
                                ActivityCompat.requestPermissions(
                                    Gallery142345_Content.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode
                                );
                                
                                break;
                            }
                        }
                    }
                };
                
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            }
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(Gallery142345_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                
                // OK, permission may be granted but we need a result from an asynchronous call. onRequestPermissionsResult will pick this up.
            }
        }
        else {
            // Permission granted; success and we can go ahead and set the wallpaper
            setWallpaper(pager.getCurrentItem());
        }
    }
    
    /**
     * Updates the specified photo fragment if it exists. Use the captionsOn parameter to determine if its caption is visible or invisible. If there
     * is no page in the adapter for this index nothing will happen.
     */
    private void updateFragment(int index, boolean captionsOn, boolean animate) {
        // This range check also absorbs the -1 that an empty pager can report and the position + 1
        // sent while scrolling on the last page.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // This goes through instantiateItem rather than fragmentRefs, so a page with no live
            // fragment still gets one. The adapter override also refreshes the weak reference for
            // that position.
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            
            if (frag != null) {
                frag.setCaptionsVisible(captionsOn, animate);
            }
        }
    }
    
    /**
     * The ViewPager for photos that we're using in this slideshow.
     */
    PhotoViewPager pager;
    
    /**
     * The PagerAdapter for the containing ViewPager.
     */
    PhotoPagerAdapter pagerAdapter;

    /**
     * An adapter for the ViewPager we use here. This extends FragmentStatePagerAdapter and keeps weak references to the fragments it has
     * instantiated, so that their captions can be updated at runtime.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The files, titles and captions arrays are read by the same index. Each must have at
         * least as many entries as photo_files, or a page past the shorter array cannot be built.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();
            
            if (res != null) {
                String[] photosLocations = res.getStringArray(R.array.Gallery142345_photo_files);
                String[] photosTitles = res.getStringArray(R.array.Gallery142345_photo_titles);
                String[] photosCaptions = res.getStringArray(R.array.Gallery142345_photo_captions);
                
                if (photosLocations != null && photosTitles != null && photosCaptions != null) {
                    return PhotoViewerFragment.newInstance(
                        "Gallery142345/gallery_775316_717430_142345" + "/" + 
                        photosLocations[position], 
                        photosTitles[position], 
                        photosCaptions[position],
                        captionsVisible,
                        imageLoader
                    );
                }
            }
            
            return null;
        }

        /**
         * Keep track of created fragments so we can update them on screen immediately at runtime.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        /**
         * Override to get a weak reference to the fragment that was instantiated so we can update it at runtime (when captions are toggled).
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            
            if (result != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) result;

                // Remove any existing reference for this position
                WeakReference<Fragment> wr = fragmentRefs.get(position);
                
                if (wr != null) {
                    // The previous fragment for this position is released before the new one is
                    // stored, so the map never keeps two for one page.
                    wr.clear();
                }
                
                // Store the new reference
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            
            return result;
        }
        
        /**
         * Clears the weak reference for a fragment that gets destroyed.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            
            WeakReference<Fragment> wr = fragmentRefs.get(position);
            
            if (wr != null) {
                // The key stays in the map with a cleared referent. The caption loop in
                // onOptionsItemSelected sees null and skips that page.
                wr.clear();
            }
        }
        
        @Override
        public final int getCount() {
            // The array is reloaded on every call, so the count always follows the photo_files
            // resource.
            return getResources().getStringArray(R.array.Gallery142345_photo_files).length;
        }

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    /**
     * Sets the photo at the given index as wallpaper, either directly from the asset or through the system chooser.
     * 
     * @param index
     */
    private void setWallpaper(int index) {
        Uri uri = null;

        if (wallpaperEnabled) {
            // The asset is streamed straight to WallpaperManager only below API 9 when no chooser
            // can be used. Every other case exports a copy and offers it through the system
            // chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String photoPath = getPhotoPath(index);

                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows finds it set. It is lowered again on failure so
                        // that a later change made by another app shows no success toast.
                        wallpaperPending = true;

                        InputStream s = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(s);
                        } finally {
                            s.close();
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    
                    if (photoPath != "") {
                        // The photo is an asset; export it to external storage so that other apps can read it.
                        Uri savedUri = exportPhotoToGallery(index, wallpaperEnabled);
                        
                        // Use the stored local copy of the photo for the wallpaper.
                        File file = new File(savedUri.getPath());
                        // This absolute path is the value matched against the media store DATA
                        // column.
                        String absPath = file.getAbsolutePath();
                        
                        // Find the file in the media store, so that we can return a Media Content URI for it.
                        Cursor photosCursor =
                            getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { android.provider.MediaStore.Images.ImageColumns._ID },
                                android.provider.MediaStore.Images.Media.DATA + "=? ", new String[] { absPath }, null);
    
                        // An existing media store row for this file is reused, so setting the same
                        // copy twice does not add a second row. A new row is inserted only when no
                        // row matches and the copied file is on disk.
                        if (photosCursor != null && photosCursor.moveToFirst()) {
                            int id = photosCursor.getInt(photosCursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns._ID));
                            uri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists()) {
                            ContentValues image = new ContentValues();
    
                            image.put(android.provider.MediaStore.Images.Media.DATA, absPath);
                            uri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                        }
                        if (photosCursor != null) photosCursor.close();
                        
                        // With no media store URI nothing is started and the user gets no message.
                        if (uri != null) {
                            // Create the intent to set as wallpaper through the system chooser.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
    
                            // Set the MIME type explicitly
                            String mimeType = "image/*";
                            wallpaperIntent.setDataAndType(uri, mimeType);
                            // The type is also passed as a "mimeType" extra for receivers that
                            // read it from the extras rather than the intent type.
                            wallpaperIntent.putExtra("mimeType", mimeType);
    
                            // Grant read and write permissions on the URI to the receiving app
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    
                            // Create the main chooser
                            Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
                            getActivityTitleForAnalytics();
    
                            try {
                                startActivity(chooserIntent);
                            }
                            // Something wasn't found; maybe the device doesn't support this fucnctionality. Try to set the wallpaper direct from the asset.
                            catch (ActivityNotFoundException anfe) {
                                // When no app can take the chooser intent, the helper's fallback
                                // is preferred. Only without it is the asset streamed directly,
                                // with the same pending flag handling as above.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                }
                                else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                
                                                InputStream s = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(s);
                                                } finally {
                                                    s.close();
                                                }
    
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e) {
                                        // The photo couldn't be retrieved; no need to set as wallpaper
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }
    
    /**
     * Copies the source asset to the specified location. Existing files are overwritten and exceptions are printed and propagated. Existence of the
     * directory structure shoudl be pre-checked.
     */
    private static void copyAsset(android.content.res.AssetFileDescriptor asset, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        
        try {
            // The copy buffer holds 8 * 1024 = 8192 bytes.
            byte[] buffer = new byte[8 * 1024];
            in = new BufferedInputStream(asset.createInputStream());
            // FileOutputStream opens without append, so an existing file at destFile is truncated
            // and overwritten.
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len;
            // read returns -1 only at the end of the asset, so partial reads are written with
            // their real length.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and then rethrown, so the caller decides what a failed copy
            // means.
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Returns an ACTION_SEND intent appropriate for sharing via the options menu
     */
    private Intent createShareIntent(int index) {
        // null is returned when sharing is off or the photo path is unknown. The context menu
        // checks for this before starting an activity.
        Intent share = null;
        
        if (shareEnabled) {
            if (shareEnabled) {
                share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/jpeg");
                
                String photoPath = getPhotoPath(index);
                
                if (photoPath != "") {
                    // The provider authority plus "/" plus the asset path gives a content URI, so
                    // the receiving app reads the asset without a copy on external storage.
                    Uri uri = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider" + "/" + photoPath);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else {
                    share = null;
                }
            }
            
            if (share != null) {
                share = Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        
        return share;
    }
    
    /**
     * Returns the photo path for the specified index in the current gallery, or an empty string if not known.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";

        String[] photosLocations = getResources().getStringArray(R.array.Gallery142345_photo_files);
            
        // Out-of-range indices, including -1, give the empty string, which every caller treats as
        // "no photo".
        if (index >= 0 && index < photosLocations.length) {
            if (!"".equals(photosLocations[index])) {
                // This prefix must stay in sync with PhotoPagerAdapter.getItem. For example, entry
                // "a.jpg" gives "Gallery142345/gallery_775316_717430_142345/a.jpg".
                photoPath = "Gallery142345/gallery_775316_717430_142345" + "/" + photosLocations[index];
            }
        }
        
        return photoPath;
    }

    /**
     * The Receiver that shows a confirmation once a wallpaper that this activity set directly has been changed.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes made directly by this activity are confirmed. The chooser path never
            // raises wallpaperPending, so a wallpaper picked through another app gets no toast
            // here.
            if (wallpaperPending) {
                int resId = R.string.wallpaper_set_successfully;
                
                Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns a descriptive Activity title for analytics purposes
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142345_activity_title);
    }
        
    /**
     * returns a descriptive activity sub type title for analytics purposes
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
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
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        
        // Unpinned detail styles are swapped for their pinned counterparts. Any other style id
        // passes through unchanged.
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        
        return overridesResId;        
    };
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean isDetailActivity() {
        return true;
    }
    
    /**
     * The image loader passed to the photo fragments.
     */
    private ImageLoader imageLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /**
         * Set page title to Activity Title instead and not App Name
         */
        setToolbarTitle(R.string.Gallery142345_activity_title);
        
        // Restore saved state
        if (savedInstanceState != null) {
            // The key defaults to true when absent. It must match the key written in
            // onSaveInstanceState.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsEnabled;
        }
        
        // Set up the photo helpers
        imageLoader = ImageLoader.create(this);
        
        // Listen for wallpaper changes so that a confirmation can be shown
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperChangedReceiver, filter);
        
        // Create an instance of the PagerAdapter, passing the supportFragmentManager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        
        pager = (PhotoViewPager) findViewById(R.id.pager);
        
        // A 16dp gap between photos
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        
        // With the pager ready to use we can set the adapter
        pager.setAdapter(pagerAdapter);
        // The adapter is set before the listener, so the page callbacks can always reach
        // pagerAdapter.
        pager.setOnPageChangeListener(this);
        
        if (useIntentIndex) {
            Bundle b = getIntent().getExtras();
            int index = -1;
            
            if (b != null) {
                // A missing extra leaves index at -1, and the pager stays on the page it starts
                // on.
                index = b.getInt("index_position", -1);
            }
            
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        
        // Show advertisement if enabled
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Called when a context menu is selected
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int position = pager.getCurrentItem();
        
        if (position == -1) {
            result = super.onContextItemSelected(item);
        }
        else {
            // These group ids must match those used in onCreateContextMenu. Every item there has
            // item id 0, so the group alone tells them apart. Group 2 is consumed with no action.
            switch (item.getGroupId()) {
                case 1: {
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    
                    result = true;
                    break;
                }
                
                case 2: {
                    result = true;
                    break;
                }
                
                case 3: {
                    if (shareEnabled) {
                        Intent share = createShareIntent(position);
                        
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    
                    result = true;
                    break;
                }
                
                default: {
                    result = super.onContextItemSelected(item);
                }
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // Add menu items
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Called to inflate the options menu. Items for disabled features are removed and a share action is added when sharing is enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than in the menu resource, so it is present
            // exactly when shareEnabled is true.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
    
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
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }
    
    /**
     * Handles the options menu actions.
     * 
     * @param item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            case R.id.share: {
                startActivity(createShareIntent(pager.getCurrentItem()));
                ret = true;
                
                break;
            }
            
            case R.id.set_as_wallpaper: {
                checkPermissionAndSetWallpaper();
                ret = true;
                
                break;
            }
            
            case R.id.captions: {
                // Toggle captions on or off by updating the existing fragments in place.
                captionsVisible = !captionsVisible;
                // The current page is animated through updateFragment. All other live pages switch
                // instantly. Pages without a live fragment pick up captionsVisible from getItem
                // when they are built again.
                int index = pager.getCurrentItem();

                // Tell the current fragment to update itself; it only ever needs animating here
                updateFragment(index, captionsVisible, true);

                // All other existing fragments are updated without animation.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> photoFragmentRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) ((photoFragmentRef != null) ? photoFragmentRef.get() : null);

                    if (i != index && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                ret = true;

                break;
            }
        }

        if (!ret) {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
    
    /**
     * Called from Android when the permission request is responded to.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array is treated as a denial, and nothing is set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                    
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    /**
     * Called to restore the saved activity state. This is required for e.g. orientation changes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key and default as onCreate, read again here before the superclass restores the
            // rest of the state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        if (savedInstanceState != null) {
            // This key must match the one read in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    /**
     * Sets the layout of this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Called from ViewPager while scrolling
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the current and the next pages here; we don't update previous or earlier ones
        updateFragment(position, captionsVisible, false);
        // On the last page position + 1 equals getCount(), which updateFragment rejects by its
        // bounds check, so nothing happens for it.
        updateFragment(position + 1, captionsVisible, false);
    }

    /**
     * Called from ViewPager
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    
    /**
     * Called from ViewPager when a page is selected
     */
    @Override
    public final void onPageSelected(int position) {
        // Update the selected page; the adapter may return a cached fragment for it.
        pager.activeItem = null;
        // The selected page is refreshed without animation so it shows the current
        // captionsVisible.
        updateFragment(position, captionsVisible, false);
    }
}
