/*
 * Shows a swipeable pager of photos whose file names, titles and captions come from three parallel
 * string-array resources, with each image read from a fixed asset folder. The nested adapter
 * builds one viewer fragment per position and keeps weak references to live fragments, so that a
 * change to the shared captionsShown flag can reach every page that is still alive. The options
 * and context menus can toggle captions, share the current photo through a content URI built from
 * CONTENT_AUTHORITY, or set it as wallpaper. The wallpaper path checks the storage permission,
 * copies the asset into public Pictures storage, resolves a MediaStore URI and opens a "Set As"
 * chooser; if no chooser can be used, it streams the asset into WallpaperManager. A receiver
 * registered in onCreate and unregistered in onDestroy uses the wallpaperPending flag to tell
 * whether this screen asked for the wallpaper change it is told about.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen for the gallery. It listens to page changes so that pages coming into view always
 * get the current caption state.
 */
public class Gallery142339_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shared by all instances; isParentReachable uses it only with the "material" key.
     */
    private static MivorioActivity.ActivityHelper materialChecker = new MivorioActivity.ActivityHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before every wallpaper permission request; onRequestPermissionsResult matches the
     * literal 2, so the two values must stay in step.
     */
    private int permissionRequestCode;

    int lastIndex = -1;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;

    /**
     * Evaluated once per instance at construction. It gates the wallpaper menu item, the context
     * menu entry and the whole of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Initial caption state on a fresh start, and also whether the captions menu item is kept at
     * all.
     */
    private boolean captionsDefault = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set true just before a direct WallpaperManager write so that the broadcast from that write
     * gets a toast. The receiver clears it after showing the toast, and a failed write clears it
     * too.
     */
    private boolean wallpaperPending = false;

    /**
     * Caption visibility shared by every page. It is saved under "CaptionState" and handed to each
     * new fragment in getItem.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Null until onCreate runs, and it must be set before the adapter creates any fragment,
     * because each fragment receives it.
     */
    private ImageLoader imageLoader = null;

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * While dragging, both page i and page i+1 can be on screen, so both are synced without
     * animation. For the last page, i+1 equals the count and updatePhotoFragment ignores it.
     */
    @Override
    public void onPageScrolled(int i, float v, int positionOffsetPixels) {
        updatePhotoFragment(i, captionsShown, false);
        updatePhotoFragment(i + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int i) {
        // Resets the pager's activeItem before the newly selected page is synced.
        pager.activeItem = null;
        // select the current page
        updatePhotoFragment(i, captionsShown, false);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Make a map of the current active fragments
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Combines entry [position] of all three arrays. The titles and captions arrays therefore
         * need at least as many entries as photo_files, which sets getCount. Returns null only
         * when resources are unavailable.
         */
        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] imageFiles = resources.getStringArray(R.array.Gallery142339_photo_files);
                String[] imageTitles = resources.getStringArray(R.array.Gallery142339_photo_titles);
                String[] imageCaptions = resources.getStringArray(R.array.Gallery142339_photo_captions);

                if ((imageFiles != null) && (imageTitles != null) && (imageCaptions != null)) {
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery142339/gallery_775316_717430_142339/" + imageFiles[position],
                            imageTitles[position],
                            imageCaptions[position],
                            captionsShown,
                            imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Re-reads the resource array on every call, so the page count always equals the
            // number of photo file entries.
            return getResources().getStringArray(R.array.Gallery142339_photo_files).length;
        }

        /**
         * FragmentStatePagerAdapter returns the existing fragment when one is already attached for
         * this position and creates one otherwise. updatePhotoFragment relies on this to reach the
         * live page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // instantiate the object normally and add it to the active fragment map
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                // Clears any earlier reference for this slot before replacing it, so the slot
                // holds only the newest fragment.
                WeakReference<Fragment> removed = fragmentRefs.get(position);
                if (removed != null) {
                    removed.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption loop in onOptionsItemSelected skip pages
            // that no longer exist.
            WeakReference<Fragment> removed = fragmentRefs.get(position);
            if (removed != null) {
                removed.clear();
            }
        }
    }

    @Override
    protected int getDetailOverridesResId() {
        // Forces the pinned variant of the two unpinned detail styles; for example,
        // UnpinnedNoImage becomes PinnedNoImage. Any other style passes through unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();

        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return detailOverridesResId;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142339_activity_title);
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
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" key.
        return materialChecker.isParentReachable(this, "material");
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
     * Class names of the parent activities
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {

        setContentView(R.layout.photo_main);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back under the same key by onCreate and onRestoreInstanceState, which both
            // default to true.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Applies the saved caption state before super restores the view hierarchy.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. captionsShown and imageLoader must be ready before the adapter
        // is attached, since getItem passes both to every new fragment.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery142339_activity_title);

        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsShown = captionsDefault;
        }

        imageLoader = ImageLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            Bundle extras = getIntent().getExtras();
            // -1 means no starting page was given, and the pager then stays on page 0.
            int positionIndex = -1;
            if (extras != null) {
                positionIndex = extras.getInt("index_position", -1);
            }
            if (positionIndex != -1) {
                // Jumps straight to the page with no smooth scroll, so the user does not see the
                // pager scroll through the earlier pages.
                pager.setCurrentItem(positionIndex, false);
            }
        }

        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.HORIZONTAL_CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Without a default caption state the captions toggle is removed entirely.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code with the R.id.share id so that the share case in onOptionsItemSelected
            // handles it, and pinned to the toolbar as an icon.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    int iconId = R.drawable.ic_share_black_24dp;
                    menuItem.setIcon(iconId);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared state. The visible page animates the change, and every other
                // live page is updated silently through the weak references.
                captionsShown = !captionsShown;
                int index = pager.getCurrentItem();
                updatePhotoFragment(index, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {

                    WeakReference<Fragment> refFragment = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) ((refFragment != null) ? refFragment.get() : null);

                    // The current page was already updated with animation above, so it is skipped
                    // here; pages with no live fragment are skipped as well.
                    if ((i != index) && (fragment != null)) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;

            case R.id.set_as_wallpaper:
                // Asks for storage permission first if needed; the wallpaper is then set for
                // whichever page is current when permission is granted.
                checkPermissionThenSetWallpaper();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        
        return handled;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        // Entries are told apart by group id (GROUP_PHOTO_WALLPAPER or GROUP_PHOTO_SHARE), and
        // every entry uses item id 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        if (wallpaperEnabled) {
            menu.add(GROUP_PHOTO_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        
        if (shareEnabled) {
            menu.add(GROUP_PHOTO_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions apply to the page currently shown, not to the view that opened the menu.
        int index = pager.getCurrentItem();
        
        // Ensure that we have data for this section.
        if (index == -1) { 
            return super.onContextItemSelected(item);
        }
        
        boolean handled = true;
        
        switch (item.getGroupId()) {

            case GROUP_PHOTO_WALLPAPER:
                if (wallpaperEnabled) {
                    checkPermissionThenSetWallpaper();
                }
                break;
            // Group 2 is consumed without doing anything.
            case 2:
                break;
            case GROUP_PHOTO_SHARE:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(index);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        
        return handled;     
    }

    // Listen for the wallpaper changed event, and display a message on success
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any wallpaper change triggers this broadcast, so the toast appears only when this
            // screen set the pending flag. The flag is then cleared so that later changes from
            // elsewhere stay silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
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
    protected void onStart() {
        super.onStart();		
    }

    @Override 
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Balances the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    private void updatePhotoFragment(int index, boolean captions, boolean animate) {
        // Valid indexes run from 0 to count minus 1; anything else, such as i+1 on the last page,
        // is ignored.
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            // Returns the live fragment for the page, or creates one, and records it again in
            // fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captions, animate);
            }
        }
    }

    private void checkPermissionThenSetWallpaper() {

        // Stored in a field because the dialog listener below reads it later, when the user
        // answers.
        permissionRequestCode = 2;
        // There are three outcomes: permission already held leads straight to the wallpaper; an
        // earlier denial shows a rationale dialog first; otherwise the system prompt is shown at
        // once.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check "Don't ask again"

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only OK leads to the system prompt. Cancel falls through to default
                            // and simply closes the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                // Display the system permission request UI to allow the user to authorize
                                // the app access to their SD Card
                                ActivityCompat.requestPermissions(Gallery142339_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                                                
                            default:
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else {
                // The permission is not granted yet.
                // This will show the standard permission request dialog UI

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }
        else {
            // The permission is already available, set the wallpaper.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // An empty result array means the prompt was dismissed, and nothing happens. Only a
            // grant of the first (and only) requested permission goes on to set the wallpaper.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pager.getCurrentItem());

                }
                return;
            }

            default: {
                // Request codes other than the wallpaper code are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Takes the chooser route when the platform is Gingerbread or newer, or when WallpaperHelper
     * reports chooser support. Otherwise it writes the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        Uri fileUri = null;

        if (wallpaperEnabled) {

            // Where supported, hand the saved image to a "Set As" chooser
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserSupported()) {

                if (wallpaperEnabled) {

                    // Save the file to the SD card, so it can be passed to the chooser
                    String assetFileName = getPhotoPath(index);
                    // An empty path from getPhotoPath means there is no photo for this index.
                    if (assetFileName != "") {

                        // Save the file to the picture gallery
                        fileUri = savePhotoToStorage(index, wallpaperEnabled);

                        File assetFile = new File(fileUri.getPath());
                        String filePath = assetFile.getAbsolutePath();

                        // Looks up a MediaStore row whose DATA column equals the saved file path,
                        // because the chooser is given a content URI rather than the file URI.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the row's content URI from its id; for id 42, this is
                            // EXTERNAL_CONTENT_URI with "/42" appended.
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (assetFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            // If the scanner has not indexed the new file yet, a row is inserted
                            // directly, and the returned URI is used instead.
                            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();

                        if (fileUri != null) {
                            // ACTION_ATTACH_DATA with an image type is the "Set As" action. The
                            // grant flags let the chosen app read the MediaStore entry.
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA)
                                    .setDataAndType(fileUri, "image/*");

                            setAsIntent.putExtra("mimeType", "image/*");
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK makes the chooser start its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e) {

                                // Some devices have no "Set As" chooser; fall back to another way
                                // of setting the wallpaper.
                                if (WallpaperHelper.hasFallback()) {

                                    WallpaperHelper.openWallpaperChooser(this);
                                }
                                else {
                                    try {

                                        if (assetFileName != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast from this write is recognised by the
                                                // receiver.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetFileName);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException ex) {
                                                wallpaperPending = false;
                                                // The flag was reset above, so a later wallpaper
                                                // change from elsewhere gets no success toast.
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ex){ }
                                }
                            }
                        }
                    }
                }
            } else {

                // Simply use the standard wallpaper manager to set the wallpaper
                String assetFileName = getPhotoPath(index);
                if (assetFileName != "") {
                    try {
                        // Same direct write as in the fallback. The flag must be set before
                        // setStream fires the change broadcast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetFileName);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }   

    private Uri savePhotoToStorage(int position, boolean forWallpaper) {
        Uri mediaUri = null;

        String assetFileName = getPhotoPath(position);
        if (assetFileName != "") {
            Uri assetUri = Uri.parse(assetFileName);
            if (assetUri != null) {

                String extension = "";
                String desiredNameBase = "";
                String mediaPath = "";

                File targetPath = null;
                String metaFileName = assetUri.getLastPathSegment();
                int index = metaFileName.lastIndexOf(".");

                extension = metaFileName.substring(index);
                // In wallpaper mode only the original extension is kept, with the base name
                // "wallpaper"; for example, "sunset.png" becomes "wallpaper.png", or
                // "wallpaper1.png" if that name is taken.
                if (forWallpaper) {
                    if ((metaFileName == null) || ("".equals(metaFileName))) {
                        extension = ".jpg";
                        desiredNameBase = "wallpaper";
                    } else {
                        index = metaFileName.lastIndexOf(".");
                        extension = metaFileName.substring(index);
                        desiredNameBase = "wallpaper";
                    }
                } else {
                    if ((metaFileName == null) || ("".equals(metaFileName))) {
                        extension = ".jpg";
                        desiredNameBase = "image";
                    } else {
                        desiredNameBase = metaFileName;
                    }
                }

                // Froyo and later ask the platform for the public Pictures directory. Older builds
                // build the same "Pictures" path from the root of external storage, then add the
                // same named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator  + "new goku wallpapers 4k");
                }
                else {
                    targetPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }

                // The subfolder is created on first use; the result of mkdirs is not checked.
                if (!targetPath.exists()) {
                    targetPath.mkdirs();
                }

                if (targetPath.getAbsolutePath() != null) {
                    mediaPath = uniqueFilePath(targetPath.getAbsolutePath(), desiredNameBase, extension);
                    mediaUri = Uri.parse(mediaPath);
                    File mediaFile = null;
                    if (mediaUri != null) {
                        mediaFile = new File(mediaUri.getPath());
                    }

                    if (mediaFile != null) {

                        try {
                            // openFd gives a descriptor for the asset's bytes within the package,
                            // and copyAsset streams it through that.
                            AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetFileName);
                            copyAsset(assetFd, mediaFile);

                            Intent notificationIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
                            // Asks the media scanner to index the new file so that it shows up in
                            // gallery apps and MediaStore.
                            sendBroadcast(notificationIntent);
                        }
                        catch (IOException e) {
                            // The failure is only logged, and the URI computed above is still
                            // returned.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return mediaUri;
    }

    /**
     * Streams the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
     * and any IOException is logged and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File target) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buf = new byte[8192];
            bis = new BufferedInputStream(assetFd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(target));
            int len;

            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Tries base+extension first, then base1, base2 and so on, until no file of that name exists.
     * For example, if wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
     */
    private static String uniqueFilePath(String path, String desiredNameBase, String extension) {
        String uniqueFileUri = null ;
        String uniqueFileName = desiredNameBase + extension;
        File newFile = new File(path, uniqueFileName);
        int count = 0;

        while (newFile.exists()) {
            count++;
            uniqueFileName = desiredNameBase + count + extension;
            newFile = new File(path, uniqueFileName);
        }

        uniqueFileUri = "file://" + path +  File.separator + uniqueFileName;
        return uniqueFileUri;
    }

    private Intent createShareIntent(int position) {
        Intent intent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String assetFileName = getPhotoPath(position);
                if (assetFileName != "") {
                    // The raw asset path is appended after the authority, so the receiving app
                    // reads the image through that content provider, not from storage.
                    Uri assetUri = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + assetFileName);
                    intent.putExtra(Intent.EXTRA_STREAM, assetUri);
                }
                else {
                    intent = null;
                }
            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Returns the asset path under the gallery folder, or "" when the index is out of range or its
     * entry is empty; callers treat "" as "no photo".
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] imageFiles = getResources().getStringArray(R.array.Gallery142339_photo_files);

        if ((index >= 0) && (index < imageFiles.length) && (!"".equals(imageFiles[index]))) {
            photoPath = "Gallery142339/gallery_775316_717430_142339" + "/" + imageFiles[index];
        }
        return photoPath;
    }

    /**
     * Authority placed in share URIs, so that receiving apps resolve the image through that
     * content provider.
     */
    private static final String CONTENT_AUTHORITY = "com.mivorio.dev717430.app775316.provider.FileAssetProvider";
    /**
     * Context menu group ids, matched in onContextItemSelected.
     */
    private static final int GROUP_PHOTO_WALLPAPER = 1;
    private static final int GROUP_PHOTO_SHARE = 3;
}
