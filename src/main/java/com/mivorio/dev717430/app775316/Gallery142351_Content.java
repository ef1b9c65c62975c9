/*
 * Shows a swipeable pager of bundled photos listed in string-array resources, with menu actions to
 * toggle captions, share the current photo and set it as wallpaper. The pager adapter builds one
 * viewer fragment per photo-file entry and keeps weak references by position, so caption changes
 * can reach pages that are still alive. Caption visibility is shared state: it is seeded in
 * onCreate, saved and restored under "CaptionState", pushed to pages on scroll, selection and menu
 * toggle, and read by getItem when new pages are built. Wallpaper requests pass through a
 * storage-permission check, then either stream the asset to WallpaperManager or copy it to the
 * public Pictures folder and offer an attach-data chooser. A receiver, registered in onCreate and
 * unregistered in onDestroy, toasts success when a direct wallpaper set is pending.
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
 * Detail screen that hosts the photo pager and is its own page-change listener, so caption state
 * follows the user's swipes.
 */
public class Gallery142351_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static helper shared by every instance of this activity; here it is used only for the
     * parent-reachability check.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Request code that the rationale dialog's OK button passes to requestPermissions;
     * ensureStoragePermission sets it to 2, the only code that onRequestPermissionsResult handles
     * itself.
     */
    private int permissionRequestCode;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142351_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart, so UnpinnedNoImage becomes
        // PinnedNoImage and UnpinnedWithBackgroundImage becomes PinnedWithBackgroundImage; any
        // other style is returned unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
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
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper, 3 is share, and 2 is
        // consumed with no action. Groups 1 to 3 return true even when their feature is switched
        // off.
        boolean z = true;
        int currentItem = this.viewPager.getCurrentItem();
        // If the pager reports no current item, the event is handed to the superclass and none of
        // the actions runs.
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent createShareIntent = createShareIntent(currentItem);
                    // createShareIntent yields null when the current position has no photo path,
                    // so no activity is started in that case.
                    if (createShareIntent != null) {
                        startActivity(createShareIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return z;
    }

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        setToolbarTitle(R.string.Gallery142351_activity_title);
        // A saved bundle takes precedence over the default caption setting; a bundle without the
        // key falls back to visible.
        if (extras != null) {
            this.captionsVisible = extras.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = captionsEnabled;
        }
        // The loader must exist before the adapter builds pages, because getItem hands it to each
        // new fragment.
        this.imageLoader = ImageLoader.create(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp into pixels for the current screen density; at density 2.0 the gap
        // between pages is 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // The starting page comes from the intent extra "index_position". A missing extra or -1
        // leaves the pager on page 0, and passing false to setCurrentItem jumps straight there
        // without a scroll animation.
        if (this.restoreIndexEnabled) {
            int i = -1;
            Bundle extras2 = getIntent().getExtras();
            if (extras2 != null) {
                i = extras2.getInt("index_position", -1);
            }
            if (i != -1) {
                this.viewPager.setCurrentItem(i, false);
            }
        }
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Items are added with group ids 1 and 3 and item id 0 for both, so
            // onContextItemSelected has to dispatch on the group id rather than the item id.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Disabled features have their inflated items removed. The share item is instead added
            // at runtime, always shown as an action with an icon.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem add = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (add != null) {
                add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (add != null) {
                    add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    add.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // The current page is refreshed with animate true. Other pages still
                // reachable through weak references get false. Pages not yet created take
                // captionsVisible when getItem builds them.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                refreshFragment(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragments.get(Integer.valueOf(i));
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Wallpaper goes through the permission check, which sets the wallpaper at once
                // only if storage access is already granted.
                ensureStoragePermission();
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one ensureStoragePermission uses for both its direct request and its
            // dialog request. On a grant, the wallpaper is taken from whichever page is current
            // when the result arrives.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Reads the caption flag before super restores the view hierarchy; a missing key falls
        // back to visible.
        if (state != null) {
            this.captionsVisible = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag written here is read back in both onCreate and onRestoreInstanceState.
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at position and the one to its right can both be on screen, so
        // both receive the current caption state without animation. refreshFragment ignores
        // position + 1 when it runs past the last page.
        refreshFragment(position, this.captionsVisible, false);
        refreshFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.viewPager.activeItem = null;
        // Only the newly selected page is refreshed; the other pages are already in sync from
        // scrolling or the menu toggle.
        refreshFragment(position, this.captionsVisible, false);
    }

    private Uri saveAssetToPictures(int positionToSetWall, boolean isWallpaper) {
        Uri outputUri = null;
        File outputFile = null;
        String assetFilePath = getPhotoPath(positionToSetWall);
        if (assetFilePath != "") {
            Uri uri = Uri.parse(assetFilePath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
                // On API 8 and above the system's public Pictures directory is used; older
                // versions build the same folder by hand under the external storage root.
                File path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                if (!path.exists()) {
                    path.mkdirs();
                }
                String destPath = path.getAbsolutePath();
                if (destPath != null) {
                    // Picks a name that does not yet exist, so an earlier copy is never
                    // overwritten.
                    destPath = uniqueFilePath(destPath, fileName, fileExtension);
                }
                if (destPath != null) {
                    outputUri = Uri.parse(destPath);
                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }
                if (outputFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset throws an IOException, which is caught below.
                        copyAssetToFile(getResources().getAssets().openFd(assetFilePath), outputFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so setWallpaper's MediaStore query may not find the row
                        // yet and then inserts one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return outputUri;
            }
        }
        return null;
    }

    private void ensureStoragePermission() {
        // If WRITE_EXTERNAL_STORAGE is already granted (0 is PERMISSION_GRANTED), the current
        // page's wallpaper is set at once. Otherwise the permission is requested, first through an
        // explanatory dialog when the system says a rationale should be shown. Either way, the
        // result arrives in onRequestPermissionsResult under code 2.
        this.permissionRequestCode = 2;
        int hasPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            // Only the positive button requests. Any other button dismisses the dialog
                            // without requesting.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142351_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery142351_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(this.viewPager.getCurrentItem());
        }
    }

    private static String uniqueFilePath(String filePath, String fileBaseName, String fileExtension) {
        String fileName = fileBaseName + fileExtension;
        File destFile = new File(filePath, fileName);
        int i = 0;
        while (destFile.exists()) {
            i++;
            fileName = fileBaseName + i + fileExtension;
            destFile = new File(filePath, fileName);
        }
        return "file://" + filePath + File.separator + fileName;
    }

    private void refreshFragment(int i, boolean visible, boolean animate) {
        PhotoViewerFragment fragment;
        // Positions outside 0 to count - 1 are ignored. instantiateItem returns the fragment
        // already held for the position or builds one through getItem, and the adapter's override
        // also records it in the weak map.
        if (i >= 0 && i < this.pagerAdapter.getCount() && (fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, i)) != null) {
            fragment.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED only while wallpaperPending is set, which the direct
     * WallpaperManager paths do. It shows one toast and then clears the flag, so later wallpaper
     * changes pass silently.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        WallpaperReceiver(byte b) {
            this();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery142351_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery142351_Content.this.wallpaperPending = false;
            }
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor assetIn, File destFile) throws IOException {
        // Streams the asset into destFile in 8 KB chunks until read returns -1, replacing any
        // existing file content. Both streams are closed in finally; read and write errors are
        // logged and rethrown to the caller.
        byte[] bytes = new byte[8192];
        BufferedInputStream ins = null;
        BufferedOutputStream outs = null;
        try {
            try {
                ins = new BufferedInputStream(assetIn.createInputStream());
                outs = new BufferedOutputStream(new FileOutputStream(destFile));
                while (true) {
                    int bytesRead = ins.read(bytes);
                    if (bytesRead == -1) {
                        break;
                    }
                    outs.write(bytes, 0, bytesRead);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        } finally {
            // a failure while closing replaces any earlier exception
            try {
                if (ins != null) {
                    ins.close();
                }
                if (outs != null) {
                    outs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND for image/jpeg whose stream is the app's asset-provider content URI
     * with the asset path appended, and wraps it in a chooser titled share_using. Returns null
     * when sharing is off or the position has no photo.
     */
    private Intent createShareIntent(int positionToSetWallpaper) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetFilePath = getPhotoPath(positionToSetWallpaper);
                if (assetFilePath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetFilePath));
                } else {
                    shareIntent = null;
                }
            }
        }
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    /**
     * Returns the asset-relative path for a position: the gallery folder prefix followed by the
     * file entry, so entry "p1.jpg" gives the prefix plus "/p1.jpg". Returns "" for an
     * out-of-range position or an empty entry, and callers test for "" to do nothing.
     */
    private String getPhotoPath(int positionToSetWallpaper) {
        String[] photo_files = getResources().getStringArray(R.array.Gallery142351_photo_files);
        return positionToSetWallpaper < 0 || positionToSetWallpaper >= photo_files.length || "".equals(photo_files[positionToSetWallpaper]) ? "" : "Gallery142351/gallery_775316_717430_142351/" + photo_files[positionToSetWallpaper];
    }

    /**
     * Uses one of two routes. Below API 9, when the helper reports no chooser support, the asset
     * is streamed straight to WallpaperManager. Otherwise the asset is copied to Pictures, its
     * MediaStore row is looked up or created, and an attach-data chooser is started so another app
     * sets the wallpaper. If no app handles that, it opens the helper's fallback chooser or
     * streams the asset directly.
     */
    private void setWallpaper(int position) {
        Uri newWellpaperUri = null;
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is set before setStream so the change broadcast finds it. It is
                        // reset on failure so a later, unrelated change does not toast.
                        this.wallpaperPending = true;
                        InputStream assetStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e3) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    Uri imagePath = saveAssetToPictures(position, this.wallpaperEnabled);
                    File newFile = new File(imagePath.getPath());
                    String toPath = newFile.getAbsolutePath();
                    // Looks up the image by its absolute file path in the _data column. A match
                    // with id 42 gives the content URI of the external images table with "/42"
                    // appended.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{toPath}, null);
                    if (cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex("_id"));
                        newWellpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (newFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", toPath);
                        newWellpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null) cur.close();
                    if (newWellpaperUri != null) {
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsIntent.setDataAndType(newWellpaperUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read and write the MediaStore item; NEW_TASK on the
                        // chooser starts it in a separate task.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Runs when no activity can take ACTION_ATTACH_DATA: it prefers the
                            // helper's fallback chooser and otherwise streams the asset directly,
                            // the same way as the legacy route.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            InputStream assetStream = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(assetStream);
                                            } finally {
                                                assetStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ne) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    int initialIndex = -1;
    private boolean restoreIndexEnabled = true;
    /**
     * Wallpaper features are on unless WallpaperSupport reports them disabled; this flag gates the
     * menu item, the context item and setWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Inner-class instance that reads wallpaperPending on this activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set only just before a direct WallpaperManager stream; cleared by the receiver after its
     * toast or on an IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so captionsEnabled is already true here;
     * onCreate overwrites the value in any case.
     */
    private boolean captionsVisible = this.captionsEnabled;
    private ImageLoader imageLoader = null;

    /**
     * Supplies one viewer fragment per photo-file entry and tracks the live fragment at each
     * position through weak references.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps positions to weak fragment references, so the activity can reach live pages without
         * keeping destroyed ones in memory. Entries are cleared but never removed, so a lookup can
         * return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Clears the reference after the page is destroyed but keeps the map key; the caption
            // loop treats a null referent as a missing page.
            super.destroyItem(viewGroup, i, obj);
            WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(i));
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reread from resources on every call; equals the number of photo-file entries,
            // including any empty ones.
            return Gallery142351_Content.this.getResources().getStringArray(R.array.Gallery142351_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            // Position i indexes three parallel arrays, so titles and captions need at least as
            // many entries as files. The caption state is read when the page is built, so new
            // pages match the current toggle.
            Resources resources = Gallery142351_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] stringArray = resources.getStringArray(R.array.Gallery142351_photo_files);
            String[] stringArray2 = resources.getStringArray(R.array.Gallery142351_photo_titles);
            String[] stringArray3 = resources.getStringArray(R.array.Gallery142351_photo_captions);
            return (stringArray == null || stringArray2 == null || stringArray3 == null) ? null : PhotoViewerFragment.newInstance("Gallery142351/gallery_775316_717430_142351/" + stringArray[i], stringArray2[i], stringArray3[i], Gallery142351_Content.this.captionsVisible, Gallery142351_Content.this.imageLoader);
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // Whether the fragment was reused or newly built, it is recorded under its position,
            // replacing any older reference after that reference is cleared.
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            if (instantiateItem != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) instantiateItem;
                WeakReference<Fragment> weakReference = this.fragments.get(Integer.valueOf(i));
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragments.put(Integer.valueOf(i), new WeakReference<>(photoViewerFragment));
            }
            return instantiateItem;
        }
    }
}
