/*
 * Shows a grid of bundled gallery images and lets the user open one, share it, or set it as the
 * wallpaper. Tapping a thumbnail opens the content screen at that position, and a long press
 * builds a context menu whose group id picks the action. The wallpaper path may first wait for the
 * storage permission, with the chosen index kept in pendingItemId until the result arrives. It
 * then copies the asset into the public Pictures folder, registers it with the media store and
 * offers a "set as" chooser, or writes the asset straight to WallpaperManager. A broadcast
 * receiver shows a success toast only while the wallpaperSetPending flag is set.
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

public class Gallery142339 extends MivorioActivity
{
    /**
     * Static, so every instance of this screen shares one helper for the parent reachability
     * check.
     */
    private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
    /**
     * Created in onCreate only after thumbnailSize is computed, because its view holders size each
     * thumbnail from that field.
     */
    PhotoIndexAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Holds the request code for the pending permission request; the rationale dialog passes it to
     * requestPermissions, and it is set to 2 before that.
     */
    int permissionRequestCode;
    /**
     * Gallery index of the photo to set as wallpaper, kept across the permission request so
     * onRequestPermissionsResult can resume with it.
     */
    private int pendingItemId;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver once.
     */
    int themeId = -1;
    private int unusedIndex = -1;
    /**
     * Fixed when the instance is built; when false, the wallpaper menu entry is left out and the
     * wallpaper paths do nothing.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
    private boolean canShare = true;
    /**
     * Set to true just before a direct WallpaperManager write and reset on failure; the change
     * receiver reads and clears it.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing in onCreate; 0 or any other value selects a vertical
     * list.
     */
    private int layoutType = 1;

    /**
     * Registered for wallpaper-changed broadcasts in onCreate and unregistered in onDestroy.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        public final void onReceive(Context context, Intent intent)
        {
            // Wallpaper changes this screen did not start produce no toast.
            if (!Gallery142339.this.wallpaperSetPending)
            {
                return;
            }
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            // Cleared after one toast, so a later change from elsewhere is not reported as ours.
            Gallery142339.this.wallpaperSetPending = false;
        }
    }

    public Gallery142339() {
    }

    private Uri copyAssetToPictures(int index, boolean asWallpaper)
    {
        String assetPath = getAssetPath(index);
        if (assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if (uri != null)
            {
                // For "Gallery142339/gallery_775316_717430_142339/sunset.png" the last segment is
                // "sunset.png".
                String targetFilename = uri.getLastPathSegment();
                String baseFileName;
                // The extension is taken from the last dot, so "sunset.png" gives ".png".
                String targetExt = targetFilename.substring(targetFilename.lastIndexOf("."));
                // In wallpaper mode the base name is always "wallpaper", so "sunset.png" is saved
                // as "wallpaper.png", or "wallpaper1.png" and so on if that name is taken.
                if (asWallpaper)
                    if ((targetFilename == null) || ("".equals(targetFilename)))
                    {
                        baseFileName = "wallpaper";
                        targetExt = ".jpg";
                    }
                else
                {
                    baseFileName = "wallpaper";
                    int extPos = targetFilename.lastIndexOf(".");
                    targetExt = targetFilename.substring(extPos);
                }
                else if ((targetFilename == null) || ("".equals(targetFilename)))
                {
                    baseFileName = "image";
                    targetExt = ".jpg";
                }
                else
                {
                    // Outside wallpaper mode the full last segment, extension included, is used as
                    // the base name.
                    baseFileName = targetFilename;
                }

                File targetDir = null;
                // From API 8 the public Pictures directory is used; older releases build the same
                // path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                else
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");

                // mkdirs creates any missing parent folders too; its result is not checked, so a
                // failure surfaces later when the copy is opened.
                if (!targetDir.exists())
                    targetDir.mkdirs();

                String targetPath = targetDir.getAbsolutePath();
                String unusedFileStr = null;
                if (targetPath != null)
                {
                    // Picks a free name in the folder so an earlier copy is never overwritten.
                    unusedFileStr = createUniqueFileUri(targetPath, baseFileName, targetExt);
                }
                Uri unusedFileUri = null;
                File unusedFile = null;
                if (unusedFileStr != null)
                {
                    unusedFileUri = Uri.parse(unusedFileStr);
                    if (unusedFileUri != null)
                        unusedFile = new File(unusedFileUri.getPath());
                }
                if (unusedFile != null)
                    try
                    {
                        // openFd gives a descriptor into the asset; copyAssetStream reads it
                        // through a stream and writes the new file.
                        copyAssetStream(getResources().getAssets().openFd(assetPath), unusedFile);
                        // Asks the media scanner to index the new file so it shows up in the media
                        // store and in gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, unusedFileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                return unusedFileUri;
            }
        }
        return null;
    }

    /**
     * Maps a gallery index to its asset path from the photo_files string array; an empty entry
     * yields "", which callers treat as no asset. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index)
    {
        String[] assetArray = getResources().getStringArray(R.array.Gallery142339_photo_files);
        String fileName = assetArray[index];
        String sourcePath = "";
        if (!"".equals(fileName))
            sourcePath = "Gallery142339/gallery_775316_717430_142339/" + fileName;
        return sourcePath;
    }

    // Appends a counter to the base name until no file with that name exists.
    private static String createUniqueFileUri(String targetPath, String baseFileName, String extension)
    {
        // With "wallpaper" and ".jpg", tries wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg
        // and so on until a name is free.
        String nameAttempt = baseFileName + extension;
        File unusedFile = new File(targetPath, nameAttempt);
        int nameIndex = 0;
        while (unusedFile.exists())
        {
            nameAttempt = baseFileName + (++nameIndex) + extension;
            unusedFile = new File(targetPath, nameAttempt);
        }
        return "file://" + targetPath + File.separator + nameAttempt;
    }

    /**
     * Copies the asset's bytes in 8 KB chunks; errors are logged and rethrown, so the caller
     * decides what happens next.
     */
    private static void copyAssetStream(AssetFileDescriptor descriptor, File targetFile)
            throws IOException
    {
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            // read returns -1 only at end of stream; each chunk is written with its actual length,
            // so a short last read copies no stale bytes.
            while (true)
            {
                int i = inputStream.read(buffer);
                if (i == -1)
                    break;
                outputStream.write(buffer, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    /**
     * Uses the chooser path on API 9 and later, or when WallpaperHelper reports chooser support;
     * otherwise it writes the asset directly with WallpaperManager.
     */
    private void setWallpaperAt(int targetIndex)
    {
        // Newer platforms offer a "set as" chooser; older ones set the wallpaper directly.
        if (canSetWallpaper)
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserSupported()))
            {
                if (canSetWallpaper)
                {
                    String targetPath = getAssetPath(targetIndex);
                    Uri targetUri = null;
                    if (targetPath != "")
                    {
                        // canSetWallpaper is true here, so the copy is named "wallpaper" plus the
                        // asset's extension.
                        Uri copiedUri = copyAssetToPictures(targetIndex, canSetWallpaper);
                        File targetFile = new File(copiedUri.getPath());
                        String sourceFilePath = targetFile.getAbsolutePath();
                        String[] selectionArgs = new String[1];
                        selectionArgs[0] = sourceFilePath;
                        // Looks for an existing media store row whose _data column equals the
                        // copy's absolute path.
                        Cursor fileCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", selectionArgs, null);
                        if ((fileCursor != null) && (fileCursor.moveToFirst()))
                        {
                            int imageId = fileCursor.getInt(fileCursor.getColumnIndex("_id"));
                            targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        }
                        else if (targetFile.exists())
                        {
                            // With no row yet but the file on disk, a new row holding only the
                            // path is inserted, and its Uri is used instead.
                            ContentValues values = new ContentValues();
                            values.put("_data", sourceFilePath);
                            targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (fileCursor != null) fileCursor.close();
                    }
                    // When neither lookup nor insert gave a Uri, nothing further happens and the
                    // user sees no message.
                    if (targetUri != null)
                    {
                        Intent intent1 = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent1.setDataAndType(targetUri, "image/*");
                        intent1.putExtra("mimeType", "image/*");
                        // Lets the receiving app read and write the content Uri without holding
                        // storage permission itself.
                        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent1, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chosen app in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException aex) {
                            // ActivityNotFoundException means no app can take the chooser;
                            // WallpaperHelper's fallback is tried first, then a direct write.
                            if (WallpaperHelper.hasFallback())
                                WallpaperHelper.openWallpaperChooser(this);
                            else
                                try {
                                    if (targetPath != "") {
                                        try {
                                            // Set before the write so the change broadcast it
                                            // causes is reported as a success by the receiver.
                                            wallpaperSetPending = true;
                                            InputStream stream1 = getResources().getAssets().open(targetPath);
                                            try {
                                                // setStream decodes the asset stream and applies it
                                                // as the system wallpaper.
                                                WallpaperManager.getInstance(this).setStream(stream1);
                                            } finally {
                                                stream1.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            // On failure the flag is reset and an error toast
                                            // shown instead.
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException aex2) {
                                }
                        }
                    }
                }
            }
        else if (canSetWallpaper)
        {
            // Direct path: the asset stream is handed straight to WallpaperManager, with no copy
            // to Pictures and no media store entry.
            String asset = getAssetPath(targetIndex);
            if (asset != "")
                try
                {
                    wallpaperSetPending = true;
                    InputStream inputStream = getResources().getAssets().open(asset);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch (IOException ioException)
                {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Returns a share chooser for the asset, or null when sharing is off or the index has no
     * asset.
     */
    private Intent getPhotoSendIntent(int index)
    {
        if (!canShare)
            return null;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        String assetPath = getAssetPath(index);
        if (assetPath == "")
            return null;
        // The stream is a content Uri under the app's FileAssetProvider authority with the asset
        // path appended, so no file is copied for sharing.
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath));
        return Intent.createChooser(sendIntent, getString(R.string.share_using));
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery142339_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Passes "material" to the shared helper, which decides whether the parent screen can be
     * reached.
     */
    protected boolean isParentReachable()
    {
        return parentChecker.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The menu item id is the gallery position and the group id is the action: 1 sets the
     * wallpaper, 3 shares, and 2 is consumed with no action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean success = true;
        int targetId = item.getItemId();
        // Id -1 carries no gallery position, so the item is passed to the superclass.
        if (targetId != -1)
        {
            switch (item.getGroupId())
            {
                case 2:
                    break;
                case 1:
                    if (canSetWallpaper)
                    {
                        // Remembers the request code and target before any permission prompt,
                        // since the result arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = targetId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // When the user has already declined once, a dialog explains the need
                            // for storage access before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String storageMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener storageDialogListener = new DialogInterface.OnClickListener()
                                {
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        // Only the OK button falls through to the permission
                                        // request; Cancel or any other button returns with nothing
                                        // asked.
                                        switch (which)
                                        {
                                            default:
                                                return;
                                            case DialogInterface.BUTTON_POSITIVE:
                                        }
                                        ActivityCompat.requestPermissions(Gallery142339.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery142339.this.permissionRequestCode);
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(storageMessage).setPositiveButton(android.R.string.ok, storageDialogListener).setNegativeButton(android.R.string.cancel, storageDialogListener).create().show();
                                break;
                            }
                            // No rationale needed, so the permission is requested at once with
                            // code 2, which onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            break;
                        }
                        // Permission is already granted, so the wallpaper is set right away.
                        setWallpaperAt(pendingItemId);
                    }
                    break;
                case 3:
                    if (canShare)
                    {
                        Intent photoIntent = getPhotoSendIntent(targetId);
                        if (photoIntent != null)
                            this.startActivity(photoIntent);
                    }
                    break;
                default:
                    // Items from other groups go to the superclass, whose answer is returned.
                    success = super.onContextItemSelected(item);
                    break;
            }
        }
        else
            success = super.onContextItemSelected(item);
        return success;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperChangeReceiver, filter);
        if (themeId == -1)
            themeId = ThemeResolver.resolve(this);
        setToolbarTitle(R.string.Gallery142339_activity_title);
        recyclerView = ((RecyclerView) findViewById(R.id.recycler));
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Sizes thumbnails as the smaller of a third of the width or height, then counts
            // columns across the width.
            int thumbWidth = display.getWidth() / 3;
            int thumbHeight = display.getHeight() / 3;
            thumbnailSize = Math.min(thumbWidth, thumbHeight);
            // Rounds the column count up: on a 1920x1080 display the thumbnail is min(640, 360) =
            // 360, and 1920 / 360 = 5.33 becomes 6 columns.
            columnCount = (display.getWidth() / thumbnailSize);
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount = columnCount + 1;
            // Shrinks the thumbnail so the columns fill the width exactly: 1920 / 6 = 320. On
            // 1080x1920 it is 360, with 3 columns.
            thumbnailSize = (display.getWidth() / columnCount);
            recyclerView.setHasFixedSize(true);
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
            adapter = new PhotoIndexAdapter(this);
            // Grid spacing is added only in grid mode; a list layout gets no decoration.
            if (layoutType == 1)
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(
                                this,
                                4.0f));
            recyclerView.setAdapter(adapter);
        }
        // Hands the ad container layout to AdLoader; this runs even when the recycler view is
        // missing.
        LinearLayout adLayout = ((LinearLayout) findViewById(R.id.contentAdLayout));
        AdLoader.load(this, adLayout);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty result array means the request was cancelled; only a grant of the first
                // permission resumes the stored wallpaper request.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    setWallpaperAt(this.pendingItemId);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Called by the base activity to set this screen's layout, which holds the recycler and ad
     * container.
     */
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter over the photo_index_files array; a position indexes both that array and the
     * photo_files array that getAssetPath reads.
     */
    public final class PhotoIndexAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        int photoIndexArrayId = R.array.Gallery142339_photo_index_files;
        Resources resources = Gallery142339.this.getResources();
        /**
         * Read once when the adapter is built, so the item count stays fixed while it lives.
         */
        String[] photoIndexFiles = this.resources.getStringArray(this.photoIndexArrayId);

        public PhotoIndexAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.create(context);
        }

        public final int getItemCount() {
            return this.photoIndexFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            String thumbnailPath = "";
            if ((thumbHolder != null) && (thumbHolder.thumbnail != null)) {
                // Thumbnails are loaded from the same asset folder as the full photos, using the
                // index file name at this position.
                thumbnailPath = "Gallery142339/gallery_775316_717430_142339/" + this.photoIndexFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(thumbHolder.thumbnail, thumbnailPath);
                // The view's tag holds the path being loaded; it is cleared only when ImageLoader
                // returns a drawable at once, and otherwise loadTask gets the same view and path.
                thumbHolder.thumbnail.setTag(thumbnailPath);
                BitmapDrawable thumbBitmap = this.imageLoader.load(thumbnailPath, loadTask);
                if (thumbBitmap != null) {
                    thumbHolder.thumbnail.setImageDrawable(thumbBitmap);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Every item uses the same index_grid_entry layout; viewType is ignored.
         */
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            /**
             * Click and context menu listeners are set on the whole item view, and the image is
             * forced square at thumbnailSize.
             */
            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // With both wallpaper and share off, no context menu listener is set, so a long
                // press shows no menu.
                if ((canSetWallpaper) || (canShare))
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(View view) {
                // getAdapterPosition can be -1 (NO_POSITION) while the adapter is updating, and
                // that value is passed on as is.
                int position = Gallery142339.PhotoIndexAdapter.ThumbnailHolder.this.getAdapterPosition();
                try {
                    // The content activity is looked up by name at runtime; if the class is not
                    // found, the click does nothing.
                    Class contentActivityClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142339_Content");
                    Intent contentIntent = new Intent(Gallery142339.this, contentActivityClass);
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The content screen reads "index_position" to know which photo to show;
                    // CLEAR_TOP reuses an instance already in the back stack.
                    contentIntent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery142339.this, contentIntent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected hands to
                // setWallpaperAt or getPhotoSendIntent.
                int galleryIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 maps to the wallpaper case and group 3 to the share case in
                // onContextItemSelected.
                if (canSetWallpaper)
                    menu.add(1, galleryIndex, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, galleryIndex, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
