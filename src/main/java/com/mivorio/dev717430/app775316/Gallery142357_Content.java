/*
 * Shows a swipeable pager of photo assets listed in string-array resources, with options to toggle
 * captions, share the current photo, or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page from the parallel file, title and caption arrays and keeps weak
 * references to live fragments by position, which the caption toggle walks to push the new
 * visibility to each page. Setting a wallpaper first passes a storage-permission check, then
 * copies the asset into the public Pictures folder, resolves or inserts a MediaStore row and hands
 * that content Uri to a "set as" chooser, falling back to WallpaperManager. A receiver registered
 * in onCreate and unregistered in onDestroy reports success after a direct wallpaper set. Caption
 * visibility survives recreation through the "CaptionState" saved-state key.
 */
package com.mivorio.dev717430.app775316;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

import com.mivorio.dev717430.app775316.AdConfig.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery142357_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set to 2 in setWallpaperWithPermission so the rationale dialog's listener requests with the
     * code that onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens on the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Gates the wallpaper entries in both menus and the whole of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before a direct WallpaperManager set and lowered on failure or by the receiver,
     * so the success toast only follows a set this activity made.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it from saved
     * state.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Created in onCreate and passed to each fragment the adapter builds.
     */
    private ImageLoader imageLoader = null;


    @Override
    public final void onPageScrollStateChanged(int pos) {
    }

    /**
     * During a drag the page at pos and the one to its right are both partly visible, so both are
     * synced to the caption state without animation; refreshFragment ignores pos + 1 past the last
     * page.
     */
    @Override
    public final void onPageScrolled(int pos, float posOffset, int positionOffsetPixels) {
        refreshFragment(pos, captionsVisible, false);
        refreshFragment(pos + 1, captionsVisible, false);
    }

    /**
     * Only the newly selected page is synced here; its neighbours were handled while scrolling.
     */
    @Override
    public final void onPageSelected(int pos) {
        viewPager.activeItem = null;
        refreshFragment(pos, captionsVisible, false);
    }

    /**
     * instantiateItem hands back the fragment FragmentStatePagerAdapter already holds for the
     * position, or creates one, and also records it in fragmentRefs. Positions outside 0..count-1,
     * such as -1 or count, do nothing.
     */
    private void refreshFragment(int position, boolean captionsVisible, boolean animate) {
        if (position >= 0 && position < photoAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) photoAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142357_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Maps the two unpinned detail styles from the parent to their pinned counterparts; any other
     * style id passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int ovrResId = super.getDetailOverridesResId();
        if (ovrResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            ovrResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (ovrResId == R.style.DetailOverrides_UnpinnedNoImage) {
            ovrResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return ovrResId;
    }


    private Uri exportImageUri(int position, boolean forWallpaper) {
        File wallpaperFile = null;
        Uri wallpaperUri = null;
        Uri importFileUri = null;
        String path = getPhotoPath(position);
        if (path != "") {
            importFileUri = Uri.parse(path);
        }
        if (importFileUri == null) {
            return wallpaperUri;
        }
        // The name is the asset's last path segment, such as "sunset.png", and the extension keeps
        // its dot, giving ".png".
        String name = importFileUri.getLastPathSegment();
        int dotKey = name.lastIndexOf(".");
        String extension = name.substring(dotKey);
        String baseFilename = name;
        // For wallpaper the base name becomes "wallpaper" and the original extension is kept, so
        // "sunset.png" is saved as wallpaper.png, or wallpaper1.png if that name is taken.
        if (forWallpaper) {
            if (!(name == null || "".equals(name))) {
                extension = name.substring(name.lastIndexOf("."));
                baseFilename = "wallpaper";
            } else {
                baseFilename = "wallpaper";
                extension = ".jpg";
            }
        } else if (name == null || "".equals(name)) {
            baseFilename = "image";
            extension = ".jpg";
        }
        String dirName = "new goku wallpapers 4k";
        File dir;
        // getExternalStoragePublicDirectory exists from Froyo on; older builds build the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + dirName);
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + dirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = dir.getAbsolutePath();
        if (filePath != null) {
            filePath = uniqueFilePath(filePath, baseFilename, extension);
        }
        if (filePath != null) {
            wallpaperUri = Uri.parse(filePath);
            if (wallpaperUri != null) {
                wallpaperFile = new File(wallpaperUri.getPath());
            }
        }
        if (wallpaperFile != null) {
            try {
                // AssetManager.openFd only works for assets stored uncompressed in the APK;
                // otherwise it throws before any file is written, and the exception is caught
                // here.
                copyAssetToFile(getResources().getAssets().openFd(path), wallpaperFile);
                // The scan request is an asynchronous broadcast, so the MediaStore row that
                // setAsWallpaper looks up may not exist yet when this returns.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return wallpaperUri;
    }

    private static String uniqueFilePath(String basePath, String baseFilename, String extension) {
        String uniqueFilePath;
        String filename = baseFilename + extension;
        File file = new File(basePath, filename);
        int count = 0;
        while (file.exists()) {
            count++;
            filename = baseFilename + count + extension;
            file = new File(basePath, filename);
        }
        uniqueFilePath = "file://" + basePath + File.separator + filename;
        return uniqueFilePath;
    }

    /**
     * Writing the exported copy needs WRITE_EXTERNAL_STORAGE. If it is already granted, the
     * current page is set right away. If the system asks for a rationale, a dialog is shown first:
     * OK requests the permission and Cancel does nothing. Otherwise the permission is requested
     * directly, and the answer arrives in onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionRequester = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Every button but the positive one just lets
                            // the dialog close without requesting.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142357_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionRequester).setNegativeButton(android.R.string.cancel, permissionRequester).create().show();
            } else {
                // The literal 2 must stay equal to permissionRequestCode and to the case in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * On grant, the wallpaper is set for the page current when the answer arrives. A denial, or an
     * empty result array from an interrupted request, is dropped silently. Other request codes go
     * to the parent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Streams the asset through an 8 KB buffer until read returns -1. IOExceptions from the copy
     * or from closing are logged and then rethrown, so exportImageUri's catch sees them.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File appFile) throws IOException {
        InputStream is = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(appFile));
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds an ACTION_SEND intent whose EXTRA_STREAM is a content Uri made of the app's
     * FileAssetProvider authority followed by the asset path, then wraps it in a chooser. It
     * returns null when sharing is off or the position has no photo. Every photo is typed
     * image/jpeg whatever its extension.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = getPhotoPath(position);
                if (path != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery142357_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return "Gallery142357/gallery_775316_717430_142357/" + photoFiles[position];
        }
        return "";
    }

    /**
     * From Gingerbread on, or when WallpaperHelper reports chooser support, the photo is exported,
     * mapped to a MediaStore content Uri and offered through an ACTION_ATTACH_DATA chooser. If no
     * app handles that, WallpaperHelper's fallback is used if there is one, else the asset stream
     * is set directly. Older builds without chooser support always set the stream directly.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (wallpaperEnabled) {
                    Uri exportedImageUri;
                    String path = getPhotoPath(position);
                    if (path != "") {
                        exportedImageUri = exportImageUri(position, wallpaperEnabled);
                    } else {
                        return;
                    }
                    // The path was checked non-empty just above, so exportImageUri returned a Uri
                    // here.
                    File file = new File(exportedImageUri.getPath());
                    String filePath = file.getAbsolutePath();

                    ContentResolver mContentResolver = getContentResolver();

                    // Looks for an existing MediaStore image row whose DATA column equals the
                    // exported file's absolute path.
                    Cursor cursor = mContentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        exportedImageUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DATA, filePath);

                        exportedImageUri = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        exportedImageUri = null;
                    }
                    if (cursor != null) cursor.close();

                    if (exportedImageUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user choose any app that
                        // accepts the image, such as a wallpaper setter. The "mimeType" extra
                        // repeats the type for receivers that read it there.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(exportedImageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write permission on the Uri lets the chosen app open the MediaStore Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anfe) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            // The flag must be raised before setStream, because
                                            // setting the stream fires the
                                            // ACTION_WALLPAPER_CHANGED broadcast that the receiver
                                            // turns into a success toast.
                                            wallpaperPending = true;
                                            InputStream wallpaperStream = getResources().getAssets().open(path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                            } finally {
                                                wallpaperStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException sendEx) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for builds without chooser support: the asset stream goes straight
                // to WallpaperManager, with the same pending-flag handling as the fallback above.
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed with
     * no action. Handled groups return true even when their feature is off or no share intent
     * could be built.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                        break;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * captionsVisible is restored before the adapter exists because getItem passes it to every
     * fragment it creates. The receiver registered here is removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142357_activity_title);
        if (savedInstanceState != null) {
            // A saved state without the key defaults to captions shown.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }
        imageLoader = ImageLoader.create(this);

        // Wallpaper
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // View Pager
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp converted to pixels for the current density; at density 2.0 this gives 32 px
        // between pages.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(photoAdapter);
        viewPager.setOnPageChangeListener(this);
        // -1 means no start index was passed; setCurrentItem with false jumps there without a
        // scroll animation.
        if (useIntentIndex) {
            int position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        // Ads
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Group ids 1 and 3 are what onContextItemSelected switches on, and each item is added only
     * when its feature is enabled.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Disabled features are removed from the inflated menu. Share is added in code with the id
     * R.id.share so onOptionsItemSelected matches it, and is always shown as a toolbar action with
     * an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Captions toggle: the current page animates and every other live fragment found through
     * fragmentRefs switches without animation. Weak references cleared by destroyItem yield null
     * and are skipped, while pages created later pick up captionsVisible in getItem.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean succeeded = true;
        boolean nextCaptionState;
        switch (item.getItemId()) {
            case R.id.captions:
                nextCaptionState = !captionsVisible;
                captionsVisible = nextCaptionState;
                int curPosition = viewPager.getCurrentItem();
                refreshFragment(curPosition, captionsVisible, true);
                for (int slot = 0; slot < photoAdapter.getCount(); slot++) {
                    // The int slot is autoboxed to Integer, matching the keys instantiateItem
                    // stores.
                    WeakReference<Fragment> fragmentRef = photoAdapter.fragmentRefs.get(slot);
                    PhotoViewerFragment editFragment = null;
                    if (fragmentRef != null) {
                        editFragment = (PhotoViewerFragment) fragmentRef.get();
                    }
                    if (!(slot == curPosition || editFragment == null)) {
                        editFragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;
            default:
                succeeded = super.onOptionsItemSelected(item);
                break;
        }
        return succeeded;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the key that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Reads the same key as onCreate, defaulting to true, so captionsVisible is current even on
     * paths where only this restore runs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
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

    /**
     * fragmentRefs maps a position to a weak reference to its fragment. instantiateItem replaces
     * the entry and destroyItem clears it while leaving the key, so lookups see an empty reference
     * rather than a missing one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The three parallel arrays are read at the same index, so titles and captions need at
         * least as many entries as photo_files, which alone sets getCount. Each new fragment gets
         * the caption state current at the moment it is built.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources == null) {
                return null;
            }
            String[] photoFiles = resources.getStringArray(R.array.Gallery142357_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery142357_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery142357_photo_captions);
            if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                return PhotoViewerFragment.newInstance("Gallery142357/gallery_775316_717430_142357/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
            }
            return null;
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery142357_photo_files).length;
        }

        /**
         * Runs for the pager's own page creation and for refreshFragment; the previous reference
         * for the slot is cleared before a new one is stored.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> weakWrapper = fragmentRefs.get(Integer.valueOf(position));
                if (weakWrapper != null) {
                    weakWrapper.clear();
                }
                fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
            }
            return result;
        }

        /**
         * Clearing the reference makes the caption toggle skip a page whose fragment the parent
         * adapter has torn down.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragmentRefs.get(Integer.valueOf(position));
            if (weakRef != null) {
                weakRef.clear();
            }
        }
    }

    /**
     * The toast shows only when wallpaperPending is set. Wallpaper changes made elsewhere,
     * including through the chooser path, which never sets the flag, pass silently.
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

    /**
     * Assigned in onCreate; the pager callbacks and menu handlers depend on both being set.
     */
    PhotoPagerAdapter photoAdapter;
    int selectedIndex = -1;
    PhotoViewPager viewPager;

    /**
     * One static helper shared by every instance, used for the parent-reachability check.
     */
    private static ActivityHelper helper = new ActivityHelper();
}
