/*
 * Shows a grid of image thumbnails from bundled assets and lets the user open one, set it as the
 * wallpaper, or share it from a long-press menu. onCreate measures the screen to choose a square
 * thumbnail size and a column count, then wires the RecyclerView to PhotoAdapter. Setting a
 * wallpaper goes through the storage permission check in onContextItemSelected, or later through
 * onRequestPermissionsResult using the saved selectedPosition, and then into setWallpaper.
 * setWallpaper copies the asset into the Pictures folder and offers it to a "set as" chooser, or
 * writes it straight through WallpaperManager. wallpaperSetPending is shared with
 * WallpaperChangeReceiver, which is registered in onCreate and unregistered in onDestroy, so a
 * success toast appears once per direct write.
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

public class Gallery142357 extends MivorioActivity {
    /**
     * Static, so all instances share it; only isParentReachable uses it.
     */
    private static ActivityHelper themeChecker = new ActivityHelper();
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before any permission request, so the dialog's request matches case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Computed once per instance; it gates both the wallpaper menu entry and setWallpaper.
     */
    private boolean allowWallpaper = !WallpaperSupport.isDisabled();
    private boolean allowShare = true;
    /**
     * Set just before a direct WallpaperManager write, and cleared either on failure or when the
     * receiver shows its toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Stays 0 until onCreate computes it; PhotoViewHolder reads it for its layout params, so
     * holders are only sized correctly when created after onCreate.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a spaced grid; 0 or any other value selects a plain list.
     */
    private int layoutType = 1;
    /**
     * -1 means not yet resolved; onCreate resolves it only in that case.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * Keeps the position across the asynchronous permission request so the wallpaper can be set
     * once it is granted.
     */
    private int selectedPosition;

    private Uri saveAssetToPictures(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }
        String imageName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, so "sunset.png" gives ".png".
        String imageType = imageName.substring(imageName.lastIndexOf("."));
        if (isWallpaper) {
            if (imageName == null || "".equals(imageName)) {
                imageName = "wallpaper";
                imageType = ".jpg";
            } else {
                imageType = imageName.substring(imageName.lastIndexOf("."));
                imageName = "wallpaper";
            }
        } else if (imageName == null || "".equals(imageName)) {
            imageName = "image";
            imageType = ".jpg";
        }
        // From API 8 the public Pictures directory is used; older devices get the same path built
        // by hand from the external storage root.
        File targetFolder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
        if (!targetFolder.exists()) {
            // Creates the folder and any missing parents on the first save.
            targetFolder.mkdirs();
        }
        String targetFolderPath = targetFolder.getAbsolutePath();
        if (targetFolderPath != null) {
            targetFolderPath = uniqueFileUri(targetFolderPath, imageName, imageType);
        }
        Uri targetFileUri = targetFolderPath != null ? Uri.parse(targetFolderPath) : null;
        File targetFile = targetFileUri != null ? new File(targetFileUri.getPath()) : null;
        if (targetFile != null) {
            try {
                AssetFileDescriptor openFd = getResources().getAssets().openFd(assetPath);
                copyStream(openFd, targetFile);
                // Indexing the file puts it into MediaStore, where setWallpaper then looks it up
                // by its _data path.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                return targetFileUri;
            }
        }
        return targetFileUri;
    }

    /**
     * Maps a grid position to its entry in the photo_files array and prefixes the gallery asset
     * folder. An empty entry yields "". The position must be within the array, and it must line up
     * with the photo_index_files array that PhotoAdapter uses for thumbnails.
     */
    private String getAssetPath(int position) {
        String[] resourcePaths = getResources().getStringArray(R.array.Gallery142357_photo_files);
        String resourcePath = resourcePaths[position];
        return !"".equals(resourcePath) ? "Gallery142357/gallery_775316_717430_142357/" + resourcePath : "";
    }

    private static String uniqueFileUri(String parentFolder, String baseFileName, String baseFileExt) {
        String fileName = baseFileName + baseFileExt;
        File testFile = new File(parentFolder, fileName);
        int i = 0;
        while (testFile.exists()) {
            int i2 = i + 1;
            fileName = baseFileName + i2 + baseFileExt;
            testFile = new File(parentFolder, fileName);
            i = i2;
        }
        return "file://" + parentFolder + File.separator + fileName;
    }

    /**
     * Copies the asset into the file in 8 KB chunks. Any IOException is printed and rethrown to
     * the caller, and both streams are closed in finally.
     */
    private static void copyStream(AssetFileDescriptor input, File output) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(input.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            // read returns -1 at the end of the stream; each write uses only the count just read,
            // so the last partial chunk is not padded.
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output flushes its remaining bytes to the file.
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
     * Takes one of three routes. On API 9+ or when a chooser is supported, it saves a copy,
     * resolves a MediaStore content Uri and offers it through an ACTION_ATTACH_DATA chooser. If no
     * activity can take that intent, it uses the WallpaperHelper fallback when one exists, or else
     * streams the asset into WallpaperManager. On older devices without chooser support, it
     * streams the asset directly.
     */
    private void setWallpaper(int position) {
        if (this.allowWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (this.allowWallpaper) {
                    String assetPath = getAssetPath(position);
                    if (assetPath == "") {
                        return;
                    }
                    Uri imageContentUri = saveAssetToPictures(position, this.allowWallpaper);
                    File saveImage = new File(imageContentUri.getPath());
                    String imagePath = saveImage.getAbsolutePath();
                    Cursor image = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{imagePath}, null);
                    // With no row yet (for example, before the scanner has indexed the file), a
                    // row holding just the path is inserted so a content Uri exists at once.
                    if (image == null || !image.moveToFirst()) {
                        imageContentUri = null;
                        if (saveImage.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", imagePath);
                            imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        int id = image.getInt(image.getColumnIndex("_id"));
                        // Builds the content Uri from the row id; id 42 becomes
                        // .../images/media/42.
                        imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    // The cursor is closed on both branches before leaving.
                    if (image != null) image.close();
                    if (imageContentUri == null) {
                        return;
                    }
                    Intent payload = new Intent(Intent.ACTION_ATTACH_DATA);
                    payload.setDataAndType(imageContentUri, "image/*");
                    payload.putExtra("mimeType", "image/*");
                    // Lets the app the user picks read the image through the granted content Uri.
                    payload.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent intent = Intent.createChooser(payload, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openWallpaperChooser(this);
                            return;
                        }
                        try {
                            if (assetPath == "") {
                                return;
                            }
                            try {
                                // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast
                                // it triggers finds the flag and shows the success toast.
                                this.wallpaperSetPending = true;
                                InputStream is = getResources().getAssets().open(assetPath);
                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                try {
                                    wpm.setStream(is);
                                } finally {
                                    // The asset stream is closed whether setStream succeeds or
                                    // throws.
                                    is.close();
                                }
                                getActivityTitleForAnalytics();
                                return;
                            } catch (IOException e2) {
                                // Cleared on failure so that a later, unrelated wallpaper change
                                // shows no success toast.
                                this.wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (NullPointerException e3) {
                            return;
                        }
                    }
                }
                return;
            }
            // Path for devices below API 9 without chooser support: the asset is written directly
            // as the wallpaper.
            String imagePath2 = getAssetPath(position);
            if (imagePath2 != "") {
                try {
                    this.wallpaperSetPending = true;
                    InputStream is2 = getResources().getAssets().open(imagePath2);
                    WallpaperManager wpm2 = WallpaperManager.getInstance(this);
                    try {
                        wpm2.setStream(is2);
                    } finally {
                        is2.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e4) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Gives the base class its parent class names from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared ActivityHelper, passing "material".
        return themeChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    protected String getActivityTypeForAnalytics() {
        // Label reported as the screen type for analytics.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142357_activity_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperChangeReceiver, intentFilter);
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery142357_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display screen = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A tile starts at a third of the shorter side. Columns are then rounded up and the
            // tile shrunk so the columns fill the width. At 1000x1800: min(333,600)=333,
            // 1000/333=3, 3 < 3.003 gives 4 columns, and the tile becomes 1000/4=250. At 1080x1920
            // the result stays 3 columns of 360.
            this.thumbnailSize = Math.min(screen.getWidth() / 3, screen.getHeight() / 3);
            this.columnCount = screen.getWidth() / this.thumbnailSize;
            if (this.columnCount < (screen.getWidth() * 1.0d) / this.thumbnailSize) {
                this.columnCount++;
            }
            this.thumbnailSize = screen.getWidth() / this.columnCount;
            // The item count comes from a fixed resource array, so the list size never changes.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.photoAdapter = new PhotoAdapter(this);
            if (this.layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.photoAdapter);
        }
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into the content ad container.
        AdLoader.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and the group id
     * chooses the action: 1 for wallpaper, 3 for share. An id of -1 (no adapter position) is
     * passed to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.allowWallpaper) {
                    this.permissionRequestCode = 2;
                    this.selectedPosition = position;
                    // 0 is PackageManager.PERMISSION_GRANTED, so with the permission already held
                    // the wallpaper is set right away.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                        setWallpaper(position);
                        return true;
                    }
                    // The system says an explanation is due, so a dialog is shown first; only its
                    // OK button goes on to the request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String alertMessage = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener actionHandler = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only the positive button goes on to request the permission.
                                // Any other button dismisses without asking.
                                switch (whichButton) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery142357.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery142357.this.permissionRequestCode);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(alertMessage).setPositiveButton(android.R.string.ok, actionHandler).setNegativeButton(android.R.string.cancel, actionHandler).create().show();
                        return true;
                    }
                    // Without a rationale the permission is requested directly; the result arrives
                    // in onRequestPermissionsResult under code 2.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    return true;
                }
                return true;
            // Group 2 is consumed with no action; onCreateContextMenu adds no item in that group.
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
            // Shares the asset as an image/jpeg stream through a chooser, and does nothing when
            // the position has no asset path.
            case 3:
                if (this.allowShare) {
                    Intent shareIntent = null;
                    if (this.allowShare) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String imagePath = getAssetPath(position);
                        if (imagePath != "") {
                            // The Uri path is the asset path itself, so the content provider under
                            // this authority has to map it back to the asset.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + imagePath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only code 2 is handled: a grant retries setWallpaper with the remembered position, while a
     * denial or an empty result (a cancelled request) does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.selectedPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void setContentView() {
        // Supplies the layout, where onCreate looks up the recycler and ad container views.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives every wallpaper change while the activity is registered, but toasts only if this
     * activity marked a write as pending. It then clears the flag, so one write gives one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery142357.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery142357.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, taking images from
     * ImageLoader's cache or loading them through an ImageLoadTask.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageCache = null;
        private Context context;
        private final LayoutInflater inflater;
        int photoIndexFilesRes = R.array.Gallery142357_photo_index_files;
        Resources resources = Gallery142357.this.getResources();
        /**
         * Field initializers run in order, so resources is ready before photoFiles reads the
         * array.
         */
        String[] photoFiles = this.resources.getStringArray(this.photoIndexFilesRes);

        /**
         * A tap opens the detail screen for this position; a long press builds the wallpaper/share
         * menu.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one menu action is enabled.
                if (Gallery142357.this.allowWallpaper || Gallery142357.this.allowShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Sizes the thumbnail as a square tile using the size computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery142357.this.thumbnailSize, Gallery142357.this.thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name; if the class cannot be found, the
                    // tap does nothing.
                    Class<?> contentActivityClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142357_Content");
                    Intent intent = new Intent(Gallery142357.this, contentActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen gets the tapped position under the "index_position" extra.
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery142357.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each item's id, and onContextItemSelected reads it
                // back.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery142357.this.allowWallpaper) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery142357.this.allowShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // The cache is created once per adapter and reused for every bind.
            this.imageCache = ImageLoader.create(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View newView = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(newView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh == null || vh.thumbnail == null) {
                return;
            }
            // Thumbnails come from the index file names under the same asset folder as the full
            // images.
            String assetPath = "Gallery142357/gallery_775316_717430_142357/" + this.photoFiles[position];
            ImageLoadTask imgTask = new ImageLoadTask(vh.thumbnail, assetPath);
            // The tag records the path the view is waiting for; it is cleared when load returns a
            // drawable at once.
            vh.thumbnail.setTag(assetPath);
            BitmapDrawable bmd = this.imageCache.load(assetPath, imgTask);
            if (bmd != null) {
                vh.thumbnail.setImageDrawable(bmd);
                vh.thumbnail.setTag(null);
            }
        }

        @Override
        public final int getItemCount() {
            // The count is the length of the index file array, so that array must be no longer
            // than photo_files for the menu actions to find their positions.
            return this.photoFiles.length;
        }
    }
}
