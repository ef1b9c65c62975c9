/*
 * Shows a scrollable grid of thumbnails drawn from bundled assets and lets the user open one in a
 * detail screen, share it, or set it as the wallpaper. onCreate sizes square thumbnails from the
 * display width and attaches a GalleryAdapter. Its view holders open the detail activity on tap
 * and build a long-press menu; onContextItemSelected sends each menu group either to sharing or,
 * after a storage-permission check, to setAsWallpaper. The wallpaperPending flag links
 * setAsWallpaper to a receiver that is registered in onCreate and unregistered in onDestroy. On
 * the next wallpaper-changed broadcast that receiver shows a success toast.
 */
package com.mivorio.dev717430.app775316;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery142351 extends MivorioActivity {

    @SuppressWarnings("rawtypes")
    public final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * One grid cell. It acts as its own click and context-menu listener, so the position is
         * read when the event fires rather than when the cell was bound.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The long-press menu is only attached when at least one of its actions could be
                // offered; with both disabled, a long press opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Makes the thumbnail a square whose side is thumbnailSize. onCreate computes
                    // that size before it creates the adapter, so holders never see the initial 0.
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            public final void onClick(View view) {
                final int position = this.getAdapterPosition();
                try {
                    // The detail activity is looked up by name at run time. If that class cannot
                    // be found, the exception is swallowed and the tap does nothing.
                    final Class contentActivity = Class.forName("com.mivorio.dev717430.app775316.Gallery142351_Content");
                    final Intent contentIntent = new Intent(Gallery142351.this, contentActivity);
                    // CLEAR_TOP reuses an existing detail activity already in the back stack,
                    // finishing anything above it, instead of stacking a second copy.
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery142351.this, contentIntent);
                } catch (ClassNotFoundException ignored) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the adapter position, so onContextItemSelected can tell
                // which photo was chosen. Group 1 stands for the wallpaper action and group 3 for
                // sharing.
                final int overallPos = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, overallPos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, overallPos, 0, R.string.photo_context_menu_share);
                }
            }
        }


        private Context context;
        private final LayoutInflater inflater;
        private ImageLoader imageCache = null;
        /**
         * These field initializers run before the constructor body and read the outer activity's
         * resources. The array supplies the thumbnail file names, and its length is the item
         * count.
         */
        int filesResId = R.array.Gallery142351_photo_index_files;
        Resources resources = Gallery142351.this.getResources();
        String[] photoFiles = resources.getStringArray(filesResId);

        public GalleryAdapter(Context context) {

            this.context = context;
            this.inflater = LayoutInflater.from(context);

            imageCache = ImageLoader.create(context);
        }

        public final int getItemCount() {
            return photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Builds the asset path as the fixed gallery folder plus "/" plus the entry; for
                // example, the entry "a.jpg" gives
                // "Gallery142351/gallery_775316_717430_142351/a.jpg".
                final String assetFileName = "Gallery142351/gallery_775316_717430_142351" + "/" + photoFiles[position];
                final ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, assetFileName);
                // The tag records which asset this view currently expects. It is cleared below
                // when a cached drawable can be shown straight away.
                viewHolder.thumbnail.setTag(assetFileName);
                // Returns a drawable when the loader already holds one for this path, otherwise
                // null; the load task is handed over with the request.
                final BitmapDrawable cachedImage = imageCache.load(assetFileName, loadTask);
                if (cachedImage != null) {
                    viewHolder.thumbnail.setImageDrawable(cachedImage);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent for layout params without attaching, because
            // RecyclerView attaches the view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }
    }

    /**
     * -1 means no theme has been resolved yet; onCreate resolves it once.
     */
    int themeId = -1;
    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static ActivityHelper libraryHelper = new ActivityHelper();

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while the
     * activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;

    /**
     * Square thumbnail side in pixels, set in onCreate as the display width divided by
     * columnCount.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;
    private int layoutType = 1; //0 (list), 1 (Grid)
    /**
     * Read once when the activity is constructed. Both the menu entry and setAsWallpaper check it.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Set to true just before an image is streamed directly into WallpaperManager. It is cleared
     * when that stream fails, or by WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Together with pendingPosition, keeps the wallpaper request alive across the asynchronous
     * permission dialog. onRequestPermissionsResult matches code 2 and then uses the stored
     * position.
     */
    private int permissionRequestCode;
    private int pendingPosition;
    private int lastPosition = -1;

    @SuppressLint("NewApi")
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        File outFile = null;
        final String filePath = getAssetPath(position);
        if ("" != filePath) {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if( fileName == null || "".equals(fileName) ) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if( fileName == null || "".equals(fileName) ) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File photoDir;
                // From FROYO on, the platform supplies the public Pictures directory; older builds
                // compose the same path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }
                if (!photoDir.exists()) {
                    // The return value is not checked. If the directory cannot be made, the later
                    // FileOutputStream throws an IOException, which the catch below prints.
                    photoDir.mkdirs();
                }
                String photoDirPath = photoDir.getAbsolutePath();
                String outFilePath = null;
                if (photoDirPath != null) {
                    outFilePath = uniqueFilePath(photoDirPath, fileName, extension);
                }
                Uri outFileUri = null;
                if (outFilePath != null) {
                    outFileUri = Uri.parse(outFilePath);
                    if (outFileUri != null) outFile = new File(outFileUri.getPath());
                }
                if (outFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package. Otherwise it throws an IOException subclass, which is caught
                        // here.
                        final AssetFileDescriptor assetFd = getResources().getAssets().openFd(filePath);
                        copyStream(assetFd, outFile);
                        // The scan broadcast asks the system to add the copy to MediaStore.
                        // setAsWallpaper later looks the file up there by path.
                        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The URI is returned whenever a target path was computed, even if the copy above
                // threw.
                return outFileUri;
            }
        }
        return null;
    }

    /**
     * Maps a position to its entry in the full-size file array, a separate resource from the
     * thumbnail index array; the two are indexed with the same position. Returns "" when the entry
     * is empty, and an out-of-range position throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        final String[] fileList = getResources().getStringArray(R.array.Gallery142351_photo_files);
        String filePath = "";
        if (!"".equals(fileList[position])) {
            filePath = "Gallery142351/gallery_775316_717430_142351" + "/" + fileList[position];
        }
        return filePath;
    }

    private static String uniqueFilePath(String path, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(path, fileName);
        int number = 0;
        while (file.exists()) {
            fileName = baseName + ++number + extension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies the asset into the file in 8 KB chunks. I/O errors are printed and rethrown to the
     * caller, and the finally block closes whichever streams were opened.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File outputFile)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Applies the asset at the given position as the wallpaper. Before GINGERBREAD, when no
     * chooser is supported, it streams the asset straight into WallpaperManager. Otherwise it
     * copies the asset to public storage, finds or creates a MediaStore entry for the copy, and
     * offers an ACTION_ATTACH_DATA chooser. If no app can handle that, it falls back to the
     * helper's chooser or to direct streaming.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
            final String filePath = getAssetPath(position);
            if ("" != filePath) {
                try {
                    if ("" != filePath) {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast this triggers produces the success toast.
                        wallpaperPending = true;
                        final InputStream is = getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(Gallery142351.this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery142351.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            final String filePath = getAssetPath(position);
            if ("" != filePath) {
                Uri sourceUri = null;
                // wallpaperEnabled is always true in this branch, so the copy is named "wallpaper"
                // plus the asset's extension.
                final Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
                final File photoFile = new File(fileUri.getPath());
                final String absolutePath = photoFile.getAbsolutePath();
                final String[] projection = {MediaStore.Images.Media._ID};
                // Selects the MediaStore image whose DATA column equals the copy's absolute path.
                final String selection = MediaStore.Images.Media.DATA + "=? ";
                final String[] selectionArgs = {absolutePath};
                final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // A matching row yields a content URI built by appending its id; for example,
                    // id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                    final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    final Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    sourceUri = contentUri;
                } else if (photoFile.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, absolutePath);
                    final Uri insertUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    sourceUri = insertUri;
                }
                // The cursor is closed on every branch before the chooser is launched.
                if (cursor != null) cursor.close();
                if (sourceUri != null) {
                    final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(sourceUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Grants the receiving app access to the content URI so it can open the image.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (final ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openWallpaperChooser(this);
                        } else {
                            try {
                                if ("" != filePath) {
                                    try {
                                        wallpaperPending = true;
                                        final InputStream is = getResources().getAssets().open(filePath);
                                        try {
                                            WallpaperManager.getInstance(Gallery142351.this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery142351.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException error) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery142351_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor(){
        return false;
    }

    public String[] getParentClassNamesArray() {
        final Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates the reachability check to the shared helper, passing the key "material".
        return libraryHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        final int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {

                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            final String filePath = getAssetPath(position);
                            if ("" != filePath) {
                                // Shares the asset through a content URI made of the app's
                                // FileAssetProvider authority followed by the asset path, so the
                                // receiving app reads the file through that provider.
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + filePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) startActivity(shareIntent);
                    }
                    break;
                case 1:
                    if (wallpaperEnabled) {
                        // Code 2 is what onRequestPermissionsResult matches. The position is
                        // stored because the permission callback arrives later without it.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // Writing the copy to public storage needs this permission, so with it
                        // already granted the wallpaper is set right away.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            setAsWallpaper(pendingPosition);
                        } else {
                            // When the system asks for an explanation, a dialog is shown first.
                            // Only its OK button requests the permission; Cancel drops the
                            // request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery142351.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };
                                final String rationaleString = getString(R.string.file_save_permission_request);
                                final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(rationaleString)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener);
                                final android.support.v7.app.AlertDialog dialogShown = dialog.create();
                                dialogShown.show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(
                                        this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return (result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        // The theme is only resolved while themeId still holds the -1 marker.
        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery142351_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // Sizes the grid so that the columns fill the width exactly. On 1080x1920, min(360,
            // 640) = 360, giving 3 columns of 360 px. On 1000x1920, min(333, 640) = 333 and
            // 1000/333 = 3, but 3 < 3.003, so the grid uses 4 columns of 250 px.
            int minDimensionSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = (display.getWidth() / minDimensionSize);
            if (columnCount < ((double)display.getWidth() / (double)minDimensionSize)) columnCount++;
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1, so the grid branch is the one taken.
            switch(layoutType){
                case 0: //List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: //Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this);
            if(layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
    // The ad loads into its own container whether or not the recycler view was found.
    AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 comes from the wallpaper menu action, and pendingPosition still holds the
            // photo chosen there.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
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
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows a toast only when this activity raised wallpaperPending through a direct setStream;
     * wallpaper changes from other sources and from the chooser path are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
