/*
 * Shows a grid of photo thumbnails read from bundled assets and lets the user open a photo, share
 * it, or set it as wallpaper from a long-press context menu. onCreate sizes square thumbnails from
 * the display and builds ThumbnailAdapter, whose holders load images through ImageLoader and open
 * a detail screen with their position on tap. Each context menu item carries the adapter position
 * as its item id and the action as its group id. onContextItemSelected asks for storage write
 * permission before setAsWallpaper, and onRequestPermissionsResult resumes with pendingPosition.
 * setAsWallpaper either streams the asset into WallpaperManager or copies it to public Pictures
 * and offers an attach-data chooser, while a receiver shows a success toast if wallpaperPending is
 * set when the wallpaper changes.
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

public class Gallery142355 extends MivorioActivity {
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it only in that case.
     */
    int themeId = -1;
    ThumbnailAdapter adapter;
    /**
     * Static, so every instance of this activity shares one helper; here it is only used by
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    private int selectedIndex = -1;
    /**
     * Set to 2 before the wallpaper permission flow, so the rationale dialog's request reaches
     * case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo waiting for the permission answer; it is read again after the
     * asynchronous permission callback.
     */
    private int pendingPosition;
    /**
     * Evaluated once per instance when the activity is constructed. It decides both whether the
     * wallpaper menu entry appears and whether setAsWallpaper does anything.
     */
    private boolean wallpaperFeature = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * True from the moment a direct setStream starts until the wallpaper-changed broadcast shows
     * the toast or the stream fails; it stops the receiver from toasting for unrelated wallpaper
     * changes.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver receiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail; zero until onCreate computes it, and
     * ThumbnailHolder reads it when sizing each view.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns plus spacing; 0 or any other value selects a
     * vertical list. It is fixed at 1, so onCreate always builds the grid.
     */
    private int layoutType = 1;

    /**
     * The index is an adapter position, so entry i of this array must match entry i of the
     * thumbnail array used by ThumbnailAdapter. An empty entry yields "", which every caller
     * treats as no photo.
     */
    private String getPhotoAssetPath(int i) {
        final String[] stringArray = this.getResources().getStringArray(R.array.Gallery142355_photo_files);
        if (!"".equals(stringArray[i])) {
            // The path is relative to the assets root, so it can be passed both to
            // AssetManager.open/openFd and to the content URI used for sharing.
            return "Gallery142355/gallery_775316_717430_142355/" + stringArray[i];
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Streams the asset into the file in 8192-byte chunks, replacing any earlier contents. An
     * IOException is logged and rethrown to the caller, and both streams are closed in finally; an
     * exception thrown while closing replaces any earlier one.
     */
    private static void copyAsset(final AssetFileDescriptor descriptor, final File file) throws IOException {
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            final byte[] array = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = inputStream.read(array);
                // read returns -1 only at end of stream; a short read still writes exactly the
                // bytes read.
                if (read == -1) {
                    break;
                }
                outputStream.write(array, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery142355_activity_title);
    }

    // Returns a file:// URI in the directory whose name is not taken yet, numbering the base name if needed.
    private static String buildUniqueFileUri(final String directory, final String baseName, final String extension) {
        String name = baseName + extension;
        File file = new File(directory, name);
        // Example with base "wallpaper" and extension ".jpg": it tries wallpaper.jpg, then
        // wallpaper1.jpg, wallpaper2.jpg and so on. The number goes straight after the base name
        // with no separator.
        int n = 0;
        for (; file.exists(); file = new File(directory, name)) {
            ++n;
            name = baseName + n + extension;
        }
        // The path is not URI-encoded, so Uri.parse and getPath in the caller must return the same
        // path for the copy to reach the intended file.
        final StringBuilder sb = new StringBuilder();
        sb.append("file://");
        sb.append(directory);
        sb.append(File.separator);
        sb.append(name);
        return sb.toString();
    }

    /**
     * Copies photo n into a subfolder of public Pictures and asks the media scanner to index it.
     * It returns null only when the asset path is empty. The target URI is assigned before the
     * copy, so it is returned even when the copy throws; setAsWallpaper checks that the file
     * exists before inserting it into MediaStore.
     */
    private Uri copyAssetToPictures(final int n, final boolean asWallpaper) {
        final String assetPath = getPhotoAssetPath(n);
        Uri result = null;
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot and comes from the last dot, so "a.b.png" gives
                // ".png". The asset name must contain a dot, because lastIndexOf returns -1
                // otherwise and substring then throws.
                String s = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // Wallpaper copies always use the base name "wallpaper" with the original
                // extension, so repeated choices produce wallpaper.jpg, wallpaper1.jpg and so on
                // rather than overwriting one file.
                if (asWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        s = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    }
                    else {
                        lastPathSegment = "wallpaper";
                        s = ".jpg";
                    }
                }
                else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    s = ".jpg";
                }
                File file;
                // From API 8 the public Pictures directory comes from Environment. Older builds
                // join the same "Pictures" subpath onto the external storage root by hand, so both
                // branches end in the same folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    final File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    final StringBuilder sb = new StringBuilder();
                    sb.append(File.separator);
                    sb.append("new goku wallpapers 4k");
                    file = new File(directory, sb.toString());
                }
                else {
                    final File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append(File.separator);
                    sb2.append("Pictures");
                    sb2.append(File.separator);
                    sb2.append("new goku wallpapers 4k");
                    file = new File(externalStorageDirectory + sb2.toString());
                }
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // only appears later when FileOutputStream throws.
                if (!file.exists()) {
                    file.mkdirs();
                }
                final String absolutePath = file.getAbsolutePath();
                Uri targetUri;
                if (absolutePath != null) {
                    targetUri = Uri.parse(buildUniqueFileUri(absolutePath, lastPathSegment, s));
                }
                else {
                    targetUri = null;
                }
                File targetFile = null;
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }
                result = targetUri;
                if (targetFile != null) {
                    try {
                        copyAsset(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan broadcast lets MediaStore index the new file so gallery apps
                        // can see it. It is sent only after a successful copy, and the method then
                        // returns at once.
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        this.sendBroadcast(intent);
                        return targetUri;
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery142355.activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean b = true;
        final int itemId = menuItem.getItemId();
        // getAdapterPosition gives RecyclerView.NO_POSITION, which is -1, for an unbound holder,
        // so such items are passed to the superclass untouched.
        if (itemId != -1) {
            // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
            // Group 2 is consumed with no action.
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.wallpaperFeature) {
                        this.permissionRequestCode = 2;
                        this.pendingPosition = itemId;
                        // When the permission is already granted, the wallpaper is set at once.
                        // Otherwise the result arrives later in onRequestPermissionsResult, which
                        // reads pendingPosition stored above.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True when the user denied the permission before without choosing not
                            // to be asked again. In that case the explanation dialog comes first,
                            // and Cancel simply closes it without setting a wallpaper.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = this.getString(R.string.file_save_permission_request);
                                // One listener for both buttons; only the positive button requests the permission.
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                                        switch (n) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery142355.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery142355.this.permissionRequestCode);
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                            else {
                                // The literal 2 matches permissionRequestCode and case 2 in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        }
                        else {
                            this.setAsWallpaper(this.pendingPosition);
                        }
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        Intent createChooser = null;
                        if (this.shareEnabled) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            final String assetPath = this.getPhotoAssetPath(itemId);
                            if (assetPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath));
                                createChooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                            }
                        }
                        // With an empty asset path no chooser is built, so the menu choice quietly
                        // does nothing.
                        if (createChooser != null) {
                            this.startActivity(createChooser);
                        }
                    }
                    break;
                }
                default: {
                    b = super.onContextItemSelected(menuItem);
                    break;
                }
            }
        }
        else {
            b = super.onContextItemSelected(menuItem);
        }
        return b;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Listens for system wallpaper changes for the whole life of the activity; onDestroy
        // unregisters it, so the two calls must stay paired.
        this.registerReceiver(this.receiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // The theme id is looked up only while the field still holds its -1 default.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolve(this);
        }
        this.setToolbarTitle(R.string.Gallery142355_activity_title);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            // Example: a 1080x1920 display gives min(360, 640) = 360, then 1080/360 = 3 columns
            // with nothing left over, so thumbSize stays 360. A 1920x1080 display gives 360, then
            // 1920/360 = 5, and since 5.33 > 5 the count rises to 6.
            final Display defaultDisplay = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            this.thumbSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.columnCount = defaultDisplay.getWidth() / this.thumbSize;
            // Rounding the column count up makes thumbnails shrink to fill the width rather than
            // leave a gap. The 6-column landscape case ends at 1920/6 = 320 pixels.
            if (this.columnCount < (double) defaultDisplay.getWidth() / this.thumbSize) {
                ++this.columnCount;
            }
            // Integer division can leave a few pixels of the width unused, for example 1000/3 =
            // 333 leaves 1 pixel.
            this.thumbSize = defaultDisplay.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new ThumbnailAdapter(this);
            // The spacing decoration is added only for the grid layout, matching the layoutManager
            // choice above.
            if (this.layoutType == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Runs whether or not the recycler view was found.
        AdLoader.load(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        this.unregisterReceiver(this.receiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        switch (n) {
            case 2: {
                // Only one permission is requested, so only the first result is checked; 0 equals
                // PackageManager.PERMISSION_GRANTED. A denial or an empty result array, which
                // happens when the request is interrupted, does nothing.
                if (array2.length > 0 && array2[0] == 0) {
                    this.setAsWallpaper(this.pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(n, array, array2);
                break;
            }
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

    /**
     * Two paths exist. Before API 9, when WallpaperHelper reports no chooser support, the asset is
     * streamed straight into WallpaperManager. Otherwise the photo is copied to Pictures, given a
     * MediaStore content URI and offered to apps through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(final int n) {
        if (this.wallpaperFeature) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                final String assetPath = this.getPhotoAssetPath(n);
                if (assetPath != "") {
                    try {
                        // The flag is set before setStream so the wallpaper-changed broadcast that
                        // follows finds it set. It is cleared again on IOException, which shows
                        // the failure toast instead.
                        this.wallpaperPending = true;
                        InputStream assetStream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (this.wallpaperFeature) {
                final String assetPath = this.getPhotoAssetPath(n);
                if (assetPath != "") {
                    // wallpaperFeature is always true here, so the copy is named wallpaper plus
                    // the asset extension. The asset path was checked above, so
                    // copyAssetToPictures does not return null on this path.
                    final Uri copyAssetToPictures = this.copyAssetToPictures(n, this.wallpaperFeature);
                    final File file = new File(copyAssetToPictures.getPath());
                    Uri withAppendedPath = null;
                    final String absolutePath = file.getAbsolutePath();
                    // Looks up an existing MediaStore row by file path. The first match's _id is
                    // appended to the images URI, for example id 42 gives ".../images/media/42".
                    final Cursor query = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, (String)null);
                    if (query != null && query.moveToFirst()) {
                        withAppendedPath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
                    }
                    else if (file.exists()) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        withAppendedPath = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    // The cursor is closed after both branches, including when it had no rows.
                    if (query != null) query.close();
                    if (withAppendedPath != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(withAppendedPath, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write permission on the Uri lets the chosen app open the
                        // MediaStore content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ex2) {
                            // When no app handles ACTION_ATTACH_DATA, WallpaperHelper's fallback
                            // is tried first, and only without one is the asset streamed directly
                            // as in the first branch.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.openWallpaperChooser(this);
                                return;
                            }
                            try {
                                if (assetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream assetStream = this.getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(assetStream);
                                        } finally {
                                            assetStream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ex3) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ex4) {}
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Item count is the length of the thumbnail file array read once in the constructor. Positions
     * are indexes into that array and, through the context menu, into getPhotoAssetPath.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private Context context;
        private ImageLoader imageLoader;
        private String[] photoFiles;

        public ThumbnailAdapter(final Context context) {
            imageLoader = null;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.create(context);
            final Resources resources = Gallery142355.this.getResources();
            final String[] stringArray = resources.getStringArray(R.array.Gallery142355_photo_index_files);
            this.photoFiles = stringArray;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder)viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // The view is tagged with the asset path before loading. When the loader returns a
                // drawable at once, it is shown immediately and the tag cleared; a null result
                // leaves the tag set and the drawable untouched here.
                final String s = "Gallery142355/gallery_775316_717430_142355/" + this.photoFiles[n];
                final ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, s);
                thumbnailHolder.thumbnail.setTag(s);
                final BitmapDrawable load = this.imageLoader.load(s, imageLoadTask);
                if (load != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(load);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            // Inflates with the parent's context and attachToRoot false, as RecyclerView requires;
            // viewType is ignored since there is one row type.
            return new ThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false));
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail;

            /**
             * Taps always open the detail screen, while the context menu listener is attached only
             * when at least one menu action is enabled. Each thumbnail is forced square at
             * thumbSize, so onCreate must run before any holder is created.
             */
            public ThumbnailHolder(final View itemView) {
                super(itemView);
                this.thumbnail = null;
                itemView.setOnClickListener(this);
                if (Gallery142355.this.wallpaperFeature || Gallery142355.this.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery142355.this.thumbSize, Gallery142355.this.thumbSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                final int adapterPosition = this.getAdapterPosition();
                try {
                    // The detail activity is loaded by name at run time; if the class is missing,
                    // the tap does nothing.
                    final Class<?> forName = Class.forName("com.mivorio.dev717430.app775316.Gallery142355_Content");
                    final Intent intent = new Intent(Gallery142355.this, forName);
                    // CLEAR_TOP reuses an existing instance of the detail activity in the task and
                    // removes activities above it, and index_position tells it which photo to
                    // show.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", adapterPosition);
                    IntentLauncher.launch(Gallery142355.this, intent);
                }
                catch (ClassNotFoundException ex) {}
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position becomes the item id and the action becomes the group id,
                // which is exactly how onContextItemSelected decodes them.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery142355.this.wallpaperFeature) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery142355.this.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Fires on every system wallpaper change, including ones from other apps, but toasts only
     * while wallpaperPending is set. Clearing the flag afterwards gives at most one toast per
     * direct set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery142355.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery142355.this.wallpaperPending = false;
            }
        }
    }
}
