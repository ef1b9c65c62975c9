/*
 * Shows a swipeable pager of photos stored as app assets, with file names, titles and captions
 * taken by index from three parallel string arrays. The adapter builds one viewer fragment per
 * index and keeps weak references to the live ones, so caption toggles and scroll callbacks can
 * reach them. Setting a wallpaper first passes a storage-permission check, then either streams the
 * asset straight into WallpaperManager or copies it to a public Pictures folder, registers it with
 * MediaStore and offers an attach-data chooser. A wallpaper-changed receiver shows a success toast
 * only while the direct-stream paths have set wallpaperPending. Caption visibility is saved under
 * "CaptionState" and read back on recreation.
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

public class Gallery142359_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one instance is shared by every instance of this activity; here it only answers
     * the parent-reachability check.
     */
    private static ActivityHelper appHelper = new ActivityHelper();

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag keeps wallpaper changes made elsewhere from producing the toast, and
            // clearing it afterwards limits each pending request to one toast.
            if (Gallery142359_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery142359_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one viewer fragment per entry of the photo file array and records the fragments
     * currently alive, by position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let the fragment manager free pages that have scrolled away while the
         * activity can still reach the live ones, for example to toggle their captions.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count follows the file array alone, so the title and caption arrays need at
            // least as many entries for getItem to index them.
            return Gallery142359_Content.this.getResources().getStringArray(R.array.Gallery142359_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = Gallery142359_Content.this.getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery142359_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery142359_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery142359_photo_captions);
                // Returns a null fragment if any of the three arrays is missing.
                if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                    // The asset path is the fixed folder prefix plus the file name, the same
                    // prefix getPhotoPath uses; the fragment also gets the current caption state
                    // and the shared image loader.
                    return PhotoViewerFragment.newInstance("Gallery142359/gallery_775316_717430_142359/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery142359_Content.this.captionsVisible, Gallery142359_Content.this.imageLoader);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position, or creates
            // one through getItem.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment fragmentInstance = (PhotoViewerFragment) fragment;
                // Any earlier reference for the position is cleared before the fresh one replaces
                // it, so the map holds one reference per position.
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragmentInstance));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its reference now returns null, which the caption loop in
            // onOptionsItemSelected treats as no fragment.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    private Uri exportPhoto(int position, boolean overwriteFile) {
        Uri uri = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension runs from the last dot and includes it, so "a.b.png" gives ".png".
                String ext = filename.substring(filename.lastIndexOf("."));
                if (overwriteFile) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }
                File savePath = null;
                // From API 8 the system's public pictures directory is used; older builds build
                // the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {
                    savePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }
                // mkdirs also creates any missing parent folders.
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }
                String savePathStr = savePath.getAbsolutePath();
                if (savePathStr != null) {
                    savePathStr = uniqueFileUri(savePathStr, filename, ext);
                }
                if (savePathStr != null) {
                    uri = Uri.parse(savePathStr);
                }
                File saveFile = null;
                if (uri != null) {
                    saveFile = new File(uri.getPath());
                }
                if (saveFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), saveFile);
                        // The media scanner broadcast lets gallery apps and MediaStore pick up the
                        // new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        return uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The Uri is returned even when the copy fails; setWallpaper checks
                        // temp.exists() before inserting a MediaStore row.
                        return uri;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no existing file has that name.
    private static String uniqueFileUri(String filePath, String filename, String fileExt) {
        String fullFileName = filename + fileExt;
        File saveFile = new File(filePath, fullFileName);
        int fileNum = 0;
        while (saveFile.exists()) {
            fileNum++;
            fullFileName = filename + fileNum + fileExt;
            saveFile = new File(filePath, fullFileName);
        }
        return "file://" + filePath + File.separator + fullFileName;
    }

    /**
     * Streams the asset's bytes into the file in 8 KB chunks; any IOException is printed and then
     * rethrown so exportPhoto can react.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buf = new byte[8192];
            bufferedInputStream = new BufferedInputStream(afd.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int len = bufferedInputStream.read(buf);
                // read returns -1 at end of stream; only len bytes are written because the last
                // chunk is usually partial.
                if (len == -1) {
                    break;
                }
                bufferedOutputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing happens in finally, so both streams are closed on success and on failure.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int initialIndex;
    /**
     * When true, onCreate opens the pager at the index passed in the launching intent.
     */
    private boolean restorePosition;
    /**
     * Read from WallpaperSupport; it gates setWallpaper and removes the wallpaper menu entries
     * when false.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * When false the captions menu item is removed; it also seeds captionsVisible for a fresh
     * start.
     */
    private boolean captionsDefault;
    /**
     * Current caption state, handed to every new fragment and flipped by the captions menu item.
     */
    private boolean captionsVisible;
    private ImageLoader imageLoader = null;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set only by the direct-stream wallpaper paths and cleared by the receiver or on an
     * IOException.
     */
    private boolean wallpaperPending;
    /**
     * Must equal the case 2 handled in onRequestPermissionsResult, or the grant would never start
     * the wallpaper.
     */
    private int permissionRequestCode;

    public Gallery142359_Content() {
        this.initialIndex = -1;
        this.restorePosition = true;
        this.wallpaperEnabled = !WallpaperSupport.isDisabled();
        this.shareEnabled = true;
        this.captionsDefault = true;
        this.wallpaperReceiver = new WallpaperChangeReceiver();
        this.wallpaperPending = false;
        // Must follow the captionsDefault assignment above, since it copies that value.
        this.captionsVisible = this.captionsDefault;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style id is
        // returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142359_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return appHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142359_activity_title);
        // Caption state is restored before the adapter exists, so restored fragments get the saved
        // value; a missing key defaults to true.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }
        // The loader must exist before the adapter, because getItem passes it to each new
        // fragment.
        this.imageLoader = ImageLoader.create(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The margin is 16dp in pixels, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // Example: an "index_position" extra of 5 opens the sixth photo without a scroll
        // animation; an absent extra or -1 keeps the first page.
        if (this.restorePosition) {
            Bundle extras = getIntent().getExtras();
            int selectedItem = -1;
            if (extras != null) {
                selectedItem = extras.getInt("index_position", -1);
            }
            if (selectedItem != -1) {
                this.pager.setCurrentItem(selectedItem, false);
            }
        }
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Three outcomes: with the permission granted the current page is set as wallpaper at once; if
     * Android asks for a rationale a dialog explains it and OK triggers the request; otherwise the
     * request goes out directly. Request results arrive in onRequestPermissionsResult under code
     * 2.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
            setWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String gotoAppSettingsText = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Any button but the positive one closes the
                        // rationale without asking again.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery142359_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery142359_Content.this.permissionRequestCode);
                            return;
                        default:
                            return;
                    }
                }
            };
            // Both buttons share one listener, which tells them apart by the button id.
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(gotoAppSettingsText).setPositiveButton(android.R.string.ok, permissionRequestListener).setNegativeButton(android.R.string.cancel, permissionRequestListener).create().show();
        } else {
            // The literal 2 matches permissionRequestCode and the case in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // On a grant the wallpaper uses the page showing now, not the one at request time;
                // a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND image intent whose stream is a content URI built
     * from the asset path, or null when sharing is off or the position has no path.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            if (this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Returns the prefixed asset path, or "" when the position is out of range or its file entry
     * is empty; e.g. -1 or a position equal to the array length gives "".
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery142359_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            photoPath = "Gallery142359/gallery_775316_717430_142359/" + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * Two routes. Below API 9 with no chooser support the asset is streamed straight into
     * WallpaperManager. Otherwise the asset is exported, looked up or inserted in MediaStore, and
     * offered through an ACTION_ATTACH_DATA chooser; if no activity can take it, WallpaperHelper's
     * fallback or the direct stream is tried.
     */
    private void setWallpaper(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // The flag is set before setStream so the resulting broadcast shows the
                        // toast, and is reset if opening or setting fails.
                        this.wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            // The stream is closed even when setStream throws.
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String photoPath;
                Uri uri = null;
                photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // wallpaperEnabled is true here, so the export uses "wallpaper" as the file's
                    // base name.
                    Uri wallpaperUri = exportPhoto(position, this.wallpaperEnabled);
                    File temp = new File(wallpaperUri.getPath());
                    String filePath = temp.getAbsolutePath();
                    // Looks up an existing MediaStore row by its _data path so a known file is
                    // reused instead of inserted again.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
                    // Without a row a new one is inserted, but only if the exported file exists;
                    // otherwise uri stays null and nothing more happens.
                    if (cur == null || !cur.moveToFirst()) {
                        if (temp.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", filePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        int photoID = cur.getInt(cur.getColumnIndex("_id"));
                        // Example: row id 42 gives EXTERNAL_CONTENT_URI/42.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoID));
                    }
                    if (cur != null) cur.close();
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write permission on the Uri, so the chosen app can open the MediaStore URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e3) {
                            // When no app can take the attach intent, WallpaperHelper's chooser is
                            // preferred over setting the stream directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                                return;
                            }
                            // Last resort: the asset is streamed into WallpaperManager; a
                            // NullPointerException here is swallowed.
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                        } finally {
                                            wallpaperStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e22) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both visible pages, position and position + 1, get the current caption
        // state without animation; updatePhotoFragment skips indexes past the last page.
        updatePhotoFragment(position, this.captionsVisible, false);
        updatePhotoFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.activeItem = null;
        // The newly selected page is refreshed so its captions match the current state.
        updatePhotoFragment(position, this.captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for disabled features are removed, and the share action is added in code and
        // always shown with its icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasHandled = true;
        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page toggles with animation, other live fragments switch without it,
                // and fragments created later get the new value through getItem.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                updatePhotoFragment(currentItem, this.captionsVisible, true);
                for (int index = 0; index < this.pagerAdapter.getCount(); index++) {
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(index);
                    // A missing or cleared reference yields null, so that position is skipped.
                    PhotoViewerFragment viewerFragment = (PhotoViewerFragment) (ref != null ? ref.get() : null);
                    if (index != currentItem && viewerFragment != null) {
                        viewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                break;
            }
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                break;
            default:
                wasHandled = super.onOptionsItemSelected(item);
                break;
        }
        return wasHandled;
    }

    /**
     * Fetches a page's fragment through instantiateItem, which also creates it if absent and
     * refreshes its weak reference, then applies the caption state; the bounds check keeps
     * out-of-range indexes from reaching the adapter.
     */
    private void updatePhotoFragment(int index, boolean captionsVisible, boolean animate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // All items use id 0, so onContextItemSelected tells them apart by group: 1 for wallpaper,
        // 3 for share.
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean wasHandled = true;
        int currentPhoto = this.pager.getCurrentItem();
        if (currentPhoto != -1) {
            // Group 2 is accepted but has no action; unknown groups go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        ensureStoragePermission();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareIntent = createShareIntent(currentPhoto);
                        // A null share intent, when there is no path for the page, is not started.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            break;
                        }
                    }
                    break;
                default:
                    wasHandled = super.onContextItemSelected(item);
                    break;
            }
            return wasHandled;
        }
        return super.onContextItemSelected(item);
    }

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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under the same key in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so the value matches what onCreate
            // already read.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
