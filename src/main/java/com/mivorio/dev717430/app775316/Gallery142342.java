/*
 * Shows a grid of thumbnails built from bundled image assets and lets the user open a photo, set
 * it as wallpaper or share it. PhotoAdapter reads thumbnail names from a string array and binds
 * them through ImageLoader, and a long press opens a context menu whose group 1 and group 3
 * entries reach setAsWallpaper and shareIndex. Setting a wallpaper first asks for storage write
 * permission, keeping the chosen position in selectedItemId so onRequestPermissionsResult can
 * resume. It then copies the asset into the public Pictures folder, finds or inserts its
 * MediaStore row and offers an ATTACH_DATA chooser, or falls back to writing the asset straight
 * through WallpaperManager. wallpaperPending links that direct write to WallpaperReceiver, which
 * is registered in onCreate and unregistered in onDestroy.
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

public class Gallery142342 extends MivorioActivity {

    /**
     * Request code used by the rationale dialog's positive button; onContextItemSelected sets it
     * to 2 first, so the result reaches case 2 of onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the item picked for wallpaper, kept across the asynchronous permission
     * request so onRequestPermissionsResult knows which asset to use.
     */
    private int selectedItemId;

    /**
     * Shared by all instances of the activity; only isParentReachable uses it.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it once.
     */
    int themeId = -1;

    private int pendingIndex = -1;

    /**
     * Fixed when the activity is built; it gates the wallpaper menu entry, the menu handler and
     * setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;



    /**
     * Set true just before WallpaperManager.setStream and cleared on IOException or by the
     * receiver after its toast. The chooser path never sets it, so wallpapers applied through
     * another app get no success toast here.
     */
    private boolean wallpaperPending = false;
    /**
     * Paired registration: registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate before the adapter
     * exists; PhotoViewHolder reads it when sizing each cell.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;


    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;



    private Uri copyAssetToGallery(int key, boolean isWallpaper) {
        Uri uri = null;

        String file = getAssetPath(key);
        if (file != "") {
            uri = Uri.parse(file);
        } else {
            return null;
        }

        if (uri != null) {
            String name = uri.getLastPathSegment();
            String nameOnly, nameExt;
            File directory;

            // The extension runs from the last dot and includes it, so "a/b/sky.png" gives ".png".
            nameExt = name.substring(name.lastIndexOf("."));

            if (isWallpaper) {
                if (name == null || "".equals(name)) {

                    nameExt = ".jpg";

                    nameOnly = "wallpaper";
                } else {

                    nameExt = name.substring(name.lastIndexOf("."));

                    nameOnly = "wallpaper";
                }
            } else {
                if (name == null || "".equals(name)) {

                    nameExt = ".jpg";
                    nameOnly = "image";
                } else {
                    nameOnly = name;
                }
            }
            directory = null;
            // FROYO and later ask the platform for the Pictures directory; older versions build
            // the same path from the external storage root. Both end in the same subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
            } else {
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
            }
            // Creates the folder and any missing parents the first time a copy is made.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File f = null;
            String imagePath = directory.getAbsolutePath();
            if (imagePath != null) {
                imagePath = uniqueFilePath(imagePath, nameOnly, nameExt);
            }
            if (imagePath != null) {
                uri = Uri.parse(imagePath);
                if (uri != null) {
                    f = new File(uri.getPath());
                }
            } else {
                uri = null;
            }
            if (f != null) {
                try {
                    // openFd reads the entry from the app's assets; copyStream closes both streams
                    // whether or not the copy succeeds.
                    copyStream(getResources().getAssets().openFd(file), f);

                    // The scan request lets MediaStore index the new file, which setAsWallpaper
                    // then looks up by its path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return uri;
        }

        return null;
    }

    /**
     * Maps an index into the photo_files array to a path inside this activity's asset folder.
     * Returns "" when that entry is empty, and an index past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery142342_photo_files);
        if (!"".equals(fileNames[index])) {
            return "Gallery142342" + "/" + "gallery_775316_717430_142342" + "/" + fileNames[index];
        } else {
            return "";
        }
    }

    private static String uniqueFilePath(String path, String nameOnly, String extension) {
        String name = nameOnly + extension;
        File f = new File(path, name);

        int iter = 0;
        while (f.exists()) {
            iter++;
            name = nameOnly + iter + extension;
            f = new File(path, name);
        }
        return "file://" + path + File.separator + name;
    }

    /**
     * Copies the whole asset through an 8 KiB buffer. IOExceptions are logged and rethrown to the
     * caller, and the finally block closes the source and then the target.
     */
    private static void copyStream(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream source = null;
        OutputStream target = null;

        try {
            final byte[] buffer = new byte[8 * 1024];
            int nRead;

            source = new BufferedInputStream(afd.createInputStream());
            target = new BufferedOutputStream(new FileOutputStream(dest));

            // read returns -1 at end of stream; writing exactly nRead bytes keeps the last partial
            // buffer from being padded.
            while ((nRead = source.read(buffer)) != -1) {
                target.write(buffer, 0, nRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (target != null) {
                    target.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper reports chooser support, it copies the
     * asset to the gallery, gets a content Uri for it and offers an ATTACH_DATA chooser. If no
     * activity can take that intent, it uses WallpaperHelper's fallback or writes the asset
     * straight to WallpaperManager. On other devices it goes directly to the WallpaperManager
     * write below.
     */
    private void setAsWallpaper(int i) {
        String imageFile;
        Uri uri = null;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                if (!wallpaperEnabled) {
                    return;
                }
                imageFile = getAssetPath(i);
                if (imageFile == "") {
                    return;
                }
                Uri fileUri = copyAssetToGallery(i, wallpaperEnabled);
                File f = new File(fileUri.getPath());
                String path = f.getAbsolutePath();
                Cursor cursor = getContentResolver().query(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{android.provider.MediaStore.Images.ImageColumns._ID},
                        android.provider.MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{path}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (f.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                }
                if (cursor != null) cursor.close();

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent itself, not to the inner ATTACH_DATA
                    // intent.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.openWallpaperChooser(this);
                        } else {
                            try {
                                if (imageFile == "") {
                                    return;
                                }
                                try {
                                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED
                                    // broadcast caused by the write finds it true and shows the
                                    // success toast.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(imageFile);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException npe) {
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            }
            // Direct path: streams the asset into WallpaperManager without copying it to storage
            // or touching MediaStore.
            imageFile = getAssetPath(i);
            if (imageFile == "") {
                return;
            }
            try {
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(imageFile);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setStream(is);
                } finally {
                    is.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the asset through the app's FileAssetProvider content Uri, whose path is the asset
     * path, so nothing is copied to storage first. The MIME type is always image/jpeg. No chooser
     * starts when sharing is disabled or the asset entry is empty.
     */
    private void shareIndex(int index) {
        Intent chooser = null;
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String imageFile = getAssetPath(index);
            if (imageFile != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + imageFile));
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        if (chooser != null) {
            startActivity(chooser);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery142342_activity_title);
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
     * The menu item id carries the adapter position set in onCreateContextMenu. Group 1 handles
     * wallpaper, group 3 handles share, and group 2 is consumed with no action. An id of -1, which
     * getAdapterPosition returns when there is no position, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem contextItem) {
        int itemId = contextItem.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(contextItem);
        }
        switch (contextItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Both values are stored before any permission request, because the grant
                    // arrives later in onRequestPermissionsResult rather than here.
                    pendingRequestCode = 2;
                    selectedItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The rationale dialog appears when Android reports that an explanation
                        // should be shown. Only its OK button requests permission; Cancel does
                        // nothing and leaves selectedItemId as it was.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            DialogInterface.OnClickListener permissionAlertClicked = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery142342.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, permissionAlertClicked)
                                    .setNegativeButton(android.R.string.cancel, permissionAlertClicked)
                                    .create()
                                    .show();

                        } else {
                            // The literal 2 matches pendingRequestCode and case 2 of
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set at once for the
                        // stored position.
                        setAsWallpaper(selectedItemId);
                    }
                }
                return true;

            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    shareIndex(itemId);
                }
                return true;
            default:
                return super.onContextItemSelected(contextItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else so a wallpaper change at any point in this activity's
        // life can reach wallpaperReceiver.
        registerReceiver(this.wallpaperReceiver, intentFilter);
        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery142342_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Starts from a third of the shorter side, then rounds the column count up and spreads
            // the width evenly. On a 1000×1800 screen: min(333, 600) = 333; 1000 / 333 = 3, and 3
            // < 3.003, so there are 4 columns of 250 px. On a 1080×1920 screen it divides exactly
            // into 3 columns of 360 px.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item size does not depend on adapter contents, so RecyclerView can skip re-measuring
            // itself when items change.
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

            if (layoutType == 1) {
                // Spacing of 4.0 is handed to GridSpacingDecoration and applies only in grid mode.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);

        }



        // The ad loads even when the layout has no recycler view.
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate; skipping it would leak the receiver past the
        // activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Case 2 resumes the wallpaper action for the stored position only when the first result is a
     * grant. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        // The layout must provide the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives wallpaper-changed broadcasts and confirms a pending wallpaper change to the user.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toasts only for changes this activity started through the direct write, then clears
            // the flag so a later change from another app stays silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Reads thumbnail names once from photo_index_files, while full images come from photo_files
     * through getAssetPath. The same position indexes both arrays, so their entries line up by
     * order.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private Context context;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        int arrayId = R.array.Gallery142342_photo_index_files;
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(arrayId);


        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.create(context);
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            String path;
            ImageLoadTask task;

            if (viewHolder != null && viewHolder.thumbnail != null) {
                // The path is stored as the view's tag while its image loads. When ImageLoader
                // returns a bitmap at once, the image is shown and the tag is cleared.
                path = "Gallery142342" + "/" + "gallery_775316_717430_142342" + "/" + fileNames[position];

                task = new ImageLoadTask(viewHolder.thumbnail, path);
                viewHolder.thumbnail.setTag(path);
                BitmapDrawable bitmap = imageLoader.load(path, task);
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmap);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from the grid entry layout without attaching it, since
            // RecyclerView adds it to the parent itself.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(root);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                // The context menu listener is registered only when at least one of its two
                // actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of thumbnailSize on each side, so the grid columns fill
                    // the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                // The position goes to the content activity as index_position, and CLEAR_TOP
                // reuses an existing instance of it. If the class cannot be loaded, the click does
                // nothing.
                int position = getAdapterPosition();

                // Launch the photo view activity
                Intent intent;
                Class<?> clazz;
                try {
                    clazz = Class.forName("com.mivorio.dev717430.app775316.Gallery142342_Content");
                    intent = new Intent(Gallery142342.this, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery142342.this, intent);
                } catch (ClassNotFoundException ex) {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the item id, and groups 1 and 3 match the cases in
                // onContextItemSelected.
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
