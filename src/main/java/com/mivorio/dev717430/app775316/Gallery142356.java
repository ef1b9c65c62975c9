/*
 * Shows the bundled photo assets as a scrollable grid or list of square thumbnails, opens a detail
 * screen when one is tapped, and offers "set as wallpaper" and "share" on long press. The adapter
 * reads file names from a string array resource, turns each into an asset path under a fixed
 * two-level folder, and asks an image loader for the thumbnail. Each context menu entry carries
 * the adapter position as its item id and the action as its group id (1 wallpaper, 3 share), and
 * onContextItemSelected dispatches on both. The wallpaper action may first go through a permission
 * request that parks the position in pendingItemId, then applyWallpaper either streams the asset
 * straight into WallpaperManager or copies it to public Pictures and hands it to a "set as"
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only while wallpaperSetPending is true.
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

public class Gallery142356 extends MivorioActivity {
    /**
     * Static, so one helper is shared by every instance of this screen; here it is only consulted
     * for isParentReachable.
     */
    private static ActivityHelper helper = new ActivityHelper();
    ImageAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code the rationale dialog's OK button passes to requestPermissions; it is set to 2
     * before the dialog can appear, matching the case handled in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo awaiting storage permission, read back by
     * onRequestPermissionsResult once the grant arrives.
     */
    private int pendingItemId;

    /**
     * -1 marks the theme as not yet resolved; onCreate resolves it only in that case.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Read once when the activity object is built; gates the wallpaper menu entry, the listener
     * registration in ImageViewHolder and both branches of applyWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or after the
     * toast, so a wallpaper-changed broadcast only produces the success toast after a direct set
     * started from this screen.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Both values are computed in onCreate before the adapter exists; view holders size themselves
     * from thumbnailSize, so a holder built earlier would get a 0 by 0 thumbnail.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1; // Supported values are 0 = list, 1 = grid

    /**
     * Reacts to the system wallpaper-changed broadcast; the flag check keeps changes made
     * elsewhere from showing the toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after one toast so a later unrelated wallpaper change stays silent.
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail cell per entry of the photo index array; positions here are also the
     * indexes into the full-size array used by getAssetPath, so both arrays must stay in the same
     * order.
     */
    public final class ImageAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;

        int arrayResId = R.array.Gallery142356_photo_index_files;
        Resources resources = getResources();
        /**
         * Field initializers run before the constructor body, so the name list is loaded once per
         * adapter and getItemCount is simply its length.
         */
        String[] photoFiles = resources.getStringArray(arrayResId);

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // The same grid entry layout is inflated whether the layout manager is a grid or a
            // list.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (imageViewHolder != null && imageViewHolder.thumbnailView != null) {
                // Thumbnail path is the fixed asset folder, then its subfolder, then the index
                // file name, e.g. "x.jpg" becomes ".../x.jpg" under both folders.
                String filename = "Gallery142356" + "/" + "gallery_775316_717430_142356" + "/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(imageViewHolder.thumbnailView, filename);
                // The tag records which file this view expects; it stays set while the
                // ImageLoadTask handed to the loader is responsible for filling the view.
                imageViewHolder.thumbnailView.setTag(filename);
                // A non-null result is an image the loader can supply at once, so it is shown
                // immediately and the pending-file tag is cleared.
                BitmapDrawable preloadedImage = imageLoader.load(filename, imageLoadTask);
                if (preloadedImage != null) {
                    imageViewHolder.thumbnailView.setImageDrawable(preloadedImage);
                    imageViewHolder.thumbnailView.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() { return photoFiles.length; }

        /**
         * Each holder is both the tap handler and the long-press menu builder for its cell.
         */
        public final class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnailView = null;
            public ImageViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The menu listener is only attached when at least one action is enabled, so a
                // long press never opens a menu with nothing but a title.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
                // Square cells: width and height both come from thumbnailSize computed in
                // onCreate.
                if (thumbnailView != null) thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    // The detail screen is looked up by class name; if it cannot be found the tap
                    // silently does nothing.
                    Class pagerClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142356_Content");
                    Intent i = new Intent(Gallery142356.this, pagerClass);
                    // If the detail activity is already in the back stack, the activities above it
                    // are cleared rather than stacking a second copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the tapped position under "index_position".
                    i.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery142356.this, i);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                // This is called when the user does a long click on a single item in the photo index.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and the item id is the adapter position;
                    // onContextItemSelected decodes both from the MenuItem.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 means share, again with the position as item id.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public ImageAdapter(final Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Each adapter creates its own loader from the activity context.
            imageLoader = ImageLoader.create(context);
        }


    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected boolean isParentReachable() {
        // Parent reachability is delegated to the shared helper with the "material" key.
        return helper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screens are named by the class-name array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a receiver to listen for when the wallpaper has changed.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every create and unregistered in onDestroy; the two calls must stay paired
        // or the receiver leaks or unregistering throws.
        registerReceiver(wallpaperChangeReceiver, filter);

        if (themeId == -1) {
            // Resolved only when no theme id has been set yet.
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery142356_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final int windowWidth = display.getWidth();
            // Cells are at most a third of the smaller screen dimension.
            final int widthHeight = Math.min(windowWidth / 3, display.getHeight() / 3);
            // Columns are rounded up so cells never exceed widthHeight. For 1080x1920: widthHeight
            // = min(360, 640) = 360, 1080/360 = 3 exactly, so 3 columns of 360. For 1920x1080:
            // widthHeight = 360, 1920/360 = 5 but the ratio is 5.33, so 6 columns.
            columnCount = windowWidth / widthHeight;
            double boundary = (double) windowWidth / widthHeight;
            if (columnCount < boundary) {
                ++columnCount;
            }
            // Integer division, so a few pixels can be left over; in the 6-column example each
            // cell is 1920/6 = 320.
            thumbnailSize = windowWidth / columnCount;
            recyclerView.setHasFixedSize(true);
            // Only layoutType 1 gives a grid; 0 and any unexpected value fall back to a vertical
            // list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is created only after thumbnailSize and columnCount are known, because
            // its holders read thumbnailSize when built.
            adapter = new ImageAdapter(this);
            if (layoutType == 1) {
                // Spacing decoration is added only in grid mode, with 4.0f as its spacing
                // argument.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad slot is filled whether or not the recycler view was found.
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
//  For a context menu item, the itemID returned is the position in the file list
        final int position = item.getItemId();
        // An id of -1 carries no photo position, so the base class handles the item.
        if (position == -1) return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 1: {
//  Context item selected is set wallpaper
                if (wallpaperEnabled) {
                    // Code and position are stored before any asynchronous permission step, so the
                    // later callback knows which photo to apply.
                    pendingRequestCode = 2;
                    pendingItemId = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When Android asks for a rationale, a dialog explains the need first;
                        // only its OK button requests the permission, and Cancel leaves the
                        // request unmade.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery142356.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            String message = getString(R.string.file_save_permission_request);
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // Code 2 here must match the case handled in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission already held, so the wallpaper is applied at once with the
                        // stored position.
                        applyWallpaper(pendingItemId); // call copy asset to file to external pictures and use chooser to set as
                    }
                }
                break;
            }
            // Group 2 is accepted but does nothing; the method still reports the item as handled.
            case 2: {
                break;
            }
            case 3: {
//  Context item selected is share
                Intent intent;
                if (shareEnabled) {
                    // Shares a single JPEG stream through a chooser; with sharing off or no asset
                    // for the position nothing is started.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // The asset path is appended to the app's provider authority; the
                        // receiving app resolves the photo through that provider rather than
                        // through a file path.
                        Uri uri = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        intent = chooserIntent;
                    } else {
                        intent = null;
                    }
                } else {
                    intent = null;
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
            }
        // Returning true tells the framework the selection was consumed.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * Maps a position to the full-size asset path using the photo files array, which is indexed in
     * step with the thumbnail array; an empty entry yields "" so callers treat it as no photo.
     */
    private String getAssetPath(final int position) {
        String assetPath = "";
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery142356_photo_files);
        String filename = photoFiles[position];
        if (!"".equals(filename)) {
            assetPath = "Gallery142356" + "/" + "gallery_775316_717430_142356" + "/" + filename;
        }
        return assetPath;
    }

    private Uri copyAssetToPictures(final int position, boolean wallpaper) {
        Uri result = null;
        final String assetPath = getAssetPath(position);
        if (assetPath != "") {
            final Uri sourceUri = Uri.parse(assetPath);
            if (sourceUri != null) {
                // The last path segment is the bare asset file name, whose extension becomes the
                // suffix.
                final String assetFilename = sourceUri.getLastPathSegment();
                String suffix = assetFilename.substring(assetFilename.lastIndexOf("."));
                String prefix = assetFilename;
                // Wallpaper copies keep the asset's extension but are named "wallpaper", so
                // "sunset.png" becomes "wallpaper.png", then "wallpaper1.png" on the next copy.
                if (wallpaper) {
                    prefix = "wallpaper";
                    if (assetFilename == null || "".equals(assetFilename)) {
                        suffix = ".jpg";
                    } else {
                        suffix = assetFilename.substring(assetFilename.lastIndexOf("."));
                    }
                } else {
                    if (assetFilename == null || "".equals(assetFilename)) {
                        prefix = "image";
                        suffix = ".jpg";
                    }
                }
                final String storagePath;
                File storageDir;
                // From Froyo on, the public Pictures directory comes from the API; earlier
                // releases build the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }
                // The folder is created when missing; the result of mkdirs is not checked, so a
                // failure shows up later when the copy opens the file.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                storagePath = storageDir.getAbsolutePath();
                if (storagePath != null) {
                    final String fileUri = uniqueFileUri(storagePath, prefix, suffix);
                    if (fileUri != null) {
                        result = Uri.parse(fileUri);
                        if (result != null) {
                            final File storageFile = new File(result.getPath());
                            try {
                                // openFd only works for assets stored uncompressed in the package;
                                // any IOException is logged here and the URI is still returned.
                                copyAssetToFile(getResources().getAssets().openFd(assetPath), storageFile);
                                // Asks the media scanner to index the new file so gallery apps and
                                // MediaStore queries can see it.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Streams an asset to a file in 8 KB chunks until read returns -1; errors are logged and
     * rethrown, and both streams are closed in the finally block, input first.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetPathFd, final File destFile) throws IOException {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            int bufferSize = 1024 * 8;
            byte[] buffer = new byte[bufferSize];
            is = new BufferedInputStream(assetPathFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            int bytesRead = 0;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(final String parentTargetPath, final String filenamePrefix, final String extension) {
        String filename = filenamePrefix + extension;
        File targetFile = new File(parentTargetPath, filename);
        int suffix = 0;
        while (targetFile.exists()) {
            ++suffix;
            filename = filenamePrefix + suffix + extension;
            targetFile = new File(parentTargetPath, filename);
        }
        return "file://" + parentTargetPath + File.separator + filename;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
// The callback method gets the result of the request.
        switch (requestCode) {
            case 2: {
// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved when the permission flow began, since this callback
                    // carries no menu item.
                    applyWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Two strategies: a direct stream into WallpaperManager on pre-Gingerbread devices without
     * chooser support, otherwise a copy registered with MediaStore and offered to a "set as"
     * chooser.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so the resulting broadcast triggers
                        // the success toast, and lowered again if the write fails.
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        try {
                            // The asset stream is closed in finally whether or not setStream
                            // succeeds.
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
// Copy the asset to the public pictures folder and offer it to a "set as" chooser
                if (wallpaperEnabled) {
                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // The copy is named with the wallpaper prefix because wallpaperEnabled is
                        // true in this branch.
                        Uri wallpaperFileUri = copyAssetToPictures(position, wallpaperEnabled);
                        File wallpaperFile = new File(wallpaperFileUri.getPath());
                        String filePath = wallpaperFile.getAbsolutePath();
                        Uri sourceUri = null;
                        // Looks up an existing MediaStore row whose DATA column equals the copied
                        // file's path, so an indexed file gets its content URI.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            sourceUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            sourceUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both lookup outcomes.
                        if (cursor != null) cursor.close();
                        if (sourceUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick which app
                            // sets the picture; the read and write grants let that app open the
                            // content URI.
                            final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(sourceUri, "image/*");
                            String mimeType = "image/*";
                            setAsIntent.putExtra("mimeType", mimeType);
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException anfe) {
                                // With no activity for "set as", the helper's wallpaper chooser is
                                // tried first, otherwise the asset is streamed directly as in the
                                // older-device branch.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // As above, the flag is raised before the write and
                                                // lowered on IOException with a failure toast.
                                                wallpaperSetPending = true;
                                                InputStream inputStream = getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142356_activity_title);
    }
}
