/*
 * Shows a grid of thumbnails for pictures bundled as app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a picture as wallpaper or share it. Both the grid
 * and the menu use the adapter position as the picture index, and that index is passed to
 * getAssetPath as the menu item id. Setting a wallpaper first checks storage write permission and
 * keeps the index in pendingItemId so that onRequestPermissionsResult can resume the action.
 * applyWallpaper then copies the asset into public Pictures, finds or creates a MediaStore row for
 * the copy and offers it through a "set as" chooser, falling back to writing the asset through
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast after such a direct write.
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
import java.io.OutputStream;

public class Gallery142354 extends MivorioActivity {
    /**
     * Static and shared by every instance of the screen; it is read only by isParentReachable.
     */
    private static ActivityHelper themeHelper = new ActivityHelper();

    /**
     * -1 means no theme has been resolved yet, and onCreate resolves it only in that case.
     */
    int themeId = -1;

    private int selectedIndex = -1;
    /**
     * Read once when the activity is constructed. It controls the wallpaper menu entry, whether
     * the long-press listener is installed, and whether applyWallpaper does anything.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;

    /**
     * Set to 2 just before permission is checked. The rationale dialog passes this value to
     * requestPermissions, and onRequestPermissionsResult expects 2.
     */
    int permissionRequestCode;
    /**
     * Keeps the picture index across the asynchronous permission request, so the result callback
     * knows which picture to apply.
     */
    private int pendingItemId;

    /**
     * Set to true just before a direct WallpaperManager write and cleared if that write fails or
     * once the toast is shown. Because of this, the receiver reports only wallpaper changes that
     * this screen started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Listens for ACTION_WALLPAPER_CHANGED, which onCreate registers it for. It shows a single
     * success toast per pending write.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other wallpaper changes, including ones made through the chooser path, arrive while
            // the flag is false and are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Copies the asset to the public pictures folder and returns the file URI of the copy
    private Uri copyAssetToPictures(int itemId, boolean isTempFile) {
        Uri result = null;
        AssetFileDescriptor source = null;
        File destination = null;

        // An empty path means the array has no file for this index; the method then skips the copy
        // and returns null.
        String assetStr = getAssetPath(itemId);
        if (assetStr != "") {
            Uri assetUri = Uri.parse(assetStr);
            if (assetUri != null) {
                String filePart = null;
                String fileExt = null;
                String filename = assetUri.getLastPathSegment();
                // The extension includes its dot: for "sunset.jpg" the last-dot search gives
                // ".jpg".
                int dotIndex = filename.lastIndexOf(".");
                fileExt = filename.substring(dotIndex);

                // Wallpaper copies use the fixed base name "wallpaper". uniqueFileUri then numbers
                // repeats, giving wallpaper.jpg, wallpaper1.jpg and so on.
                if (isTempFile) {
                    filePart = "wallpaper";
                    fileExt = (filename != null && !"".equals(filename)) ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                } else {
                    filePart = (filename != null && !"".equals(filename)) ? filename : "image";
                    fileExt = (filename != null && !"".equals(filename)) ? fileExt : ".jpg";
                }

                File targetDirectory;
                // From Froyo on, the platform API supplies the public Pictures directory. Older
                // devices build the same location by hand under the external storage root, and
                // both branches end in the same fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {
                    targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }
                // Creates the subfolder and any missing parents. The result of mkdirs is not
                // checked here.
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }

                String uniqueUriString = null;
                String targetDirUri = targetDirectory.getAbsolutePath();
                if (targetDirUri != null) {
                    uniqueUriString = uniqueFileUri(targetDirUri, filePart, fileExt);
                }

                if (uniqueUriString != null) {
                    result = Uri.parse(uniqueUriString);
                    if (result != null) {
                        // The destination File is taken from the URI path, so it matches the
                        // returned URI exactly.
                        destination = new File(result.getPath());
                    }
                }
            }
        }

        // Copy content from the asset identified by assetStr
        if (destination != null) {
            try {
                // An IOException from opening or copying the asset is only logged, and the URI
                // built above is returned either way.
                source = getResources().getAssets().openFd(assetStr);
                copyStream(source, destination);

                // Tell the system to update its media database
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                // Asks the media scanner to index the new file. The scan runs asynchronously, so
                // applyWallpaper inserts a MediaStore row itself when its lookup finds none.
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Looks up the picture's file name in the photo_files array by index and prefixes the fixed
     * asset folder. It returns "" when the entry is blank, and an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int itemId) {
        String result = "";

        String[] files = getResources().getStringArray(R.array.Gallery142354_photo_files);
        if (!"".equals(files[itemId])) {
            result = "Gallery142354/gallery_775316_717430_142354/" + files[itemId];
        }

        return result;
    }

    private static String uniqueFileUri(String directory, String filename, String extension) {
        String uri = filename + extension;
        int counter = 0;
        File f = new File(directory, uri);
        while (f.exists()) {
            counter ++;
            uri = filename + counter + extension;
            f = new File(directory, uri);
        }

        return "file://" + directory + File.separator + uri;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in the
     * finally block whether or not the copy succeeds.
     */
    private static void copyStream(AssetFileDescriptor source, File destination) throws IOException {
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Logs the error and then rethrows it, so copyAssetToPictures skips the media-scanner
            // broadcast.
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

    // Sets the image of the specified item as wallpaper
    private void applyWallpaper(int itemId) {
        if (wallpaperEnabled) {
            // Devices from Gingerbread on, or those where WallpaperHelper reports chooser support,
            // take the copy-and-chooser path. All other devices write the asset directly through
            // WallpaperManager in the else branch.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserSupported())) {
                if (wallpaperEnabled) {
                    String assetStr = getAssetPath(itemId);
                    if (assetStr != "") {
                        // wallpaperEnabled is known to be true here, so the copy always gets the
                        // "wallpaper" base name.
                        boolean isTempFile = wallpaperEnabled;
                        Uri assetUri = copyAssetToPictures(itemId, isTempFile);
                        File assetFile = new File(assetUri.getPath());
                        String assetPath = assetFile.getAbsolutePath();

                        // Looks up the MediaStore row whose DATA column equals the copy's absolute
                        // path. Receiving apps are given a content URI for that row rather than a
                        // file URI.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] { assetPath }, null);

                        Uri contentUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            // Builds the row's content URI by appending its _ID to the external
                            // images URI.
                            contentUri = Uri.withAppendedPath(baseUri, "" + id);
                        } else {
                            // When the scanner has not indexed the copy yet, a row pointing at the
                            // file is inserted. This happens only if the copy actually exists on
                            // disk.
                            if (assetFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, assetPath);
                                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) cursor.close();

                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user choose which app
                            // uses the picture, such as a wallpaper setter.
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(contentUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // Grants the chosen app access to the content URI for the duration of
                            // this intent.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent intent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                // ActivityNotFoundException means nothing can handle the chooser.
                                // The code then tries WallpaperHelper's own chooser and, failing
                                // that, writes the asset directly.
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                } else {
                                    try {
                                        if (assetStr != "") {
                                            try {
                                                // The flag must be set before the write, so that the
                                                // resulting ACTION_WALLPAPER_CHANGED broadcast
                                                // produces the success toast.
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(assetStr);
                                                try {
                                                    // Streams the asset into the system wallpaper. The
                                                    // finally block closes the stream whether or not
                                                    // setStream succeeds.
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                // Clears the flag so that a later unrelated
                                                // wallpaper change does not show a success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for devices without chooser support. It uses the same flag and toast
                // handling as the fallback above, but makes no copy and no MediaStore entry.
                String assetStr = getAssetPath(itemId);
                if (assetStr != "") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetStr);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        // Marks this screen as the index of pictures rather than a single-picture view.
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142354_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing the "material" style name.
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The class names of possible parent screens come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * thumbnailSize and columnCount are computed once in onCreate. Every ThumbnailHolder reads
     * thumbnailSize to size its image.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int thumbnailSize = 0;
    private int columnCount = 0;

    // 0 = list, 1 = grid
    private int layoutType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register intent receiver to catch wallpaper change broadcasts
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery142354_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side so that at least three thumbnails fit
            // across.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width is not an exact multiple. For a
            // 1000x1500 display, the size is min(333, 500) = 333, 1000/333 = 3, and 3.003 > 3, so
            // there are 4 columns. For 1080x1920, it is exactly 3.
            if (columnCount < (display.getWidth() / (double)thumbnailSize)) {
                ++columnCount;
            }
            // Shrinks the thumbnails to fill the width exactly: 1000/4 gives 250 pixels, and
            // 1080/3 gives 360.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1, so the grid manager with columnCount columns is the one
            // used.
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                int spacing = 4;

                // Spacing decoration, with a value of 4, is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }

            recyclerView.setAdapter(adapter);
        }

        // Hands the contentAdLayout container to AdLoader after the grid is set up.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
     * Binds thumbnails listed in the photo_index_files array. Position i here must name the same
     * picture as entry i of photo_files, because the position becomes the item id that
     * getAssetPath resolves for wallpaper and share.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        /**
         * These initializers run when the adapter is constructed and read the outer activity's
         * resources.
         */
        int arrayResId = R.array.Gallery142354_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(arrayResId);

        private ImageLoader imageCache = null;
        private Context context;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    String imageFile = "Gallery142354/gallery_775316_717430_142354/" + photoNames[position];
                    final ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, imageFile);

                    // Set holder view's tag to the filename of the target image (used when task is complete
                    // to set the correct image for the view)
                    thumbnailHolder.thumbnail.setTag(imageFile);
                    // A non-null drawable is shown at once and the tag is cleared. A null result
                    // leaves the tag set to imageFile for the pending loadTask.
                    final BitmapDrawable drawable = imageCache.load(imageFile, loadTask);
                    if (drawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count is the length of the thumbnail array, not of photo_files.
            return photoNames.length;
        }

        /**
         * Each adapter creates its own ImageLoader from the given context.
         */
        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageLoader.create(context);
        }

        /**
         * Handles taps, which open the detail screen, and long presses, which build the context
         * menu, for one grid cell.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

                public ThumbnailHolder(View view) {
                    super(view);
                    view.setOnClickListener(this);

                    // The long-press menu is installed only if at least one of its two actions is
                    // enabled.
                    if (wallpaperEnabled || shareEnabled) {
                        view.setOnCreateContextMenuListener(this);
                    }

                    thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                    if (thumbnail != null) {
                        // Makes each thumbnail a square of the size computed in onCreate.
                        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                    }
                }

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // The position is used as the menu item id. Group 1 (wallpaper) and group 3
                    // (share) are what onContextItemSelected switches on, and a NO_POSITION value
                    // of -1 is passed to super there.
                    int index = getAdapterPosition();
                    menu.setHeaderTitle(R.string.photo_context_menu_title);
                    if (wallpaperEnabled) {
                        menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                    }
                    if (shareEnabled) {
                        menu.add(3, index, 0, R.string.photo_context_menu_share);
                    }
                }

                @Override
                public void onClick(View view) {
                    // Loads the detail activity class by name and passes the tapped position as
                    // "index_position". If the class cannot be found, the tap does nothing.
                    int index = getAdapterPosition();
                    try {
                        Class<?> targetActivityClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142354_Content");
                        Intent intent = new Intent(Gallery142354.this, targetActivityClass);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("index_position", index);
                        IntentLauncher.launch(Gallery142354.this, intent);
                    } catch (ClassNotFoundException e) {
                        // Activity not found
                    }
                }
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        int itemId = item.getItemId();
        // An id of -1 means no valid position was recorded, so the item is left to the base class.
        if (itemId != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1: // Set picture as wallpaper
                    if (wallpaperEnabled) {
                        // Both values are stored before permission is checked, so either the
                        // immediate path or the permission callback can apply the same picture.
                        permissionRequestCode = 2;
                        pendingItemId = itemId;

                        // With permission already granted, the wallpaper is applied at once.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            applyWallpaper(pendingItemId);
                        } else {
                            // Explain the request if the user has denied the permission before
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String prompt = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery142354.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create();
                                alertDialog.show();
                            } else {
                                // Requests permission directly with code 2, the same value stored
                                // in permissionRequestCode, so the callback resumes through case
                                // 2.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        }
                    }
                    break;
                // Group 2 is never added by the context menu, so it is consumed with no action.
                case 2:
                    break;
                case 3: // Share picture
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // Shares a content URI whose path is the asset path, under the
                            // FileAssetProvider authority. No copy is written, so no storage
                            // permission is needed here.
                            sendIntent.setType("image/jpeg");

                            String assetStr = getAssetPath(itemId);
                            if (assetStr != "") {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetStr));

                                // No chooser is built for an empty asset path, so nothing is
                                // started in that case.
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    // Unknown groups are passed to the base class, which decides the return value.
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2 belongs to this screen; other codes are passed to the base class.
        switch (requestCode) {
            case 2: { // Called from onContextItemSelected()
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the index saved before the request. A denial does nothing.
                    applyWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
}
