/*
 * Shows a swipeable pager of bundled asset photos, building each page as a viewer fragment from
 * three parallel string arrays of file names, titles and captions, and lets the user toggle
 * captions, share the current photo or set it as wallpaper. One caption-visibility flag covers
 * every page: it is saved under "CaptionState", passed to each fragment the adapter builds, and
 * pushed to live fragments through refreshPageFragment and the adapter's weak-reference map.
 * Setting a wallpaper first goes through a storage-permission request. Once that is granted, the
 * photo is either streamed straight to WallpaperManager or copied to public storage, registered
 * with MediaStore and offered through an ACTION_ATTACH_DATA chooser. A wallpaper-changed receiver,
 * registered in onCreate and unregistered in onDestroy, shows a success toast only while
 * wallpaperPending is set.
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
import android.support.v4.content.ContextCompat;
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

public class Gallery142350_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Request code that onRequestPermissionsResult matches so it can resume the wallpaper flow
     * after the user answers the permission prompt.
     */
    private static final int REQUEST_WRITE_STORAGE_WALLPAPER = 2;

	private boolean restoreSavedIndex = true;
	/**
	 * When false, the wallpaper entries are left out of both menus and setAsWallpaper does
	 * nothing.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsAllowed = true;
    /**
     * Static, so every instance of this activity shares it; it is used only by isParentReachable.
     */
    private static final MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();

    /**
     * Listens for ACTION_WALLPAPER_CHANGED between onCreate and onDestroy; as an inner class it
     * reads and clears this activity's wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared when that call fails or
     * when the change broadcast arrives, so the success toast follows only wallpapers set that
     * way.
     */
    private boolean wallpaperPending = false;
    /**
     * This initial value is replaced in onCreate, either from saved state or from captionsAllowed.
     */
    private boolean captionsVisible = captionsAllowed;
    /**
     * Created in onCreate and handed to every fragment the adapter builds.
     */
    private ImageLoader imageLoader = null;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    int currentIndex = -1;
    /**
     * Set before the rationale dialog appears so that the dialog's OK button requests the
     * permission with the same code that onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;

    private Uri exportWallpaperFile(int photoIndex, boolean renameTitle) {
        Uri wallpaperUri = null;
        File wallpaperFile;
        wallpaperFile = null;
        String path = getPhotoPath(photoIndex);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                int lastDotPosition = filename.lastIndexOf(".");
                // The extension keeps its dot: "sky.png" gives ".png", and that is how
                // uniqueFileUri appends it.
                String extension = filename.substring(lastDotPosition);
                if (renameTitle) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        lastDotPosition = filename.lastIndexOf(".");
                        extension = filename.substring(lastDotPosition);
                        filename = "wallpaper";
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }
                File storagePath;
                // From FROYO on, the public Pictures directory comes from the platform API. Older
                // builds build the same layout by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storagePath = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "new goku wallpapers 4k");
                } else {
                    storagePath = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");

                }

                // The result of mkdirs is not checked. If the folder cannot be created, the copy
                // below throws an IOException, which the catch below handles.
                if (!storagePath.exists()) {
                    storagePath.mkdirs();
                }

                String savePath = storagePath.getAbsolutePath();
                if (savePath != null) {
                    savePath = uniqueFileUri(savePath, filename, extension);
                }
                if (savePath != null) {
                    wallpaperUri = Uri.parse(savePath);
                    if (wallpaperUri != null) {
                        wallpaperFile = new File(wallpaperUri.getPath());
                    }
                }

                if (wallpaperFile != null) {
                    try {
                        // openFd opens the asset by its path relative to assets. It reads through
                        // a file descriptor, so it throws IOException for assets stored compressed
                        // in the package.
                        copyAsset(getResources().getAssets().openFd(path), wallpaperFile);
                        // Asks the scanner to index the new file so gallery apps can see it, and
                        // so the MediaStore lookup in setAsWallpaper may find it.
                        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return wallpaperUri;
    }

    private static String uniqueFileUri(String storagePath, String filename, String extension) {
        String uri = null;
        int appendNum = 0;
        String filenameComplete;

        filenameComplete = filename + extension;
        File file = new File(storagePath, filenameComplete);
        while (file.exists()) {
            appendNum++;
            filenameComplete = filename + appendNum + extension;
            file = new File(storagePath, filenameComplete);
        }
        uri = "file://" + storagePath + File.separator + filenameComplete;

        return uri;
    }

    /**
     * Entry point for both wallpaper menu items. If the permission is already granted, it sets the
     * current pager item as wallpaper at once. Otherwise it shows a rationale dialog whose OK
     * button starts the request, or it requests directly, and the answer arrives in
     * onRequestPermissionsResult. Cancelling the dialog does nothing.
     */
    private void requestStoragePermission()
    {
        permissionRequestCode = REQUEST_WRITE_STORAGE_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons, and only BUTTON_POSITIVE acts, so
                // cancel just dismisses the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142350_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                        .create().show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE_WALLPAPER);

                // REQUEST_WRITE_STORAGE_WALLPAPER is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            // When the permission is already held, no callback will arrive, so the wallpaper flow
            // runs here directly.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Applies the caption flag to the fragment at index and skips indexes out of range, such as
     * position+1 on the last page. It goes through instantiateItem, which returns the fragment the
     * adapter already holds for that position or builds one through getItem. The adapter's
     * override also records that fragment in fragmentRefs.
     */
    private void refreshPageFragment(int index, boolean captionsVisible, boolean addFadeAnimation) {
        if(index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment viewer = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if(viewer != null) {
                viewer.setCaptionsVisible(captionsVisible, addFadeAnimation);
            }
        }
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Each IOException is
     * printed and rethrown so the caller sees the failure. Both streams are closed in finally,
     * input first, whether or not the copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File filename) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(filename));

            byte[] buffer = new byte[8192];
            int len;

            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser that wraps an image/jpeg ACTION_SEND. Its stream is a content Uri made of
     * the app's file-asset provider authority followed by the asset path, so receiving apps read
     * the image through that provider and not from a file. It returns null when sharing is off or
     * the index has no photo.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent chooserIntent = null;
        if(shareEnabled) {
            Intent sendIntent = null;

            if (shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String path = getPhotoPath(photoIndex);
                if (path != "") {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path));
                } else {
                    sendIntent = null;
                }
            }

            if(sendIntent != null) {
                chooserIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return chooserIntent;
    }

    /**
     * Turns an index into a path relative to assets by adding the gallery folder to the
     * photo_files entry. Index 0 with the entry "p1.jpg" gives
     * "Gallery142350/gallery_775316_717430_142350/p1.jpg". An index out of range or an empty entry
     * gives "". getItem uses the same prefix, so the two must stay in step.
     */
    private String getPhotoPath(int photoIndex) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery142350_photo_files);
        String path = "";
        // The bounds check matters because callers pass viewPager.getCurrentItem() without
        // checking it.
        if(photoIndex >= 0 && photoIndex < photoFiles.length && !"".equals(photoFiles[photoIndex])) {
            path = "Gallery142350/gallery_775316_717430_142350/" + photoFiles[photoIndex];
        }
        return path;
    }

    /**
     * Has two routes. Below GINGERBREAD, when the helper reports no chooser support, it streams
     * the asset directly into WallpaperManager. Otherwise it exports a copy, finds or creates its
     * MediaStore row, and offers that content Uri to other apps through an ACTION_ATTACH_DATA
     * chooser. If no app handles it, it falls back to the helper's wallpaper chooser or to a
     * direct set.
     */
    private void setAsWallpaper(int photoIndex) {
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
               !WallpaperHelper.isChooserSupported()) {
                String path = getPhotoPath(photoIndex);
                if(path != "") {
                    try {
                        // Set before setStream so that the change broadcast, which the call
                        // triggers, finds the flag set and shows the success toast.
                        wallpaperPending = true;
                        // The stream is closed in finally even when setStream throws. The
                        // IOException then reaches the catch, which clears the flag and shows the
                        // failure toast.
                        InputStream istream = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(istream);
                        } finally {
                            istream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled){
                String path = getPhotoPath(photoIndex);
                if (path != "") {

                    // wallpaperEnabled is true on this branch, so the exported copy is renamed to
                    // wallpaper<n>.<ext>.
                    Uri wallpaperUri = exportWallpaperFile(photoIndex, wallpaperEnabled);
                    File wallpaperFile = new File(wallpaperUri.getPath());
                    String wallpaperPath = wallpaperFile.getAbsolutePath();
                    ContentResolver cr = this.getContentResolver();
                    // Looks up the MediaStore image whose DATA column equals the exported path.
                    // The scan broadcast works asynchronously, so the row may not exist yet.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{wallpaperPath}, null);
                    Uri existingFileUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        int imageId = cursor.getInt(idIndex);
                        existingFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if(wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                        existingFileUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on every path before the Uri is used.
                    if (cursor != null) cursor.close();

                    if(existingFileUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(existingFileUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the chosen app read and write access to the MediaStore Uri so it
                        // can load the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream istream = getResources().getAssets().open(path);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(istream);
                                            } finally {
                                                istream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException exception) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException exception) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    /**
     * During a swipe, both the page leaving and the page entering are on screen, so both get the
     * current caption state without animation. The range check drops position+1 on the last page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshPageFragment(position, captionsVisible, false);
        refreshPageFragment(position + 1, captionsVisible, false);
    }

    /**
     * Applies the current caption state, without animation, to the page that has just become
     * selected.
     */
    @Override
    public void onPageSelected(int position) {
        viewPager.activeItem = null;
        refreshPageFragment(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142350_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned counterpart. Any other style
     * from super is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int result = super.getDetailOverridesResId();
        if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(result == R.style.DetailOverrides_UnpinnedNoImage)
        {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids added in onCreateContextMenu: 1 starts the wallpaper flow and 3
     * shares. Both act on the current pager page. Group 2 is consumed with no action, and any
     * other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // This local shadows the field of the same name. It holds the page shown when the menu
        // item was chosen.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                {
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    handled = true;
                    break;
                }
                case 2:
                {
                    handled = true;
                    break;
                }
                case 3: // Share
                {
                    if (shareEnabled) {
                        Intent chooserIntent = createShareIntent(currentIndex);
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    handled = true;
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(item);
                    break;
                }
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Caption state is settled before the adapter exists, so fragments built during the first
     * layout get the right flag. The adapter is attached before setCurrentItem, so the jump to the
     * start page has pages to land on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142350_activity_title);
        if (savedInstanceState != null) {
            // Defaults to true when the saved bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAllowed;
        }

        imageLoader = ImageLoader.create(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16 dp to pixels for the screen density, for example 32 px at density 2.0, and
        // uses it as the gap between pages.
        int sizeInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(sizeInPixels);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The launching intent's "index_position" extra picks the starting page. When it is
        // missing or -1, the pager stays on page 0. false means jump, not scroll.
        if (restoreSavedIndex) {
            // Start at the index position passed in the intent extras, if any.
            int savedIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                savedIndex = extras.getInt("index_position", -1);
            }
            if (savedIndex != -1) {
                viewPager.setCurrentItem(savedIndex, false);
            }
        }

        // Ad Banner
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads a banner into contentAdLayout for the CONTENT placement.
        AdLoader.load(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
    }

    /**
     * The group ids used here, 1 and 3, are the values that onContextItemSelected switches on.
     * Both items use item id 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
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
     * Inflates the menu, removes the captions and wallpaper items when those features are off, and
     * adds a share item that always shows in the toolbar with id R.id.share, which
     * onOptionsItemSelected handles. The value returned by super is what this method returns.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        result = super.onCreateOptionsMenu(menu);

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. The receiver stays registered for the
        // whole life of the activity, not only while it is visible.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Returns true for share, captions and wallpaper. Every other id is passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        int currentIndex;
        switch (item.getItemId()) {
            case R.id.share: {
                currentIndex = viewPager.getCurrentItem();
                Intent chooserIntent = createShareIntent(currentIndex);
                startActivity(chooserIntent);
                break;
            }
            case R.id.captions: {
                // Flips the flag, updates the current page with a fade, then updates every other
                // live fragment without animation. Pages not alive now get the new flag from
                // getItem when they are rebuilt.
                captionsVisible = !captionsVisible;
                currentIndex = viewPager.getCurrentItem();
                refreshPageFragment(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Destroyed pages leave cleared references in the map. For them ref.get()
                    // gives null and the page is skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    if (i != currentIndex && fragment != null) {
                        ((PhotoViewerFragment) fragment).setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            }
            case R.id.set_as_wallpaper: {
                requestStoragePermission();
                break;
            }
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

    /**
     * An empty grantResults means the request was cancelled. Only a grant of the first permission
     * resumes the wallpaper flow, for the page showing at that moment. Other request codes go to
     * super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(viewPager.getCurrentItem());

                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the flag here as well as in onCreate, with the same key and the same default
            // of true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes "CaptionState", the key that onCreate and onRestoreInstanceState read, after
        // super has saved its own state.
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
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
        // The photo_main layout must contain the R.id.pager PhotoViewPager and the
        // R.id.contentAdLayout LinearLayout, which onCreate looks up and casts.
        setContentView(R.layout.photo_main);
    }

    /**
     * Shows a toast only while wallpaperPending is set. Wallpaper changes made elsewhere, or
     * through the chooser route, which never sets the flag, stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one page per entry of the photo_files array, creating fragments lazily. As the base
     * class, FragmentStatePagerAdapter destroys and saves off-screen fragments. It keeps a weak
     * reference per position so the caption toggle can reach live fragments without keeping them
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference but leaves the map entry, so later lookups see null.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery142350_photo_files).length;
        }

        /**
         * Builds the fragment from the same index of the file, title and caption arrays, so the
         * title and caption arrays need at least as many entries as photo_files. It passes the
         * current captionsVisible, so rebuilt pages match the latest toggle.
         */
        @Override
        public Fragment getItem(final int index) {
            Fragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery142350_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery142350_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery142350_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery142350/gallery_775316_717430_142350/" + photoFiles[index],
                            photoTitles[index], photoCaptions[index], captionsVisible, imageLoader);
                }
            }

            return fragment;
        }

        /**
         * Replaces any earlier reference for this index with one to the returned fragment, whether
         * that fragment is new or reused, so fragmentRefs follows the fragment currently attached
         * at each position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            Object obj = super.instantiateItem(container, index);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> ref = fragmentRefs.get(index);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(index, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }
}
