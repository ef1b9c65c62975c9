/*
 * Shows a swipeable gallery of photos bundled as app assets, with one PhotoViewerFragment per
 * entry of the photo file-name array, plus menu actions to toggle captions, share the current
 * photo or set it as wallpaper. onCreate builds the PhotoPagerAdapter and PhotoViewPager, can jump
 * to a starting index passed in the intent, and registers a wallpaper-change receiver that
 * onDestroy unregisters. Caption visibility lives in captionsShown, which survives recreation and
 * is pushed into fragments when a page is scrolled or selected, or when the toggle is used.
 * Setting a wallpaper first checks storage write permission. It then either streams the asset to
 * WallpaperManager or exports it to shared Pictures storage and offers an ACTION_ATTACH_DATA
 * chooser, and wallpaperPending ties a direct set to the later success toast.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery142358_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Besides creating pages, the adapter keeps weak references to live fragments by position,
     * which the caption toggle walks to update pages other than the current one.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    int currentIndex = -1;

    /**
     * When true, onCreate reads the "index_position" intent extra and opens the pager at that
     * page.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once, when the activity is constructed; it gates the wallpaper menu item, the
     * wallpaper context item and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * when the change broadcast arrives. The chooser path does not set it, so no success toast
     * follows a chooser hand-off.
     */
    private boolean wallpaperPending = false;
    /**
     * Holds the current caption state; onCreate overwrites this initial value from saved state or
     * from captionsEnabled.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageLoader imageLoader = null;

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();

    /**
     * Set to 2 before each request; the rationale dialog passes it to requestPermissions, and
     * onRequestPermissionsResult matches the same value.
     */
    private int permissionRequestCode;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142358_activity_title);
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart; any other style id is
        // returned unchanged.
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }
    @Override
    protected boolean isDetailActivity() {
        return true;
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pager and the ad container are looked up after this call, so the photo_main layout
        // supplied by setContentView() must already be in place when super.onCreate returns.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142358_activity_title);

        // A saved "CaptionState" wins over the default, and a missing key reads as true.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = this.captionsEnabled;
        }

        // Created before the adapter because getItem hands this loader to every new fragment.
        imageLoader = ImageLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        this.viewPager = (PhotoViewPager) this.findViewById(R.id.pager);
        // Converts 16 dp to pixels for the page gap; at a density of 2.0, for example, the margin
        // is 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        // Scroll and selection events come back to this activity so it can refresh caption state
        // on the visible pages.
        this.viewPager.setOnPageChangeListener(this);

        if (this.restorePosition) {
            Bundle bundle = getIntent().getExtras();
            int position = -1;
            if (bundle != null) {
                position = bundle.getInt("index_position", -1);
            }
            // -1 means no extra was given. Passing false to setCurrentItem jumps straight to the
            // page without a scroll animation.
            if (position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdConfig.AdPlacement.BANNER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items whose feature is off are removed from the inflated menu, while share is added in
        // code as an always-visible action with its own icon.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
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
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The caption state is read before super restores the view hierarchy, using the same key
        // that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under "CaptionState", the key that onCreate and onRestoreInstanceState read
            // back.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                break;
            case R.id.captions:
                // After the flip, the current page is refreshed with animateResize true, and every
                // other cached fragment is updated without animation.
                this.captionsShown = !this.captionsShown;
                int currentPageIndex = this.viewPager.getCurrentItem();
                refreshFragment(currentPageIndex, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // A position with no map entry, or whose fragment was destroyed or collected,
                    // yields null and is skipped.
                    WeakReference<Fragment> weakRef = this.pagerAdapter.pages.get(i);
                    PhotoViewerFragment frag = (PhotoViewerFragment)(weakRef != null ? weakRef.get() : null);
                    if (i != currentPageIndex && frag != null) {
                        frag.setCaptionsVisible(this.captionsShown, false);
                    }
                }
                break;
            case R.id.share:
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Each entry is added with item id 0 and its own group id (1 for wallpaper, 3 for share),
        // so onContextItemSelected dispatches on the group id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        // The action is applied to whichever page is showing when the item is picked.
        int index = this.viewPager.getCurrentItem();
        if (index != -1) {
            Intent intent;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        intent = createShareIntent(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    private void checkPermissionThenSetWallpaper() {
        // If the write permission is already granted, the wallpaper is set at once for the current
        // page. Otherwise the permission is requested, directly or after an explanation dialog,
        // and the outcome arrives in onRequestPermissionsResult.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Explain why the permission is needed; the positive button requests it.
                String message = getString(R.string.file_save_permission_request);

                // One listener serves both dialog buttons: OK launches the permission request, and
                // Cancel does nothing.
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142358_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener).create().show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // On a grant for request 2, the wallpaper is set for the page current when the result
        // arrives. An empty grantResults array means the request was cancelled, so nothing
        // happens.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        // During a swipe, the page being left and the next page are both partly visible, so both
        // get the caption state. refreshFragment ignores position + 1 when it is past the last
        // page.
        this.refreshFragment(position, this.captionsShown, false);
        this.refreshFragment(position + 1, this.captionsShown, false);
    }
    @Override
    public final void onPageSelected(int position) {
        this.viewPager.activeItem = null;

        // Makes sure the newly selected page shows the current caption state.
        this.refreshFragment(position, this.captionsShown, false);
    }

    private void refreshFragment(int index, boolean captionsShown, boolean animateResize) {
        // Out-of-range indices are ignored; with 10 photos, index 10 (from onPageScrolled on the
        // last page) is skipped. instantiateItem returns the adapter's existing fragment for the
        // index or creates one through getItem, and in both cases it records the fragment in
        // pages.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment frag =
                    (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, index);
            if (frag != null) {
                frag.setCaptionsVisible(captionsShown, animateResize);
            }
        }
    }

    private static void copyAsset(AssetFileDescriptor src, File destFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1, which signals the end of the asset
            // stream.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Both streams are closed and nulled on success, so the finally block does not close
            // them a second time.
            in.close();
            in = null;
            out.close();
            out = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose EXTRA_STREAM is a content URI formed
     * from the provider authority plus the asset path, so the file "a.jpg" becomes
     * <authority>/Gallery142358/gallery_775316_717430_142358/a.jpg. The result is wrapped in a
     * chooser titled share_using, and null is returned when sharing is off or the index has no
     * file.
     */
    private Intent createShareIntent(int expectedImageIndex) {
        Intent result = null;

        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String imageAssetPath = getPhotoPath(expectedImageIndex);
                if (imageAssetPath != "") {
                    Uri imageUri = Uri.parse(
                            "content://com.mivorio.dev717430.app775316.provider.FileAssetProvider" +
                                    "/" +
                                    imageAssetPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                result = Intent.createChooser(
                        shareIntent,
                        this.getString(R.string.share_using));
            }
        }

        return result;
    }

    private Uri exportPhoto(int index, boolean isWallpaper) {
        Uri uri = null;
        Uri source = null;
        File toFile = null;
        String path = getPhotoPath(index);
        if (path != "") {
            source = Uri.parse(path);
            if (source != null) {
                String name = source.getLastPathSegment();
                // Takes the extension from the last dot of the asset file name, so "sunset.png"
                // gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                if (isWallpaper) {
                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        // For a wallpaper export the base name becomes "wallpaper" and the
                        // original extension is kept, so "sunset.png" is saved as wallpaper.png
                        // (or wallpaper1.png and so on if the name is taken).
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                String destDir;
                // From API 8 the public Pictures directory comes from the platform call; older
                // builds assemble the same path by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                    File savedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "new goku wallpapers 4k");
                    destDir = savedDir.getAbsolutePath();
                }else {
                    destDir = Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "new goku wallpapers 4k";

                }

                // Creates the folder and any missing parents before a unique name is chosen inside
                // it.
                if(new File(destDir).exists() == false){
                    new File(destDir).mkdirs();
                }

                String destPath = null;
                if (destDir != null) {
                    destPath = uniqueFilePath(destDir, name, extension);
                }
                if (destPath != null) {
                    uri = Uri.parse(destPath);
                    if (uri != null) {
                        toFile = new File(uri.getPath());
                    }
                }

                if (toFile != null) {
                    try {
                        copyAsset(
                                getResources().getAssets().openFd(path),
                                toFile
                        );
                        //file scan
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
                        sendBroadcast(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    private static String uniqueFilePath(String parentPath, String name, String extension)
    {
        String resultName = name + extension;
        File goodFile = new File(parentPath, resultName);
        int counter = 0;

        while (goodFile.exists())
        {
            goodFile = new File(parentPath, name + (++ counter) + extension);
        }

        return "file://" + parentPath + File.separator + name + (counter > 0 ? counter : "") + extension;
    }

    private String getPhotoPath(int index) {
        // Returns the asset-relative path for index, using the same folder prefix as getItem. It
        // returns "" for an index outside the array or a blank entry, and callers treat "" as no
        // photo.
        String result = "";
        String[] photoFileNames =
                getResources().getStringArray(R.array.Gallery142358_photo_files);

        if (index >= 0 && index < photoFileNames.length && !"".equals(photoFileNames[index])) {
            result = "Gallery142358/gallery_775316_717430_142358/" + photoFileNames[index];
        }

        return result;
    }

    /**
     * Before GINGERBREAD, unless WallpaperHelper.isChooserSupported() holds, the asset stream is passed
     * straight to WallpaperManager. Otherwise the photo is exported to shared storage and handed
     * to an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        // Set before setStream so that the wallpaper-change broadcast triggered by
                        // the call finds the flag true and shows the success toast.
                        wallpaperPending = true;
                        InputStream inStream = getResources().getAssets().open(path);
                        WallpaperManager wallpaperMgr = WallpaperManager.getInstance(this);
                        try {
                            wallpaperMgr.setStream(inStream);
                        } finally {
                            // The inner finally closes the asset stream even when setStream
                            // throws, and the outer catch then reports the failure.
                            inStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {
                    // The photo is exported to shared storage, and its MediaStore row is found by
                    // file path. An existing row yields a content URI ending in its id (for
                    // example …/images/media/42); otherwise a new row is inserted if the file
                    // exists, and null means no chooser is shown.
                    Uri source = exportPhoto(index, wallpaperEnabled);
                    File saved = new File(source.getPath());
                    String filePath = saved.getAbsolutePath();
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        source = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if(saved.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        source = this.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        source = null;
                    }
                    if (cursor != null) cursor.close();

                    if (source != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(source, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the receiving app read and write access to the content URI it is
                        // handed.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // When no activity can handle the chooser, the WallpaperHelper
                            // fallback is tried first, and otherwise the asset is streamed
                            // directly to WallpaperManager as in the older-build branch.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                // Fall back to setting the wallpaper directly
                                try {
                                    if (path != "") {
                                        wallpaperPending = true;
                                        InputStream inStream = getResources().getAssets().open(path);
                                        WallpaperManager wallpaperMgr = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperMgr.setStream(inStream);
                                        } finally {
                                            inStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException ex2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e) { }
                            }
                        }
                    }
                }
            }
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a wallpaper change that follows a direct set from this screen produces the
            // toast; other change broadcasts are ignored while the flag is false.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The page count is the length of the photo-file array. pages maps each position to a weak
     * reference, so the activity can reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> pages = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public final Fragment getItem(int index) {
            PhotoViewerFragment result = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery142358_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery142358_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery142358_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {

                    result = PhotoViewerFragment.newInstance(
                            "Gallery142358/gallery_775316_717430_142358/" + photoFiles[index],
                            photoTitles[index],
                            photoCaptions[index],
                            captionsShown,
                            imageLoader);
                }
            }
            return result;
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on each call instead of caching its length.
            return getResources().getStringArray(R.array.Gallery142358_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int index, Object o) {
            // After the base class removes the fragment, the weak reference for that position is
            // cleared, so the caption loop sees null for it; the map entry itself stays.
            super.destroyItem(viewGroup, index, o);

            WeakReference<Fragment> prevFrag = pages.get(index);
            if (prevFrag != null) {
                prevFrag.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whether the base class returned a cached fragment or created one, any older
            // reference for the position is cleared and replaced by one to the returned fragment.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> prevFrag = pages.get(position);
                if (prevFrag != null) {
                    prevFrag.clear();
                }
                this.pages.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }
    }

}
