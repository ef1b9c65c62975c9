/*
 * Shows a swipeable pager of photos bundled as app assets, listed by a string-array resource, and
 * lets the user toggle captions, share the current photo through a content Uri, or set it as
 * wallpaper. getPhotoPath and the adapter build the same asset path from a page index. The
 * captionsVisible flag is state shared by the activity and its fragments: it is pushed to them on
 * page events and menu toggles, and kept across recreation through the saved instance state.
 * Setting a wallpaper goes from a permission check to applyWallpaper. That method copies the asset
 * to public storage, registers the copy with MediaStore and opens an attach-data chooser, falling
 * back to WallpaperManager; the broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, then confirms success.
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

public class Gallery142346_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    private boolean restorePosition = true;
    /**
     * Computed once when the activity is constructed. It decides whether the wallpaper menu item
     * and context-menu entry appear, and whether applyWallpaper does anything.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call. It is cleared when that
     * call fails, or by the receiver after it shows its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsDefault; onCreate and onRestoreInstanceState then overwrite it.
     */
    private boolean captionsVisible = captionsDefault;
    private ImageLoader imageLoader = null;
    /**
     * Shows the success toast only while wallpaperPending is set, so wallpaper changes that happen
     * at other times produce no toast. Resetting the flag limits each set to one toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142346_activity_title);
        if (savedInstanceState != null) {
            // Uses the same "CaptionState" key that onSaveInstanceState writes, and defaults to
            // true when the key is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }
        // Must be created before the adapter, because getItem hands imageLoader to each new
        // fragment.
        this.imageLoader = ImageLoader.create(this);
        // Each registration here is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The gap between pages is 16 dp converted to pixels for this screen.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // The start page comes from the "index_position" extra. When the extra is missing it reads
        // as -1, and the pager stays on page 0.
        if (restorePosition) {
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                this.pager.setCurrentItem(startIndex, false);
            }
        }
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the contentAdLayout container from the layout set in setContentView, using the
        // CONTENT placement.
        AdLoader.load(this, adContainer, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * instantiateItem returns the fragment already attached for this index, or creates one through
     * getItem, and it also refreshes fragmentRefs. Indices outside the adapter's range are
     * ignored, such as position + 1 on the last page.
     */
    private void updateFragmentCaptions(int index, boolean showCaptions, boolean animate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142346_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each of the two unpinned detail styles to its pinned counterpart; any other style
        // id is returned unchanged.
        int overridesId = super.getDetailOverridesResId();
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Both the captions and wallpaper items come from the inflated menu and are removed
            // when their feature is off. The share item, by contrast, is added in code only when
            // sharing is on.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.captions:
                // Flips the shared flag. The current page animates the change. The loop then
                // updates every other fragment still reachable through a weak reference, without
                // animation. Entries whose reference was cleared or collected are skipped.
                captionsVisible = !captionsVisible;
                int currentPos = this.pager.getCurrentItem();
                updateFragmentCaptions(currentPos, captionsVisible, true);
                int i = 0;
                while (i < this.pagerAdapter.getCount()) {
                    WeakReference<Fragment> fragRef = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment frag = null;
                    if (fragRef != null) {
                        frag = (PhotoViewerFragment) fragRef.get();
                    }
                    if (i != currentPos && frag != null) {
                        frag.setCaptionsVisible(captionsVisible, false);
                    }
                    i++;
                }
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page being left and the page coming in are both on screen, so each
        // is given the current caption state.
        updateFragmentCaptions(position, this.captionsVisible, false);
        updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeItem before syncing captions on the newly selected page.
        this.pager.activeItem = null;
        updateFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    private void setWallpaperWithPermission() {
        // Stored so that the rationale dialog's listener requests the permission with the same
        // code, 2, that onRequestPermissionsResult matches.
        this.permissionRequestCode = 2;
        // Only when the permission is granted is the wallpaper applied straight away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener serves both dialog buttons. Only the positive button
                        // requests the permission; the other button just closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142346_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery142346_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
                return;
            }
            // No rationale is due, so the permission is requested directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        applyWallpaper(this.pager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty if the request was interrupted. Only one permission
                // was requested, so only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                // Request codes other than 2 are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Returns a chooser for an ACTION_SEND of type image/jpeg, or null when sharing is off or the
     * index has no file. For an entry "a.jpg" the stream Uri is the provider authority, then "/",
     * then the path from getPhotoPath, ending in "/a.jpg".
     */
    private Intent createShareIntent(int index) {
        Intent chooserIntent = null;
        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider" + "/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooserIntent;
    }

    private Uri exportPhoto(int index, boolean wallpaper) {
        String photoPath = getPhotoPath(index);
        if (photoPath == "") {
            return null;
        }
        String baseName;
        String extension;
        Uri photoUri = Uri.parse(photoPath);
        if (photoUri == null) {
            return null;
        }
        baseName = photoUri.getLastPathSegment();
        // The extension includes the dot and runs from the last '.' to the end, so "a.b.jpg" gives
        // ".jpg".
        extension = baseName.substring(baseName.lastIndexOf("."));
        if (wallpaper) {
            if (baseName == null || "".equals(baseName)) {
                baseName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = baseName.substring(baseName.lastIndexOf("."));
                baseName = "wallpaper";
            }
        } else if (baseName == null || "".equals(baseName)) {
            baseName = "image";
            extension = ".jpg";
        }
        Uri destinationUri = null;
        String exportFileUri = null;
        File exportDir = null;
        // From Froyo on, the public Pictures directory comes from the platform API; older releases
        // build the same path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            exportDir = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k").getAbsolutePath());
        } else {
            exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
        }
        if (!exportDir.exists()) {
            // Creates the whole folder chain the first time a photo is exported.
            exportDir.mkdirs();
        }
        String dirPath = exportDir.getAbsolutePath();
        if (dirPath != null) {
            exportFileUri = uniqueFileUrl(dirPath, baseName, extension);
        }
        File exportFile = null;
        if (exportFileUri != null) {
            destinationUri = Uri.parse(exportFileUri);
            if (destinationUri != null) {
                exportFile = new File(destinationUri.getPath());
            }
        }
        if (exportFile != null) {
            try {
                // An IOException from the copy is only logged, and the Uri is still returned, so
                // callers check that the file exists before using it.
                copyAsset(getResources().getAssets().openFd(photoPath), exportFile);
                // Asks the media scanner to index the new file so gallery apps can see it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return destinationUri;
    }

    /**
     * Prefers the system "set as" chooser, which needs a MediaStore content Uri for the exported
     * copy. It falls back to writing the asset stream straight to WallpaperManager, either when
     * the chooser cannot start or on releases before Gingerbread without chooser support.
     */
    private void applyWallpaper(int index) {
        if (this.wallpaperEnabled) {
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (this.wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        Uri wallpaperUri = null;
                        // Passes true here, so the copy is named "wallpaper" plus the original
                        // extension.
                        fileUri = exportPhoto(index, this.wallpaperEnabled);
                        File file = new File(fileUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for a MediaStore row whose _data column equals the copy's absolute
                        // path, so a row left by an earlier export is reused instead of inserting
                        // a duplicate.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                        if (c == null || !c.moveToFirst()) {
                            // A row is inserted only when the file really exists, which covers a
                            // copy that failed in exportPhoto.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put("_data", absolutePath);
                                wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        } else {
                            // Builds the content Uri by appending the found row's _id to the
                            // external images Uri.
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getInt(c.getColumnIndex("_id"))));
                        }
                        if (c != null) c.close();
                        if (wallpaperUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(wallpaperUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The chooser may read and write the Uri, and it starts in a new task.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            // If the chooser cannot be started, WallpaperHelper's own chooser is
                            // used when it has one; otherwise the asset is set directly.
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast this call causes produces the success
                                                // toast.
                                                this.wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                // Failure clears the flag so a later unrelated
                                                // wallpaper change shows no toast, and reports the
                                                // error instead.
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // This branch covers releases before Gingerbread without chooser support; the
                // wallpaper is set directly from the asset, with the same pending-flag handling.
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e4) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Reads the resource array on every call. For index 2 it returns
     * "Gallery142346/gallery_775316_717430_142346/" followed by files[2]. It returns "" for a
     * negative or too-large index, or for an empty entry, and callers test for that value.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery142346_photo_files);
        return (index < 0 || index >= photoFiles.length || "".equals(photoFiles[index])) ? "" : "Gallery142346" + "/" + "gallery_775316_717430_142346" + "/" + photoFiles[index];
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Both buffered streams are closed in finally,
     * input first. Any IOException is logged and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor src, File newFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outStream = null;
        byte[] buffer = new byte[8192];
        try {
            inputStream = new BufferedInputStream(src.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(newFile));
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead != -1) {
                    outStream.write(buffer, 0, bytesRead);
                } else {
                    break;
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            throw e2;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUrl(String dir, String prefix, String suffix) {
        int n = 0;
        String postfix = prefix + suffix;
        File destFile = new File(dir, postfix);
        while (destFile.exists()) {
            n++;
            postfix = prefix + n + suffix;
            destFile = new File(dir, postfix);
        }
        return "file://" + dir + File.separator + postfix;
    }

    /**
     * Its page count and content come from the same resource arrays as getPhotoPath. fragmentRefs
     * maps each position to a weak reference to its live fragment, so the captions toggle can
     * reach off-screen fragments without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public final int getCount() {
            return Gallery142346_Content.this.getResources().getStringArray(R.array.Gallery142346_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment fragment = null;
            Resources resources = Gallery142346_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery142346_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery142346_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery142346_photo_captions);
                if (!(files == null || titles == null || captions == null)) {
                    fragment = PhotoViewerFragment.newInstance("Gallery142346" + "/" + "gallery_775316_717430_142346" + "/" + files[i], titles[i], captions[i], Gallery142346_Content.this.captionsVisible, Gallery142346_Content.this.imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but its key stays in the map, so the captions loop finds a
            // null fragment and skips that position.
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing fragment or a new one from getItem; any older reference
            // for this position is cleared and replaced.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The layout has to contain the PhotoViewPager with id pager and the LinearLayout
        // contentAdLayout, because onCreate looks both up by id.
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);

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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The caption flag is restored before the superclass call and defaults to true when
            // the key is missing.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Entries are told apart by group id: 1 for wallpaper and 3 for share, each with item
            // id 0. onContextItemSelected dispatches on that group id.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent sendIntent;
        boolean handled;
        int pos = this.pager.getCurrentItem();
        if (pos != -1) {
            // Group 2 is consumed without any action; any other group is passed to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        sendIntent = createShareIntent(pos);
                        // A null intent, meaning no file for this page, is simply not started.
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }
}
