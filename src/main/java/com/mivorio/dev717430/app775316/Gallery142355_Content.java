/*
 * Shows a swipeable pager of photos drawn from an asset folder and listed in string resources,
 * with a captions toggle, a share action and a set-as-wallpaper action. onCreate builds the pager
 * and its adapter and jumps to the index passed in the intent. The adapter makes one viewer
 * fragment per position from three parallel arrays and keeps weak references to live fragments, so
 * caption changes can reach them. Setting a wallpaper first checks storage permission, then copies
 * the asset into the public Pictures folder, finds or adds its MediaStore row and opens an
 * attach-data chooser; a direct setStream is the fallback. The captionsShown flag is shared by the
 * menu, the scroll callbacks and the adapter, and it survives recreation through the saved-state
 * key "CaptionState".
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
import android.util.DisplayMetrics;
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
 * Registered as the pager's page-change listener in onCreate, so that scrolling and page selection
 * keep the captions of the visible fragments in step with captionsShown.
 */
public class Gallery142355_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper serves every instance; here it is only used by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper navHelper = new MivorioActivity.ActivityHelper();
    /**
     * Set to 2 just before each wallpaper request, so the dialog's deferred request arrives in the
     * case 2 branch of onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /*
     * The number of the current option entry being viewed
     */
    int lastPosition = -1;
    /*
     * When the activity is created at the start, should the position be restored
     * from the passed parameters
     */
    private boolean restorePosition = true;

    /*
     * Switch to control whether setting this photo as the wallpaper is available
     */
    private boolean wallpaperEnabled = WallpaperSupport.isDisabled() == false;

    /*
     * Switch to control whether sharing this photo is available
     */
    private boolean shareEnabled = true;

    /*
     * Setting for captions enabled by default
     */
    private boolean captionsEnabledByDefault = true;

    /*
     * Menu action for set as wallpaper
     */
    private static final int MENU_SET_AS_WALLPAPER = 1;

    /**
     * These constants are context-menu group ids, not item ids: onContextItemSelected switches on
     * getGroupId, and each item is added with item id 0.
     */
    private static final int MENU_SHARE = 3;

    /*
     * Broadcast receiver for the wallpaper changed message
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /*
     * Wait for intent to set wallpaper to complete
     */
    private boolean wallpaperPending = false;

    /*
     * Boolean to control whether captions are being shown
     */
    private boolean captionsShown = captionsEnabledByDefault;

    /*
     * The image loader reference
     */
    private ImageLoader imageLoader = null;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate. It reports success only while
     * wallpaperPending is set, so wallpaper changes made by other apps show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // In the code shown, only setWallpaperFromAssets sets this flag, so the toast follows
            // a direct setStream and not the chooser path.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that a later, unrelated wallpaper change does not show the toast
                // again.
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142355_activity_title);
        if (savedInstanceState != null) {
            // A saved state takes priority over the default; if the key is missing the value falls
            // back to true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabledByDefault;
        }
        // Created before the adapter because getItem passes this loader to each new fragment.
        imageLoader = ImageLoader.create(this);
        final IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver stays live for the whole life
        // of the activity.
        registerReceiver(wallpaperReceiver, ifilter);

        // The adapter must exist before pager callbacks fire, because updateFragmentCaptions and
        // getCount read it.
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts a 16dp gap between pages to pixels for this screen, e.g. at density 2.0 this
        // gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics));
        pager.setAdapter(adapter);
        // The listener is attached after setAdapter, so each later page change calls the caption
        // sync below.
        pager.setOnPageChangeListener(this);
        /*
         * If requested to restore the last position do so now, using the position passed in the intent extras
         */
        if (restorePosition) {
            final Bundle extras = getIntent().getExtras();
            int newposition = -1;
            if (extras != null) {
                // The caller passes the starting page as "index_position"; -1 marks both a missing
                // extra and a missing key.
                newposition = extras.getInt("index_position", -1);
            }
            if (newposition != -1) {
                // Passing false jumps straight to the page with no scroll animation while the
                // screen opens.
                pager.setCurrentItem(newposition, false);
            }
        }
        /*
         * Hook up the advertising support to the activity.
         */
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the CONTENT ad placement into contentAdLayout, which the layout set by
        // setContentView must contain.
        AdLoader.load(this, adLayout, AdConfig.AdPlacement.CONTENT);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Inflates the options menu, removes the captions and wallpaper items when those features are
     * off, then adds a share item by code.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added with id R.id.share, so the share case in
            // onOptionsItemSelected matches it; SHOW_AS_ACTION_ALWAYS keeps it in the toolbar as
            // an icon.
            final MenuItem shareItem = menu.add(0, R.id.share , 0, R.string.options_menu_share);
            if (shareItem!= null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem!= null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        // Returning the base result leaves the decision on whether the menu is shown to the
        // superclass.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // This does not set the wallpaper at once. It starts the permission flow, which
                // ends in setAsWallpaper either directly or from onRequestPermissionsResult.
                requestWallpaperPermission();
                result = true;
                break;
            case R.id.captions:
                // The current page is updated with animate true and the other
                // live pages with false. Pages without a reachable fragment pick up captionsShown
                // from getItem when they are created.
                captionsShown = !captionsShown;
                final int currentItem = pager.getCurrentItem();
                updateFragmentCaptions(currentItem, captionsShown, true);
                // Visits every position, but only fragments whose weak reference is still set are
                // updated; destroyed or collected pages are skipped.
                for (int pagerIndex = 0; pagerIndex < adapter.getCount(); ++pagerIndex) {

                    final WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(pagerIndex);
                    final Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
                    if (pagerIndex != currentItem) {
                        if (fragment != null) {
                            final PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                            viewerFragment.setCaptionsVisible(captionsShown, false);
                        }
                    }
                }
                result = true;
                break;
            case R.id.share:
                // The share chooser is built for the page shown when the item is tapped.
                final Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Has three outcomes: if permission is already granted it sets the wallpaper now; if a
     * rationale is due it shows a dialog first; otherwise it requests the permission directly with
     * code 2.
     */
    private void requestWallpaperPermission() {
        permissionRequestCode = 2;
        // Saving the wallpaper needs WRITE_EXTERNAL_STORAGE.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                final String message = getString(R.string.file_save_permission_request);
                // The same listener handles both buttons; only BUTTON_POSITIVE sends the
                // permission request, and cancel simply closes the dialog.
                final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Reads permissionRequestCode when the button is tapped, not when
                                // the dialog is built; it holds 2 from the start of this method.
                                ActivityCompat.requestPermissions(Gallery142355_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                final DialogInterface.OnClickListener negativeListener = positiveListener;
                new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, positiveListener)
                    .setNegativeButton(android.R.string.cancel, negativeListener)
                    .create()
                    .show();
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(Gallery142355_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission already granted: set the current photo as wallpaper.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Returns without action when wallpaper support is disabled. An out-of-range position gives an
     * empty name from getPhotoPath, so nothing further happens on the chooser path.
     */
    private void setAsWallpaper(final int wallpaperImagePosition) {
        Uri attachUris = null;
        if (wallpaperEnabled) {
            final String imageName = getPhotoPath(wallpaperImagePosition);
            // The chooser route runs on Gingerbread and later, or when WallpaperHelper reports
            // chooser support; otherwise the asset is written straight to the wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (wallpaperEnabled) {
                    // Use the set as wallpaper mechanism
                    if (imageName != "") {
                        Uri fileuri = savePhotoToPictures(wallpaperImagePosition, wallpaperEnabled);

                        File imageFile = new File(fileuri.getPath());
                        String fullPath = imageFile.getAbsolutePath();
                        // Looks for a MediaStore image row whose DATA matches this exact path, so
                        // a file already indexed by the scanner broadcast is reused.
                        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{fullPath}, null);
                        if (cursor != null && cursor.moveToFirst()){
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // Builds the row's content Uri from its id, e.g. id 42 gives the
                            // images collection Uri followed by /42.
                            attachUris = Uri.withAppendedPath(baseUri, "" + id);
                        } else if(imageFile.exists()){
                            ContentValues value = new ContentValues();
                            value.put(MediaStore.Images.Media.DATA, fullPath);
                            attachUris = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                        }
                        if (cursor != null) cursor.close();

                        if (attachUris != null) {
                            // all this did was force the image to be loaded into the android database
                            final Intent intent;
                            // ACTION_ATTACH_DATA asks apps that can use an image, such as
                            // wallpaper setters, to take this content Uri; the flags let the
                            // chosen app read and write it.
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(attachUris, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Wrap the intent in a chooser.
                            final Intent chooserIntent;
                            final CharSequence title = getString(R.string.set_as_chooser_title);
                            chooserIntent = Intent.createChooser(intent, title);
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                // Throws ActivityNotFoundException when no app handles the chooser
                                // intent; the catch below then tries the helper's chooser first
                                // and, failing that, sets the wallpaper straight from the asset.
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException anfe) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                } else {
                                    try {
                                        setWallpaperFromAssets(imageName);
                                    } catch (NullPointerException evc) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly from the asset
                setWallpaperFromAssets(imageName);
            }
        }
    }

    private Uri savePhotoToPictures(int wallpaperImagePosition, boolean wallpaperEnabled) {
        String imageName = getPhotoPath(wallpaperImagePosition);
        Uri fromuri = null;

        Uri touri = null;
        if (imageName != "") {
            // The relative asset path parses as a path-only Uri, so the last segment is the file
            // name, e.g. "Gallery142355/.../sunset.jpg" gives "sunset.jpg".
            fromuri = Uri.parse(imageName);
            if (fromuri != null) {
                String prefix = fromuri.getLastPathSegment();
                // Takes the extension from the last dot, e.g. "sunset.jpg" gives ".jpg". A name
                // with no dot makes lastIndexOf return -1, and substring then throws.
                String suffix = prefix.substring(prefix.lastIndexOf("."));
                String filename = prefix;

                // In wallpaper mode the base name becomes "wallpaper" and the original extension
                // is kept, e.g. "sunset.jpg" is saved as "wallpaper.jpg", or "wallpaper1.jpg" if
                // that name is taken.
                if (wallpaperEnabled) {
                    if (prefix != null && !"".equals(prefix)) {
                        filename = "wallpaper";
                        suffix = prefix.substring(prefix.lastIndexOf("."));
                    } else {
                        filename = "wallpaper";
                        suffix = ".jpg";
                    }
                } else if (prefix == null || "".equals(prefix)) {
                    filename = "image";
                    suffix = ".jpg";
                }

                File filedir;
                // Uses the public Pictures directory API from Froyo on, and builds the same
                // Pictures path under the storage root by hand on older releases; both end in the
                // same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    filedir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + File.separator + "new goku wallpapers 4k");
                } else {
                    filedir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }
                if (!filedir.exists()) filedir.mkdirs();

                String touriname = null;
                String filepath = filedir.getAbsolutePath();
                if (filepath != null) {

                    // Picks a name in the folder that is not taken yet, so earlier saved copies
                    // are never overwritten.
                    touriname = uniqueFileUri(filepath, filename, suffix);
                }

                File newfile = null;
                if (touriname != null) {
                    touri = Uri.parse(touriname);

                    if (touri != null) {
                        newfile = new File(touri.getPath());
                    }
                }

                if (newfile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught here, and the Uri is
                        // still returned.
                        copyAssetToFile(getResources().getAssets().openFd(imageName), newfile);
                        // The scanner broadcast adds the new file to MediaStore so that galleries
                        // and the DATA query in setAsWallpaper can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, touri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return touri;
    }

    private static String uniqueFileUri(final String folder, final String name, final String extension) {
        String newName = name + extension;
        File newFile = new File(folder, newName);
        int i = 0;
        while (newFile.exists()) {
            i++;
            newName = name + i + extension;
            newFile = new File(folder, newName);
        }

        return "file://" + folder + File.separator + newName;
    }

    private static void copyAssetToFile(AssetFileDescriptor fdToCopy, File tofile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {

            // Copies in 8 KB chunks until read returns -1, writing only the nRead bytes actually
            // filled in each pass.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(fdToCopy.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(tofile));
            int nRead;
            while ((nRead = in.read(buf)) != -1) {
                out.write(buf, 0, nRead);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            // Rethrown after logging so the caller's catch sees the failure and skips the scanner
            // broadcast.
            throw ie;
        } finally {
            // Streams are closed in finally on both success and failure, and a close error is
            // logged and thrown as well.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ce) {
                ce.printStackTrace();
                throw ce;
            }
        }
    }

    /**
     * Sets wallpaperPending before setStream, so the ACTION_WALLPAPER_CHANGED broadcast that
     * follows leads the receiver to show the success toast.
     */
    private void setWallpaperFromAssets(final String imageName) {
        if (imageName != "") {
            try {
                wallpaperPending = true;
                InputStream ims = getResources().getAssets().open(imageName);
                try {
                    // setStream replaces the system wallpaper with the image decoded from the
                    // asset stream.
                    WallpaperManager.getInstance(Gallery142355_Content.this).setStream(ims);
                } finally {
                    // Closes the asset stream even if setStream throws.
                    ims.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException ex) {
                // On failure the pending flag is cleared, so a later unrelated wallpaper change
                // does not show a false success toast.
                wallpaperPending = false;
                Toast.makeText(Gallery142355_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds an ACTION_SEND chooser carrying the photo as a content Uri served by the app's file
     * asset provider. Returns null when sharing is off or the position has no asset path.
     */
    private Intent createShareIntent(final int wallpaperImagePosition) {
        Intent result = null;
        if (shareEnabled) {
            Intent intent = null;
            if (shareEnabled) {
                final Intent  shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                final String photoPath = getPhotoPath(wallpaperImagePosition);
                if (photoPath != "") {
                    // The Uri is the provider authority followed by the relative asset path, so
                    // the provider has to map that path back to the asset.
                    final String uriText = "content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + photoPath;
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriText));
                    intent = shareIntent;
                } else {
                    intent = null;
                }
            }
            if (intent != null) {
                final CharSequence title = getString(R.string.share_using);
                // Wraps the send intent in a chooser titled with the share_using string.
                result = Intent.createChooser(intent, title);
            }
        }
        return result;
    }

    /**
     * Maps a pager position to the relative asset path of its photo, e.g. position 0 with entry
     * "a.jpg" gives "Gallery142355/gallery_775316_717430_142355/a.jpg". Out-of-range positions
     * such as -1, and empty entries, give "".
     */
    private String getPhotoPath(final int wallpaperImagePosition) {
        String resultString = "";
        Resources resources = getResources();
        String[] resourceStrings = resources.getStringArray(R.array.Gallery142355_photo_files);
        if (wallpaperImagePosition >= 0 && wallpaperImagePosition < resourceStrings.length) {
            final String baseName = resourceStrings[wallpaperImagePosition];
            if (!"".equals(baseName)) {
                resultString = "Gallery142355" + "/"
                    + "gallery_775316_717430"
                    + "_" + "142355" + "/" + baseName;
            }
        }
        return resultString;
    }

    /**
     * A state-saving pager adapter, so off-screen fragments may be destroyed and rebuilt.
     * fragmentRefs holds weak references by position, so the activity can reach live fragments
     * without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final PhotoViewerFragment result;
            final Resources resources = getResources();
            if (resources != null) {
                final String[] photoFileNames = resources.getStringArray(R.array.Gallery142355_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery142355_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery142355_photo_captions);
                if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
                    final String photoUri = "Gallery142355" + "/"
                        + "gallery_775316_717430"
                        + "_" + "142355" + "/" + photoFileNames[position];
                    result = PhotoViewerFragment.newInstance(photoUri,
                            photoTitles[position], photoCaptions[position], captionsShown, imageLoader);
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public int getCount() {
            // Reads the resource array on each call, so the page count is always the length of the
            // files array.
            return getResources().getStringArray(R.array.Gallery142355_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference but keeps the map entry, so later caption toggles see null and
            // skip this page until it is instantiated again.
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                int position) {
            // The base class returns the existing fragment for the position if there is one, and
            // otherwise calls getItem; so this may create a fragment.
            final Object item = super.instantiateItem(container,
                    position);
            if (item != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment)item;

                final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                // Replaces any older reference, so each position maps to the fragment now shown
                // there.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }

    }
    @Override
    public void onPageScrollStateChanged(final int position) {
    }

    @Override
    public void onPageScrolled(final int oldPosition, final float positionOffset, final int positionOffsetPixels) {
        // During a drag the page at the given position and the one to its right are both visible,
        // so both are synced without animation; updateFragmentCaptions ignores a right-hand index
        // past the end.
        updateFragmentCaptions(oldPosition, captionsShown, false);
        updateFragmentCaptions(oldPosition + 1, captionsShown, false);
    }
    @Override
    public void onPageSelected(final int position) {
        pager.activeItem = null;
        updateFragmentCaptions(position, captionsShown, false);
    }

    /**
     * The range check covers the -1 and count values that the scroll callbacks can pass; e.g. with
     * 5 pages, a scroll at 4 also asks for 5, which is ignored. Because instantiateItem is used,
     * the fragment may be created here if it does not exist yet.
     */
    private void updateFragmentCaptions(final int fragmentIndex, final boolean visible, final boolean animate) {
        if (fragmentIndex >= 0 && fragmentIndex < adapter.getCount()) {
            final PhotoViewerFragment viewerFragment = (PhotoViewerFragment)adapter.instantiateItem(pager, fragmentIndex);
            if (viewerFragment != null) {
                viewerFragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so the value set in onCreate is confirmed
            // before the base class restores view state.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This key must match the one read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Balances registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Adds the wallpaper and share entries under their group ids; onContextItemSelected tells them
     * apart only by group.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, v, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(MENU_SET_AS_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(MENU_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = false;

        final int currentItem = pager.getCurrentItem();
        // The actions need a current page; when there is none, the item goes to the superclass.
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case MENU_SET_AS_WALLPAPER:
                    if (wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    handled = true;
                    break;

                // Group 2 is consumed with no action, so it never reaches the superclass.
                case 2:
                    handled = true;
                    break;

                case MENU_SHARE:
                    if (shareEnabled) {
                        final Intent shareIntent = createShareIntent(currentItem);
                        // Checked because createShareIntent returns null for an empty asset path.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }
    /**
     * Assigned in onCreate and used by the menu, the pager callbacks and the permission result, so
     * none of those may run before onCreate.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery142355_activity_title);
    }
    /*
     * Handle any requests arising from the permissions checks
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Only code 2, the value used by both request paths in requestWallpaperPermission, is
        // handled here; other codes go to the superclass.
        switch (requestCode) {
            /*
             * Storage permission requested for saving the wallpaper
             */
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which can differ from the page
                    // shown when the request was made.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected int getDetailOverridesResId() {

        // Swaps the two unpinned toolbar styles for their pinned versions; any other style is
        // returned unchanged.
        int toolbarOverridesResId = super.getDetailOverridesResId();
        if (toolbarOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            toolbarOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (toolbarOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            toolbarOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return toolbarOverridesResId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names read by the base navigation logic to decide which parent screens count.
        return getResources().getStringArray(R.array.activity_000_classes);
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
    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
