/*
 * Shows the photos stored in the app's assets as a grid of square thumbnails. A tap opens a detail
 * activity at the same index, and a long press offers "set as wallpaper" and "share". onCreate
 * sizes the cells from the screen and attaches ThumbnailAdapter. The context menu carries the
 * photo position as the item id and the action as the group id. For wallpapers, the position is
 * kept in pendingPosition across the storage permission request. setWallpaper then copies the
 * asset to public storage and hands a MediaStore Uri to the system chooser, or falls back to
 * doLegacyWallpaper, whose success WallpaperChangedReceiver reports through the shared
 * wallpaperSetPending flag.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery142359 extends MivorioActivity {
    /**
     * Request code set to 2 before asking for storage access; onRequestPermissionsResult acts only
     * on that value.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;

    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    /**
     * Read once when the instance is built; when false, setWallpaper returns at once and the
     * context menu leaves out the wallpaper entry.
     */
    private boolean canSetWallpaper =
    		!WallpaperSupport.isDisabled();

    private boolean canShare = true;
    /**
     * Keeps the chosen adapter position across the asynchronous permission request, so the
     * wallpaper can be set when the result arrives.
     */
    private int pendingPosition;
    /**
     * Raised by doLegacyWallpaper, then cleared on failure or by WallpaperChangedReceiver after
     * its toast, so the success toast only follows a change this activity started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    private Uri createWallpaperFile(int position, boolean includeName) {
        String assetPath = getPhotoPath(position);
        String path = assetPath;
        String fName = "image";
        String fType = ".jpg";
        Uri retVal = null;

        // The asset path is relative, so the parsed Uri's last segment is the bare file name, e.g.
        // "sunset.png".
        if ((path != "") && ((retVal = Uri.parse(path)) != null)) {
            // Generate a unique name for this file
            path = retVal.getLastPathSegment();
            // lastIndexOf picks the final dot, so "a.b.jpg" yields ".jpg" with the dot included.
            fType = path.substring(path.lastIndexOf("."));

            if (includeName) {
                fName = "wallpaper";
                if ((path == null) || ("".equals(path))) {
                    fType = ".jpg";
                } else {
                    fType = path.substring(path.lastIndexOf("."));
                }
            } else {
                fName = "image";
                if ((path == null) || ("".equals(path))) {
                    fType = ".jpg";
                } else {
                    fName = path;
                    fType = path.substring(path.lastIndexOf("."));
                }
            }

            File dstDir;

            int ver = android.os.Build.VERSION.SDK_INT;
            // API levels below 8 have no getExternalStoragePublicDirectory, so the Pictures path
            // is built from the external storage root; both branches end in the same subfolder.
            if (ver < 8){
                String dir = Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures" + File.separator
                        + "new goku wallpapers 4k";

                dstDir = new File(dir);

            } else {

                dstDir = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ) + File.separator + "new goku wallpapers 4k");

            }

            // Creates the folder and any missing parents, which the free-name probe and the copy
            // below need.
            if (!dstDir.exists()) {
                dstDir.mkdirs();
            }

            path = dstDir.getAbsolutePath();

            if (path != null) {
                path = buildUniqueFileUri(path, fName, fType);
            }

            if (path != null) {
                retVal = Uri.parse(path);
            } else {
                retVal = null;
            }

            File dstFile = null;
            if (retVal != null) {
                dstFile = new File(retVal.getPath());
            }

            if (dstFile != null) {
                try {
                    // A failed copy is only printed; the Uri is still returned to the caller.
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), dstFile);
                    // Asks the media scanner to index the new file so media apps can see it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retVal));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return retVal;
    }

    /**
     * Maps a position to an asset path through the photo_files array; an empty entry gives "". The
     * position must lie within the array.
     */
    private String getPhotoPath(int position) {
        String retVal = "";
        String[] files = getResources().getStringArray(R.array.Gallery142359_photo_files);
        if (!"".equals(files[position])) {
            retVal = "Gallery142359/gallery_775316_717430_142359/" + files[position];
        }
        return retVal;
    }

    /**
     * Tries name+ext, then name1+ext, name2+ext and so on until no file exists. The counter is
     * added to the base name each time, so the names run "wallpaper1", "wallpaper2" rather than
     * "wallpaper12".
     */
    private static String buildUniqueFileUri(String dir, String name, String ext) {
        String baseName = name;
        int attempt = 0;

        File newFile = new File(dir, name + ext);
        while (newFile.exists()) {
            name = baseName;
            attempt++;
            name += attempt;
            newFile = new File(dir, name + ext);
        }

       return "file://" + dir + File.separator + name + ext;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks. A read or write error is kept, both streams
     * are closed, and then the error is rethrown. An error while closing is thrown straight from
     * finally and takes the place of any earlier one.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDesc, File dstFile) throws IOException {
        int IO_BUFFER_SIZE = 8 * 1024;

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        IOException ioException = null;

        try {
            in = new BufferedInputStream(assetDesc.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            byte[] b = new byte[IO_BUFFER_SIZE];
            int read;

            // read returns -1 at the end; only the count just read is written, so the last partial
            // chunk copies no stale bytes.
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
        } catch (IOException e) {
            ioException = e;
            e.printStackTrace();
        } finally {
            try {
                if (in != null) { in.close(); }
                if (out != null) { out.close(); }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

        if (ioException != null) { throw ioException; }
    }

    /**
     * Sets the photo as wallpaper through the system "set as" chooser. It copies the asset to
     * shared storage, finds or creates its MediaStore row, and sends ACTION_ATTACH_DATA with that
     * content Uri. If nothing handles the chooser, WallpaperHelper's chooser or doLegacyWallpaper
     * is used; below API 9 without chooser support, it goes straight to doLegacyWallpaper.
     */
    private void setWallpaper(int position) {
        Uri fileUri = null;

        if (!canSetWallpaper) { return; }

        int ver = android.os.Build.VERSION.SDK_INT;

        if ((ver >= 9) || WallpaperHelper.isChooserSupported()) {
            if (!canSetWallpaper) { return; }

            String path = getPhotoPath(position);
            if (path != "") {
                fileUri = createWallpaperFile(position, canSetWallpaper);
                File file = new File(fileUri.getPath());

                fileUri = null;
                String filePath = file.getAbsolutePath();

                // Looks up an existing MediaStore row whose DATA column equals the copied file's
                // path, so a file the scanner already indexed is reused instead of inserted again.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{filePath}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) cursor.close();

                // Without a content Uri there is nothing to hand to the chooser, so nothing
                // happens.
                if (fileUri == null) { return; }

                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(fileUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Gives the app the user picks access to the content Uri it receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String title = getString(R.string.set_as_chooser_title);
                Intent chooser = Intent.createChooser(intent, title);
                // NEW_TASK lets the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (final ActivityNotFoundException e) {
                    // Fallback order: WallpaperHelper's own chooser if it has one, else setting
                    // the stream directly.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.openWallpaperChooser(this);
                        return;
                    }

                    try {
                        doLegacyWallpaper(position);
                    } catch (NullPointerException npe) {
                        // ignored
                    }
                }
            }
        } else {
            doLegacyWallpaper(position);
        }
    }

    /**
     * Sets the wallpaper directly by streaming the asset into WallpaperManager. The flag is raised
     * before the call, so the ACTION_WALLPAPER_CHANGED broadcast that follows shows the success
     * toast. On IOException the flag is cleared and a failure toast shows instead.
     */
    private void doLegacyWallpaper(int position) {
        String path = getPhotoPath(position);

        if (path != "") {
            try {
                wallpaperSetPending = true;
                final InputStream stream = getResources().getAssets().open(path);
                try {
                    WallpaperManager.getInstance(this).setStream(stream);
                } finally {
                    // Closing in finally releases the asset stream even when setStream throws.
                    stream.close();
                }
                getActivityTitleForAnalytics();
            } catch (final IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * -1 means not resolved yet; onCreate fills it once from ThemeResolver.
     */
    int themeId = -1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142359_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the key "material".
        return activityHelper.isParentReachable(this, "material");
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
     * Supplies one square thumbnail per entry of the photo_index_files array. A cell's position is
     * also the index used by getPhotoPath and sent to the detail activity, so both arrays are read
     * with the same positions.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
        private final LayoutInflater inflater;
        private Context context;
        private ImageLoader imageCache = null;
        Resources res;
        int layoutResId = R.array.Gallery142359_photo_index_files;
        String[] photoFiles;

        public ThumbnailAdapter(Context context) {
            res = getResources();
            photoFiles = res.getStringArray(layoutResId);
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageLoader.create(context);
        }

        @Override
        public int getItemCount() {
            // The count comes from the index array, not from photo_files.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                String photoFile = "Gallery142359/gallery_775316_717430_142359/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, photoFile);

                // The tag names the asset this ImageView is waiting for. On a cache hit the
                // drawable is set at once and the tag cleared; otherwise the load is left to
                // ImageLoadTask.
                holder.thumbnail.setTag(photoFile);
                BitmapDrawable d = imageCache.load(photoFile, imageLoadTask);
                if (d != null) {
                    holder.thumbnail.setImageDrawable(d);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        /**
         * One grid cell: a tap opens the detail screen, and a long press builds the context menu.
         * The menu listener is attached only when wallpaper or share is enabled.
         */
        public class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The size comes from onCreate, which sets it before the adapter is attached,
                    // so holders never see the initial 0.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();

                try {
                    // The detail class is looked up by name; if it is missing, the tap does
                    // nothing.
                    Class<?> childActivity = Class.forName("com.mivorio.dev717430.app775316.Gallery142359_Content");
                    Intent intent = new Intent(Gallery142359.this, childActivity);
                    // CLEAR_TOP brings back an existing detail instance in the back stack instead
                    // of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery142359.this, intent);
                } catch (ClassNotFoundException e) {
                    ;
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the item id and the action as the group id (1
                // wallpaper, 3 share); onContextItemSelected reads both back.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Dispatches on group id. Group 1 saves the position and sets the wallpaper now if write
     * permission is held. Otherwise it asks for the permission, with a rationale dialog first when
     * the system suggests one, and continues in onRequestPermissionsResult. Group 3 shares, group
     * 2 is consumed with no action, and any other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retValue = true;
        int menuItemIndex = item.getItemId();
        // -1 is the id of a menu item added without one, so it is not one of this activity's
        // entries.
        if (menuItemIndex == -1) {
            // Context menu item not valid
            retValue = super.onContextItemSelected(item);
        } else {
            Intent intent;

            switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    permissionRequestCode = 2;
                    pendingPosition = menuItemIndex;
    
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
    
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // The same listener
                                        // serves the other button, which falls to default and
                                        // requests nothing.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery142359.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            // Both buttons share okListener; only the positive one triggers the
                            // request.
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(rationale)
                                    .setPositiveButton(android.R.string.ok, okListener)
                                    .setNegativeButton(android.R.string.cancel, okListener)
                                    .create().show();
    
                        } else {
    
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
    
                    } else {
                        setWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    intent = null;
    
                    if (canShare) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String path = getPhotoPath(menuItemIndex);
                        if (path != "") {
                            // The asset path is appended to the provider authority, so the
                            // receiving app reads the photo through that provider; this branch
                            // asks for no storage permission.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
    
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                retValue = super.onContextItemSelected(item);
                break;
            }
        }
        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered first, so a wallpaper change during this activity's life can finish the
        // legacy flow.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1) {themeId = ThemeResolver.resolve(this);}
        setToolbarTitle(R.string.Gallery142359_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Sizing: start from a third of the shorter side, count how many fit across the width
            // rounding up, then split the width evenly. At 1080x1920: 360, 3 columns, 360 px. At
            // 1000x1920: 333, and 1000/333 = 3.003, so 4 columns of 250 px.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            double width = display.getWidth();
            double height = display.getHeight();

            thumbnailSize = Math.min((int)(width / 3), (int)(height / 3));
            spanCount = (int)(width / thumbnailSize);
            if ((double)spanCount < width / thumbnailSize) {
                ++spanCount;
            }
            thumbnailSize = (int)(width / spanCount);

            recyclerView.setHasFixedSize(true);
            // layoutType 1, the field's initial value, gives a grid of spanCount columns; 0 or any
            // other value gives a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this,spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this);
            if(layoutType==1) {
                // Spacing is added only for the grid layout.
                float spacing = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(adapter);
        }

        {
            AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = super.onOptionsItemSelected(item);

        return retVal;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Handles request code 2 from the wallpaper path and continues with pendingPosition only
        // if the first permission was granted. An empty result, as when the request is
        // interrupted, is ignored.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }

                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * thumbnailSize and spanCount are written in onCreate before the adapter and holders read
     * them.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int selectedIndex = -1;
    private int layoutType = 1;

    /**
     * Handles ACTION_WALLPAPER_CHANGED. It shows the toast only while the flag is raised and then
     * clears it, so later changes by other apps show nothing.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in the layout set here.
        setContentView(R.layout.photo_index_main);
    }

}
