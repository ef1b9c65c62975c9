/*
 * A full-screen, swipeable viewer for a gallery of images bundled in the app's assets. The image
 * list comes from a string array resource, and the viewer lets the user toggle captions, share the
 * current image, or set it as wallpaper. onCreate wires a PhotoPagerAdapter, which builds one
 * PhotoViewerFragment per array entry, to the pager, and the page-change callbacks push the shared
 * captionsVisible flag into the fragments on screen. Setting a wallpaper runs
 * requestAndSetWallpaper (storage permission), then setAsWallpaper, which either streams the asset
 * into WallpaperManager or copies it into a public Pictures folder and offers an "attach data"
 * chooser. wallpaperPending links a direct wallpaper set to the WALLPAPER_CHANGED receiver that
 * shows the success toast, and captionsVisible survives recreation under the "CaptionState" bundle
 * key.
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

/**
 * The activity is its own ViewPager.OnPageChangeListener, and onCreate registers it on the pager
 * so that swipes keep caption visibility in step across pages.
 */
public class Gallery142342_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * A static helper shared by every instance of this activity; here it is used only by
     * isParentReachable.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int colorId = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once, when the instance is constructed, so a change in WallpaperSupport later on
     * does not affect an activity that already exists; it gates the context menu, the options menu
     * and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final, so the same object registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and reset on IOException; the
     * receiver clears it after showing the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initialisers run in declaration order, so captionsEnabled is already true here;
     * onCreate overwrites this value from the saved bundle or from captionsEnabled.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Created in onCreate before the adapter is attached, because getItem hands it to every
     * fragment it builds.
     */
    private ImageLoader imageLoader = null;
    /**
     * Set to 2 by requestAndSetWallpaper and used as the request code from the rationale dialog;
     * onRequestPermissionsResult handles that code with its case 2.
     */
    private int permissionRequestCode;

    private Uri copyAssetToGallery(int assetIndex, boolean isWallpaper) {
        String assetPath = getAssetPath(assetIndex);

        // If the asset is unknown, just quit
        if (assetPath == "") return null;

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) return null;

        // get the extension of the file
        String filename  = assetUri.getLastPathSegment();
        // The extension keeps its dot, so "sunset.png" gives ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
        // For a wallpaper the base name becomes "wallpaper" and the original extension is kept:
        // "sunset.png" leads to "wallpaper.png", then "wallpaper1.png" and so on through
        // uniqueFilePath.
        if (isWallpaper) {
            // Create a filename based off the input filename, it can be an invalid url
            // in which case we just set both filename and extension as wallpaper.jpg
            if (filename != null && !"".equals(filename)) {
                extension = filename.substring(filename.lastIndexOf("."));
                filename  = "wallpaper";
            } else {
                filename  = "wallpaper";
                extension = ".jpg";
            }
        } else {
            // If the filename is invalid, we just set both filename and
            // extension as image.jpg
            if (filename == null || "".equals(filename)) {
                filename = "image";
                extension = ".jpg";
            }
        }

        // First check if the wallpapers folder already exists

        File wallpaperDict;
        // getExternalStoragePublicDirectory only exists from API 8 (Froyo) on, so older releases
        // build the same Pictures/subfolder path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            wallpaperDict   = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator+"new goku wallpapers 4k");
        } else {
            wallpaperDict   = new File (Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +"new goku wallpapers 4k");
        }

        // Wallpaper Dict doesn't exist, create one
        if (wallpaperDict.exists() == false) {
            // The return value of mkdirs is ignored; if the folder cannot be created, the
            // FileOutputStream in copyStream throws, and the catch below handles it.
            wallpaperDict.mkdirs();
        }

        // Copy the file here

        String destinationFilePath = wallpaperDict.getAbsolutePath();

        // Pick a file name that is not taken yet
        if (destinationFilePath != null) {
            destinationFilePath = uniqueFilePath(destinationFilePath, filename, extension);
        }

        Uri destinationUri = null;
        File destinationFile = null;
        if (destinationFilePath != null) {
            destinationUri = Uri.parse(destinationFilePath);
            if (destinationUri != null) {

                destinationFile = new File(destinationUri.getPath());

            }

        }

        if (destinationFile != null) {
            try {
                // openFd only works for assets stored uncompressed in the APK; a compressed asset
                // makes it throw a FileNotFoundException, which lands in the IOException catch and
                // leaves nothing copied.
                AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
                // Write to the downloaded file and notify the media scanner to let it know about the new file.
                copyStream(assetDescriptor, destinationFile);
                // The scan broadcast is asynchronous, so a MediaStore query made straight
                // afterwards may not find the file yet; setAsWallpaper covers this by inserting
                // the row itself.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destinationUri;
    }

    // Generates a unique file path String by checking if there is a file which
    // already exists. If there exists a file with the same filename, then it
    // appends a counter to the filename until the name is free
    private static String uniqueFilePath(String folder, String filename, String extension) {
        String currentFilename  = filename+extension;
        File currentFile = new File(folder, currentFilename);

        int counter = 0;
        while(currentFile.exists()) {
            counter++;
            currentFilename = filename + counter + extension;
            currentFile  = new File(folder, currentFilename);
        }

        return "file://"+folder+File.separator+currentFilename;
    }

    /**
     * When WRITE_EXTERNAL_STORAGE is already granted, this sets the current page as wallpaper at
     * once. Otherwise it requests the permission, showing a rationale dialog first when the system
     * asks for one, and the wallpaper is set later in onRequestPermissionsResult if the user
     * grants it.
     */
    private void requestAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user, then request the permission again if they agree.

                String message = getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons: OK re-requests the permission and
                // Cancel does nothing, so the wallpaper stays unset until the user picks the
                // action again.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery142342_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // The literal 2 is the same code that onRequestPermissionsResult switches on.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Set the wallpaper
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    private void setCaptionState(int position, boolean captionState, boolean animated) {
        // The bounds check matters for onPageScrolled, which also passes position + 1; on the last
        // page that index equals getCount() and is skipped.
        if (position >= 0 && position < adapter.getCount()) {
            // instantiateItem returns the fragment the adapter already holds for this position, or
            // builds one through getItem, and in both cases it records that fragment in
            // adapter.fragments.
            PhotoViewerFragment details = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if(details != null) details.setCaptionsVisible(captionState, animated);
        }
    }


    /**
     * Copies the asset's bytes into outputFile through buffered streams, up to 8192 bytes per
     * write, until read returns -1. Both streams are closed in the finally block, and any
     * IOException is printed and then rethrown to copyAssetToGallery.
     */
    private static void copyStream(AssetFileDescriptor inputStream, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        int bufferSize = 1024*8;
        try {
            in  = new BufferedInputStream(inputStream.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            byte[] buffer = new byte[bufferSize];
            int lengthRead;
            while ((lengthRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, lengthRead);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw(e);
        } finally {
            try {
                if (in!= null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Builds a chooser that wraps an ACTION_SEND intent, with the image given as a content Uri in
     * EXTRA_STREAM. It returns null when sharing is off or the index has no asset, so the
     * context-menu caller checks for null before starting it.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;

        if (shareEnabled) {
            // share asset
            intent = null;

            if (shareEnabled) {
                Intent assetIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The MIME type is always image/jpeg, whatever the asset's extension.
                assetIntent.setType("image/jpeg");
                String assetPath = getAssetPath(index);

                // If the asset is unknown, just quit
                if (assetPath != "") {
                    // The asset path is appended to the provider's content Uri, so sharing hands
                    // out that Uri and writes no copy to external storage.
                    Uri sharingUri = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/"+assetPath);
                    assetIntent.putExtra(Intent.EXTRA_STREAM, sharingUri);
                    intent = assetIntent;
                }
            }

            if (intent != null) {
                String subject = getString(R.string.share_using);
                intent = Intent.createChooser(intent, subject);
            }

        }

        return intent;
    }

    /**
     * Maps a pager index to the asset-relative path of its image, using the same folder prefix
     * that getItem uses to display it. For example, entry "p1.jpg" becomes
     * "Gallery142342/gallery_775316_717430_142342/p1.jpg". A negative index, an index at or past
     * the array length, or an empty entry gives "".
     */
    private String getAssetPath(int index) {
        // Load arrays
        Resources resources = getResources();
        String[] filenames = resources.getStringArray(R.array.Gallery142342_photo_files);

        // If the asset is unknown, just quit
        if (index < 0 || index >= filenames.length || "".equals(filenames[index])) return "";
        return "Gallery142342/gallery_775316_717430_142342/" + filenames[index];
    }

    /**
     * Sets the image at index as wallpaper in one of two ways. Before Gingerbread, when no chooser
     * is supported, the asset is streamed straight into WallpaperManager. Otherwise the image is
     * copied to the gallery, resolved to a MediaStore content Uri, and offered to other apps
     * through an ACTION_ATTACH_DATA chooser. If no activity is found for that chooser, the code
     * uses WallpaperHelper's fallback when there is one, and a direct stream set when there is
     * not.
     */
    private void setAsWallpaper(int index) {
        Uri contentUri = null;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                // Set the wallpaper directly
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        // Pending is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast this triggers finds it true and shows the success toast; a
                        // failure lowers it again and shows the error toast instead.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                // Copy the image to the gallery and let the user pick an app to set it with
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    // wallpaperEnabled is always true at this point, so the copy is named
                    // "wallpaper" plus the original extension.
                    Uri fileUri = copyAssetToGallery(index, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up the MediaStore row whose _data column equals the copied file's
                    // absolute path; a hit with id 57 gives the Uri EXTERNAL_CONTENT_URI/57.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both the found and the not-found paths, before the
                    // Uri is used.
                    if (cursor != null) cursor.close();
                    if (contentUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(contentUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app the user picks open the content Uri.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser, not to the inner intent, so the picked
                        // app starts in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // An ActivityNotFoundException from startActivity sends control here,
                            // where the wallpaper is set without the chooser.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                            } else {
                                // A NullPointerException in this last-resort direct set is caught
                                // and ignored; in that case no toast is shown and wallpaperPending
                                // keeps the value it had.
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * During a swipe, pages at position and position + 1 are both partly on screen, so both get
     * the current caption state, without animation because this fires for every scroll frame.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setCaptionState(position, captionsVisible, false);
        setCaptionState(position + 1, captionsVisible, false);
    }

    /**
     * Required by the listener interface; scroll state changes need no handling here.
     */
    @Override
    public final void onPageScrollStateChanged(int position) {

    }

    /**
     * The selected page gets the caption state without animation; pager.activeItem is reset first
     * on every page change.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.activeItem = null;

        // Set the caption state for the current item
        setCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142342_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two "Unpinned" detail styles returned by the superclass to their "Pinned"
     * counterparts; any other style id passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();

        if(overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) overridesResId = R.style.DetailOverrides_PinnedNoImage;

        return overridesResId;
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

    /**
     * Asks the shared ActivityHelper, passing the fixed value "material", whether the parent
     * screen can be reached.
     */
    @Override
    protected boolean isParentReachable() {
        String value = "material";
        return activityHelper.isParentReachable(this, value);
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
     * Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares, both
     * acting on the page currently shown. Group 2 is consumed without any action, and any other
     * group falls through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Get the selected index
        int selectedIndex = pager.getCurrentItem();
        boolean handled = false;
        if (selectedIndex != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as Wallpaper
                    if (wallpaperEnabled) {
                        requestAndSetWallpaper();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:// Share
                    if (shareEnabled) {
                        Intent intent = createShareIntent(selectedIndex);
                        if (intent != null) startActivity(intent);
                    }
                    handled = true;
                    break;
            }
        }

        if (!handled) handled = super.onContextItemSelected(item);

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findViewById below expects the photo_main layout (see setContentView()) to be in place
        // once the superclass has finished onCreate.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery142342_activity_title);

        if (savedInstanceState != null) {
            // Defaults to captions shown when the key is missing. A fresh start uses captionsEnabled
            // instead.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            // On a fresh start captions follow captionsEnabled, while a recreated activity uses
            // the saved flag read above.
            captionsVisible = captionsEnabled;
        }

        // This must come before setAdapter, because the adapter's getItem passes imageLoader to
        // each new fragment.
        imageLoader = ImageLoader.create(this);

        // Register a receiver for change wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is true.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        float margin = 16.0F;
        // Converts 16 dp to pixels for the current density; at density 2.0 it gives a 32 px gap
        // between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            // Scroll to the index
            Bundle extras = getIntent().getExtras();
            // A missing extras bundle or key gives -1, which leaves the pager on its first page;
            // otherwise it jumps there without animation.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;

            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // The ad goes into contentAdLayout, which the photo_main layout has to provide.
        AdLoader.load(this, layout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items are added only for enabled features, using group ids 1 (wallpaper) and 3 (share),
        // which onContextItemSelected dispatches on.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // if menu is not null, hide the menu items based on the boolean values
        if (menu != null) {
            // The inflated menu holds the captions and wallpaper items, which are removed here
            // when their features are off, so onOptionsItemSelected only sees the enabled ones.
            if (!captionsEnabled) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item is added in code under R.id.share, the id that onOptionsItemSelected
            // matches to start the share chooser.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                // Add to action bar if there is space
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (shareItem != null) {
                    // Use the share icon
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This balances registerReceiver in onCreate; leaving it out would leak the receiver along
        // with the destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggling flips the shared flag that every later caption update reads, including
                // the fragments getItem builds afterwards.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                setCaptionState(currentIndex, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); ++i) {

                    PhotoViewerFragment details = null;
                    {
                        // The map is keyed by position, so a position never instantiated yields
                        // null, and a destroyed one yields a cleared reference whose get() is
                        // null.
                        Object entry = adapter.fragments.get(i);
                        WeakReference<Fragment> detailsRef = (WeakReference<Fragment>) entry;
                        if (detailsRef != null) {
                            details = (PhotoViewerFragment) detailsRef.get();
                        }
                    }

                    // The current page was already updated with animation above; missing or
                    // collected fragments are skipped.
                    if (i == currentIndex || details == null) continue;
                    details.setCaptionsVisible(captionsVisible, false);
                }
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                // No wallpaperEnabled check is needed here, because onCreateOptionsMenu removes
                // this item when the feature is off.
                requestAndSetWallpaper();
                handled = true;
                break;
            case R.id.share:
                // share the current photo
                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                handled = true;
                break;
        }
        if (!handled) handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 comes from requestAndSetWallpaper; an empty grantResults means the request
            // was cancelled, and in every case the method returns without calling the superclass.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, set the wallpaper
                    setAsWallpaper(pager.getCurrentItem());

                }
                return;
            default:
        }
        // Pass the request to the super
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The same key and default as in onCreate, applied again when the system restores
            // state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under "CaptionState", the key that onCreate and onRestoreInstanceState read
            // back with a default of true.
            outState.putBoolean("CaptionState", captionsVisible);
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
        // This layout has to contain the views with ids pager and contentAdLayout that onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

    // Helper Classes
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // WALLPAPER_CHANGED fires for any wallpaper change, so the toast appears only while a
            // direct set from this screen is pending, and clearing the flag stops later changes
            // from showing it again.
            if(wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Serves one page per entry in the photo files array and keeps a weak reference to each
     * fragment it hands out, so the captions toggle can reach live pages without holding destroyed
     * ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references let destroyed fragments be garbage collected even though their map
         * entries stay.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int i, Object object) {
            // After the superclass removes the fragment, its reference is cleared; the entry stays
            // in the map with a null referent, which the captions loop treats as absent.
            super.destroyItem(container, i, object);

            // Drop the reference to the destroyed fragment
            WeakReference<Fragment> fragmentRef = fragments.get(i);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount () {
            // The array is read from resources on every call; the titles and captions arrays must
            // be at least this long, because getItem indexes all three with the same position.
            Resources resources = getResources();
            String[] assetFiles = resources.getStringArray(R.array.Gallery142342_photo_files);
            return assetFiles.length;
        }

        @Override
        public final Fragment getItem(int i) {
            PhotoViewerFragment result = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] assetFiles       = resources.getStringArray(R.array.Gallery142342_photo_files);
                String[] assetTitles      = resources.getStringArray(R.array.Gallery142342_photo_titles);
                String[] assetDescription = resources.getStringArray(R.array.Gallery142342_photo_captions);
                if (assetFiles != null && assetTitles != null && assetDescription != null) {
                    // The fragment gets the asset path with the same prefix getAssetPath uses,
                    // plus the title, the caption and the captionsVisible value at creation time.
                    result =  PhotoViewerFragment.newInstance(
                            "Gallery142342/gallery_775316_717430_142342/" + assetFiles[i],
                            assetTitles[i],
                            assetDescription[i], captionsVisible,imageLoader
                    );
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment or a new one from getItem; any older
            // reference stored for this position is cleared before the new one replaces it.
            Object result =  super.instantiateItem(container, position);
            if(result != null) {
                // Remember the fragment shown at this position
                PhotoViewerFragment fragmentRef = (PhotoViewerFragment) result;
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) ref.clear();
                fragments.put(position, new WeakReference<Fragment>(fragmentRef));
            }
            return result;
        }
    }
}
