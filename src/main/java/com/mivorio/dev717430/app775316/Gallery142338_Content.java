/*
 * Shows a swipeable pager of photos bundled as assets. Their file names, titles and captions come
 * from three parallel string arrays, and each page is a PhotoViewerFragment built by the inner
 * adapter. The adapter tracks created fragments by position through weak references, so a caption
 * toggle can reach pages that already exist. The context and options menus lead either to sharing,
 * through a chooser for a content URI built from the asset path, or to setting the wallpaper after
 * a write-storage permission check. The wallpaper is set by streaming the asset straight to
 * WallpaperManager, or by copying it into public Pictures storage and offering it through an
 * ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in onDestroy
 * toasts success when a wallpaper change arrives while wallpaperPending is set, and caption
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
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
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

public class Gallery142338_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Listens for ACTION_WALLPAPER_CHANGED. Changes made while no set from this activity is
     * pending are ignored, because the flag is false then.
     */
    final private class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means one request produces at most one success
            // message, even if several change broadcasts arrive.
            if (Gallery142338_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery142338_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the file-name array. getItem reads the title
     * and caption arrays at the same index, so those arrays must be at least as long as the file
     * list, or indexing them throws.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position. References are weak so this map does not keep alive fragments
         * that FragmentStatePagerAdapter has released. Entries are cleared but never removed, so a
         * lookup can return a reference whose target is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference after the base class destroys the page keeps the caption loop
            // in onOptionsItemSelected from touching a detached fragment.
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The array is re-read on every call, so the page count always matches the current
            // resources.
            return Gallery142338_Content.this.getResources().getStringArray(R.array.Gallery142338_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery142338_Content.this.getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery142338_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery142338_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery142338_photo_captions);
                // The asset path is built the same way as getPhotoPath, so a file name "a.jpg"
                // becomes "Gallery142338/gallery_775316_717430_142338/a.jpg". The current
                // captionsVisible value is passed in, so a page created after a toggle already
                // shows the toggled state.
                if ((fileNames != null) && (titles != null) && (captions != null))
                    fragment = PhotoViewerFragment.newInstance("Gallery142338" + "/" + "gallery_775316_717430_142338" + "/" + fileNames[position], titles[position], captions[position], captionsVisible, imageLoader);
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the FragmentManager already holds for this
            // position, or calls getItem to make a new one. Either way the weak reference below is
            // refreshed to point at what is actually shown.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
                // Drops any older reference for this slot before storing the new one, so each
                // position maps to exactly one live fragment.
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    /**
     * Static, so it is shared by every instance of this activity. Only isParentReachable uses it.
     */
    private static ActivityHelper themeChecker = new ActivityHelper();
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" intent extra.
     */
    private boolean applyIndexExtra = true;
    private boolean captionsAvailable = true;
    /**
     * Field initializers run in declaration order, so this starts as true. onCreate then
     * overwrites it from saved state or from captionsAvailable.
     */
    private boolean captionsVisible = this.captionsAvailable;
    int lastPosition = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Created in onCreate and handed to every fragment in getItem. It stays null until then.
     */
    private ImageLoader imageLoader = null;
    /**
     * Set to 2 before each permission request. onRequestPermissionsResult only resumes the
     * wallpaper flow for code 2.
     */
    private int permissionRequestCode;
    private boolean shareEnabled = true;
    private boolean wallpaperEnabled;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * True only between starting a wallpaper set from this activity and the resulting change
     * broadcast or a failure.
     */
    private boolean wallpaperPending = false;

    public Gallery142338_Content() {
        // Decided once per instance, so the wallpaper menu entries and actions follow
        // WallpaperSupport's answer at construction time.
        this.wallpaperEnabled = (!WallpaperSupport.isDisabled());
    }

    private Uri saveImageToGallery(int position, boolean forWallpaper) {
        File dest = null;
        Uri dstUri = null;
        String gal_photo_src = getPhotoPath(position);
        if (gal_photo_src != "") {
            Uri gal_photo_uri = Uri.parse(gal_photo_src);
            if (gal_photo_uri != null) {
                String title = gal_photo_uri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" gives ".png".
                String extension = title.substring(title.lastIndexOf("."));
                // For wallpapers only the base name is replaced, so repeated sets produce
                // wallpaper.png, wallpaper1.png and so on, in the same folder as normal saves.
                if (forWallpaper) {
                    if ((title == null) || ("".equals(title))) {
                        title = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = title.substring(title.lastIndexOf("."));
                        title = "wallpaper";

                    }
                } else {
                    if ((title == null) || ("".equals(title))) {
                        title = "image";
                        extension = ".jpg";
                    }
                }
                File path;
                // API 8 and later ask the platform for the public Pictures directory. Older builds
                // assemble the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");

                }
                // mkdirs may fail, for example without storage permission. The failure then
                // surfaces later as an IOException when the output file is opened.
                if (!path.exists())
                    path.mkdirs();
                String absPath = path.getAbsolutePath();
                String dstUriStr = null;
                if (absPath != null) {
                    dstUriStr = buildUniqueFileUri(absPath, title, extension);
                }
                if (dstUriStr != null) {
                    dstUri = Uri.parse(dstUriStr);
                    if (dstUri != null)
                        dest = new File(dstUri.getPath());
                }
                if (dest != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise it throws an IOException, which the catch below logs,
                        // and the destination file is not created.
                        copyAsset(getResources().getAssets().openFd(gal_photo_src), dest);

                        // tell the media scanner that a new file exists
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        // Scanning is asynchronous, so setAsWallpaper cannot rely on the
                        // MediaStore row existing right after this call and inserts one itself
                        // when its query finds nothing.
                        this.sendBroadcast(scanFileIntent);
                    } catch (IOException error) {
                        error.printStackTrace();
                    }
                }
                return dstUri;
            }
        }
        return null;
    }

    private static String buildUniqueFileUri(String parentDir, String filename, String extension) {
        int attempt = 0;
        String currName = filename + extension;
        File dest = new File(parentDir, currName);
        while (dest.exists()) {
            ++attempt;
            currName = filename + attempt + extension;
            dest = new File(parentDir, currName);
        }
        return "file://" + parentDir + File.separator + currName;
    }

    /**
     * If the write permission is already granted, it sets the current page as wallpaper at once.
     * Otherwise it requests the permission, sometimes after a rationale dialog, and the flow
     * resumes in onRequestPermissionsResult with whatever page is current when the answer arrives.
     */
    private void checkPermissionThenSetWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain to the user why we need the write permission.
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button leads to a request. Cancel closes the dialog, and no
                        // wallpaper is set.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Request the permission after getting confirmation from the user.
                                ActivityCompat.requestPermissions(Gallery142338_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Do not need to explain why we need the permission.  Just request it.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            this.setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, which covers the position+1 call from
     * onPageScrolled on the last page. instantiateItem returns the existing fragment, or creates
     * one through getItem, for the given position.
     */
    private void applyCaptionState(int pagerPos, boolean showCaptions, boolean animate) {
        if ((pagerPos < 0) || (pagerPos >= this.pagerAdapter.getCount()))
            return;
        PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, pagerPos);
        if (fragment != null)
            fragment.setCaptionsVisible(showCaptions, animate);
    }

    /**
     * Streams the asset to the file in 8 KB chunks until read returns -1, then closes both streams
     * in the finally block. Any IOException from reading, writing or closing is logged and
     * rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            int BUFFER_SIZE = 1024 * 8;
            byte[] buffer = new byte[BUFFER_SIZE];

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException error) {
            error.printStackTrace();
            throw error;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException error) {
                error.printStackTrace();
                throw error;
            }
        }
    }

    private Intent createShareIntent(int pagerPos) {
        if (!this.shareEnabled)
            return null;
        Intent shareIntent = null;
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String path = getPhotoPath(pagerPos);
            if (path != "") {

                Uri fileUri = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider" + "/" + path);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent = intent;
            }
        }
        if (shareIntent != null) {
            // Create and start the chooser
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    /**
     * Returns "" for a negative or too-large position, or for a blank entry in the array.
     * Otherwise it returns the asset path under the gallery folder. Callers test for that empty
     * result before using the path.
     */
    private String getPhotoPath(int position) {
        final String resPathPrefix = "Gallery142338" + "/" + "gallery_775316_717430_142338" + "/";
        final String[] fileNames = getResources().getStringArray(R.array.Gallery142338_photo_files);
        if ((position < 0) || (position >= fileNames.length) || "".equals(fileNames[position]))
            return "";
        return resPathPrefix + fileNames[position];
    }

    /**
     * Takes one of two routes. Before API 9, when WallpaperHelper reports no chooser support, it
     * streams the asset directly into WallpaperManager. Otherwise it copies the image into public
     * storage, resolves it to a MediaStore content URI and offers it through an ACTION_ATTACH_DATA
     * chooser, so another app applies it.
     */
    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String resFileName = this.getPhotoPath(position);
                if (resFileName != "") {
                    try {
                        // Set before setStream so the change broadcast, which may arrive quickly,
                        // finds the flag raised. It is reset on failure so no success toast
                        // follows an error.
                        this.wallpaperPending = true;
                        InputStream imageStream = this.getResources().getAssets().open(resFileName);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                String resFileName = this.getPhotoPath(position);
                if (resFileName != "") {
                    // wallpaperEnabled is true on this branch, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri wpUri = this.saveImageToGallery(position, this.wallpaperEnabled);
                    File wpFile = new File(wpUri.getPath());
                    Uri imageUri = null;
                    String wpAbsPath = wpFile.getAbsolutePath();
                    // Looks up an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, to reuse its id.
                    Cursor cursor = this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{Images.Media._ID},
                            Images.Media.DATA + "=? ",
                            new String[]{wpAbsPath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the row's content URI, for example id 42 gives
                        // EXTERNAL_CONTENT_URI + "/42".
                        imageUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(image_id));

                    } else {
                        // The media scan may not have run yet, so a row holding only the file path
                        // is inserted directly, and its returned URI is used.
                        if (wpFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(Images.Media.DATA, wpAbsPath);
                            imageUri = this.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);

                        }
                    }
                    if (cursor != null) cursor.close();

                    if (imageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the app chosen in the chooser open the MediaStore
                        // URI without holding storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // If no app can handle the intent, fall back on the default set as wallpaper approach
                            if (!WallpaperHelper.hasFallback()) {
                                try {
                                    if (resFileName != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            InputStream imageStream = this.getResources().getAssets().open(resFileName);
                                            WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                            try {
                                                wpManager.setStream(imageStream);
                                            } finally {
                                                imageStream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioError) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            } else {
                                WallpaperHelper.openWallpaperChooser(this);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Title string reported to the base class for analytics.
        return getString(R.string.Gallery142338_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed content-type label reported for analytics.
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts. Any other style id from
     * the base class is returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        // Class names of the parent screens, read from a string-array resource.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        // Delegates to the shared ActivityHelper with the "material" theme key.
        return themeChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id given in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
     * Group 2 is consumed with no action, and other groups go to the base class. Groups 1 and 3
     * report the item as handled even when their feature is turned off.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean itemSelected = false;
        int pagerPos = this.pager.getCurrentItem();
        if (pagerPos != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    itemSelected = true;
                }
                break;
                case 2: {
                    itemSelected = true;
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(pagerPos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    itemSelected = true;
                }
                break;
                default:
                    itemSelected = super.onContextItemSelected(item);
                    break;
            }
        } else {
            itemSelected = super.onContextItemSelected(item);
        }
        return itemSelected;
    }

    /**
     * Restores caption state before the adapter is created, so the first fragments get the right
     * value. It registers the wallpaper receiver, which onDestroy unregisters, wires the pager,
     * and jumps to the page named by the intent extra without animation.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery142338_activity_title);

        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            this.captionsVisible = this.captionsAvailable;

        imageLoader = ImageLoader.create(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperChangeReceiver, intentFilter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = ((PhotoViewPager) findViewById(R.id.pager));
        // 16 dp is converted to pixels for the current density, so a density of 2.0 gives a 32 px
        // gap between pages.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        int pagerIndex;
        if (this.applyIndexExtra) {
            pagerIndex = -1;
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras != null) {
                // A missing extra gives -1, which leaves the pager on its first page.
                pagerIndex = intentExtras.getInt("index_position", -1);
            }
            if (pagerIndex != -1) {
                // ViewPager clamps the index into 0..count-1, so an index past the end lands on
                // the last photo.
                this.pager.setCurrentItem(pagerIndex, false);
            }
        }
        // Load the content banner ad
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.BANNER);
    }

    /**
     * Every item uses id 0, so onContextItemSelected tells them apart by group id: 1 for wallpaper
     * and 3 for share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Removes the entries whose feature is off, so the inflated menu only offers captions and
        // wallpaper when they are available.
        if (menu != null) {
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // The share item is added in code with the R.id.share id, which onOptionsItemSelected
            // matches. It is always shown as an action with a share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver never outlives the
        // activity.
        this.unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag the current page and the next one can both be visible, so both get the
        // current caption state without animation. applyCaptionState ignores position+1 on the
        // last page.
        applyCaptionState(position, this.captionsVisible, false);
        applyCaptionState(position + 1, this.captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        this.pager.activeItem = null;
        // A newly selected page is brought in line with the caption flag without animation.
        applyCaptionState(position, this.captionsVisible, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int pagerPos;
        boolean itemSelected = true;
        switch (item.getItemId()) {
            // createShareIntent returns null when sharing is off. The share item is only added to
            // the menu when shareEnabled is true.
            case R.id.share: {
                pagerPos = this.pager.getCurrentItem();
                Intent shareIntent = this.createShareIntent(pagerPos);
                startActivity(shareIntent);
            }
            break;
            case R.id.set_as_wallpaper: {
                checkPermissionThenSetWallpaper();
            }
            break;
            case R.id.captions: {
                // The current page animates its change. The loop then updates every other fragment
                // still held in fragmentRefs without animation, so cached neighbours match. Pages
                // created later read the flag in getItem.
                this.captionsVisible = (!this.captionsVisible);
                pagerPos = this.pager.getCurrentItem();
                applyCaptionState(pagerPos, this.captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    WeakReference<Fragment> weakFragment = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment;
                    if (weakFragment != null)
                        fragment = (PhotoViewerFragment) weakFragment.get();
                    else
                        fragment = null;
                    // Skips the current page, which was already updated with animation, and skips
                    // slots whose fragment has been collected or cleared.
                    if ((i != pagerPos) && (fragment != null))
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                }
            }
            break;
            default:
                itemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return itemSelected;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the code used by checkPermissionThenSetWallpaper. When the request is
            // cancelled the result arrays are empty, and nothing happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the answer arrives, which may differ from
                    // the page shown when the request was made.
                    this.setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Falls back to showing captions when the key is missing. This is read again here because
        // onRestoreInstanceState runs after onCreate.
        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState read.
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsVisible);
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
     * Supplies photo_main as this screen's layout. onCreate finds the pager (R.id.pager) and the
     * ad container (R.id.contentAdLayout) by id, so the content view must be set before those
     * lookups run.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
