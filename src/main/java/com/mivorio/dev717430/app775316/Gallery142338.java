/*
 * Shows a grid of thumbnails for images bundled as app assets and lets the user open, share or set
 * each one as wallpaper. Each thumbnail's tap opens a detail activity with its position. A long
 * press builds a context menu whose item id is the adapter position and whose group id picks the
 * action, and onContextItemSelected routes that choice. The wallpaper path stores the chosen
 * position and may request storage permission first, resuming from onRequestPermissionsResult. It
 * then copies the asset into the public pictures folder, resolves a MediaStore content URI and
 * starts an attach-data chooser, falling back to writing the asset stream through
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy clears the
 * wallpaperPending flag that the direct write sets, showing a success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base-class hooks below supply the layout, toolbar, parent navigation and analytics labels, while
 * the lifecycle overrides that only call super add no behaviour of their own.
 */
public class Gallery142338 extends MivorioActivity {

    /**
     * Chosen in onCreate from layoutType, so it stays null when the layout has no recycler view.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Static, so every instance of this activity shares one helper; here it is used only for the
     * parent-reachability check.
     */
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

    /** Used to detect when set as wallpaper completes. */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * -1 marks the theme as not yet resolved; onCreate fills it once.
     */
    int themeId = -1;

    /**
     * Created in onCreate only when the recycler view is found, otherwise it stays null.
     */
    PhotoAdapter adapter;

    /** Thumbnail size in pixels. */
    private int thumbnailSize = 0;
    /**
     * Derived in onCreate from the display width and also passed to the grid layout manager.
     */
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value falls to a single-column
     * linear list.
     */
    private int layoutType = 1;

    /**
     * Set true just before this activity writes a wallpaper itself, and cleared on failure or by
     * the receiver, so the success toast appears only for wallpapers set from here.
     */
    private boolean wallpaperPending = false;

    /** Indicates if setting a wallpaper is enabled. */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Gates the share menu entry and the group-3 handler; together with wallpaperEnabled it also
     * decides whether thumbnails get a context menu at all.
     */
    private boolean shareEnabled = true;

    /** Last selected position from the context menu; the menu item id is the gallery position. */
    private int selectedItemId;

    /**
     * Request code the rationale dialog passes to requestPermissions; it is set to the wallpaper
     * code just before the dialog is shown.
     */
    int permissionRequestCode;

    /**
     * Matched in onRequestPermissionsResult to resume the wallpaper action for selectedItemId.
     */
    private static final int REQUEST_WRITE_STORAGE_WALLPAPER = 2;

    private int lastPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered before anything else and unregistered in onDestroy, so the receiver lives
        // exactly as long as the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

        // The theme id is resolved only once, while it still holds -1.
        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery142338_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Sizes cells to fill the width exactly: 1080x1920 gives min(360, 640)=360, 3 columns
            // with no remainder, and stays 360 px. A 1000x1800 display gives 333, 1000/333=3, but
            // 3 < 3.003, so columns round up to 4 and the size becomes 250.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width is not an exact multiple of the first
            // size guess, so cells shrink rather than leave a gap.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputed from the final column count; ThumbnailHolder uses it for square
            // thumbnails.
            thumbnailSize = display.getWidth() / columnCount;

            // Items do not change the recycler's own size, which spares layout passes on adapter
            // updates.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);

            // The spacing decoration only fits the grid layout, so the linear list gets none.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);

        }

        // The ad region is filled whether or not the recycler view was found.
        final LinearLayout adRegion = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adRegion);

    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent reachability is delegated to the shared helper with the fixed "material"
        // argument.
        return helper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported to analytics; the title below comes from the same string
        // resource as the toolbar.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142338_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate; skipping it would leak the
        // receiver once the activity is gone.
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The item id carries the adapter position and the group id the action: 1 is wallpaper, 2 is
     * consumed with no action, 3 is share, and any other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        int position = item.getItemId();
        int groupId = item.getGroupId();

        // -1 is what getAdapterPosition returns for an unbound holder, so such items are left to
        // the superclass instead of indexing the asset arrays.
        if (position != -1) {
            switch (groupId) {
                case 1: {
                    if (wallpaperEnabled) {
                        // Both values are stored before any asynchronous permission step, because
                        // the result callback only gets the request code and must look up which
                        // item to use.
                        permissionRequestCode = REQUEST_WRITE_STORAGE_WALLPAPER;
                        selectedItemId = position;
                        // With permission already granted the wallpaper is set at once; otherwise
                        // a rationale dialog or a direct request comes first.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog asks again only on its positive button; cancel
                            // ends the flow with nothing pending.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery142338.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_WALLPAPER);
                            }
                        } else {
                            setAsWallpaper(selectedItemId);
                        }
                    }
                    break;
                }

                // Group 2 is reported as handled but does nothing.
                case 2: {
                    break;
                }

                // Builds a JPEG send intent whose stream is a content URI built from the asset
                // path, e.g. position 0 with entry "a.jpg" gives
                // ".../FileAssetProvider/Gallery142338/gallery_775316_717430_142338/a.jpg". An
                // empty asset entry leaves the intent null, so nothing starts.
                case 3: {
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String path = getAssetPath(position);
                            if (path != "") {
                                Uri uri = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Wrapping in a chooser makes the system show the app picker every
                                // time.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                }

                default: {
                    handled = super.onContextItemSelected(item);
                    break;
                }
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Called when permission request completes to resume any pending operations. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked because one permission is requested; a denial
        // drops the pending wallpaper action silently.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE_WALLPAPER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // Wallpaper Helper FUNCTIONS

    private void setAsWallpaper(int position) {

        // Uses the attach-data chooser when the SDK is Gingerbread or newer or the helper reports
        // chooser support, else writes the asset straight to WallpaperManager.
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (wallpaperEnabled) {

                    String path = getAssetPath(position);

                    if (path != "") {

                        Uri uri = saveAssetToPictures(position, wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        uri = null;

                        // Looks up an existing MediaStore row for the copied file; if one is found
                        // its _ID gives the content URI, otherwise a row is inserted when the file
                        // exists. With neither, uri stays null and no chooser is shown.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed once after both branches, since the cursor may be non-null even
                        // when moveToFirst found no row.
                        if (cursor != null) cursor.close();

                        if (uri != null) {
                            // ACTION_ATTACH_DATA lets apps that accept images, such as wallpaper
                            // setters, receive the content URI; the grant flags let them read it.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is set on the chooser so it can be started in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // With no activity to handle the chooser, the helper's own
                                // wallpaper chooser is preferred; only without it does the code
                                // write the asset stream directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows is
                                                // recognised by the receiver as this activity's
                                                // change.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(path);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                // Cleared on failure so a later wallpaper change
                                                // made elsewhere does not show the success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                    }
                                }
                            }
                        }

                    }
                }
            } else {
                // Direct path for systems without chooser support: streams the asset into
                // WallpaperManager without copying it to storage first.
                String path = getAssetPath(position);
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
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

    /*
     * Copies the asset at the given position to the external pictures folder. Returns the uri for the new file.
     */
    private Uri saveAssetToPictures(int position, boolean wallpaperEnabled) {
        // The asset path is parsed as a URI only to take its last segment as the file name.
        Uri uri = null;

        String path = getAssetPath(position);

        if (path != "") {
            uri = Uri.parse(path);
            if (uri != null) {
                File directory = null;
                String fullFilename = uri.getLastPathSegment();
                String filename = fullFilename;
                // The extension is taken from the last dot, so "sunset.png" gives ".png". With
                // wallpaperEnabled true, as setAsWallpaper passes, the base name becomes
                // "wallpaper", giving "wallpaper.png".
                String extension = fullFilename.substring(fullFilename.lastIndexOf("."));
                if (wallpaperEnabled == true) {
                    if (fullFilename == null || "".equals(fullFilename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        filename = "wallpaper";
                        extension = fullFilename.substring(fullFilename.lastIndexOf("."));
                    }
                } else {
                    if (fullFilename == null || "".equals(fullFilename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                // Froyo and newer use the public pictures directory API; older versions build the
                // same Pictures path from the external storage root. Either way the file goes into
                // one fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }

                // The subfolder is created on first use so the copy has a target.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String directoryPath = directory.getAbsolutePath();

                if (directoryPath != null) {
                    directoryPath = uniqueFilePath(directoryPath, filename, extension);
                }

                File newFile = null;
                if (directoryPath != null) {
                    // Reparsed so getPath strips the scheme and yields the plain file path for the
                    // copy.
                    uri = Uri.parse(directoryPath);
                    if (uri != null) {
                        newFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if (newFile != null) {
                    AssetFileDescriptor afd = null;
                    try {
                        // Copies the asset bytes into the new file, then asks the media scanner to
                        // index it. An IOException is only logged, and the target URI is still
                        // returned.
                        afd = getResources().getAssets().openFd(path);
                        copyStream(afd, newFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Maps a grid position to its asset path under the gallery folder, e.g. entry "a.jpg" gives
     * "Gallery142338/gallery_775316_717430_142338/a.jpg". An empty entry yields "", which callers
     * treat as no image. This array must line up by position with the thumbnail array the adapter
     * uses.
     */
    private String getAssetPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery142338_photo_files);
        return !"".equals(photos[position]) ? "Gallery142338/gallery_775316_717430_142338/" + photos[position] : "";
    }

    private static String uniqueFilePath(String basePath, String filename, String extension) {
        String result = filename + extension;
        File file = new File(basePath, result);
        int i = 0;
        while (file.exists()) {
            i++;
            result = filename + i + extension;
            file = new File(basePath, result);
        }
        return "file://" + basePath + File.separator + result;
    }

    /**
     * Streams the asset through an 8 KB buffer into the destination file. Both streams are closed
     * in the finally block, and any IOException is logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File destination) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int readCount = 0;

            // read returns -1 at end of stream; each chunk writes only the count actually read, so
            // the final partial buffer is not padded.
            while ((readCount = in.read(buff)) != -1) {
                out.write(buff, 0, readCount);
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
     * Any wallpaper change broadcast arrives here, but the toast shows only while a write from
     * this activity is pending, and the flag is cleared so one write gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context contect, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(contect, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // BEGIN ADAPTERS ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {

        /**
         * Kept from construction, while views are inflated from the parent's context in
         * onCreateViewHolder.
         */
        private Context context;
        private ImageLoader imageLoader = null;

        private final LayoutInflater inflater;
        /**
         * The thumbnail list is read once when the adapter is built, so the item count is fixed
         * for the adapter's lifetime.
         */
        int layoutRes = R.array.Gallery142338_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(layoutRes);

        /**
         * Creates the image loader that binding uses to fetch thumbnails from assets.
         */
        public PhotoAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.create(context);
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {

            if (holder != null) {

                if (holder.thumbnail != null) {

                    String photoFile = photoFiles[position];
                    String basePath = "Gallery142338/gallery_775316_717430_142338/";
                    String filePath = basePath + photoFile;
                    // The tag records the path the view is waiting for while no drawable is set.
                    // If the loader returns a drawable straight away, it is shown and the tag is
                    // cleared; otherwise the view is left to the task handed to the loader.
                    ImageLoadTask task = new ImageLoadTask(holder.thumbnail, filePath);
                    holder.thumbnail.setTag(filePath);
                    BitmapDrawable drawable = imageLoader.load(filePath, task);

                    if (drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts entries in the thumbnail array, not the photo array used for sharing and
            // wallpaper.
            return photoFiles.length;
        }

        /**
         * Holds one square thumbnail and acts as both its click and context-menu listener, using
         * the adapter position as the item's identity.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                // A context menu is attached only when at least one of its two actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Built after onCreate has computed thumbnailSize, so each cell is a square
                    // matching one column's width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                // May be -1 if the holder is no longer bound; the value is passed on unchanged as
                // the index extra.
                int itemId = getAdapterPosition();
                try {
                    // The detail activity is looked up by name; if the class is absent, the click
                    // is ignored.
                    Class contentClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142338_Content");
                    Intent intent = new Intent(Gallery142338.this, contentClass);
                    // CLEAR_TOP reuses an existing detail activity in the back stack, and
                    // index_position tells it which image to show.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", itemId);
                    IntentLauncher.launch(Gallery142338.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

                // Each entry's item id is this position and its group id the action (1 wallpaper,
                // 3 share), matching the groups handled in onContextItemSelected.
                int itemId = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
