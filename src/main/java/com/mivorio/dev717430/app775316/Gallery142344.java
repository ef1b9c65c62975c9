/*
 * Shows a grid of photo thumbnails read from the app's bundled assets, and lets the user open a
 * photo, share it, or set it as wallpaper from a long-press context menu. onCreate sizes square
 * thumbnails from the display, picks the layout manager and attaches the inner adapter, whose
 * holders register click and context-menu listeners. The context menu puts the action in the group
 * id and the photo position in the item id, and onContextItemSelected reads both back. Setting a
 * wallpaper may first ask for storage permission, keeping the position in pendingItemId until the
 * result arrives. It then copies the asset into the public Pictures folder, finds or inserts its
 * MediaStore row and offers an attach-data chooser, or writes the asset stream straight to
 * WallpaperManager, where the wallpaperSetPending flag and the registered receiver turn the
 * system's wallpaper-changed broadcast into a success toast.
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

/**
 * Gallery activity
 */
public class Gallery142344 extends MivorioActivity {

  protected RecyclerView.LayoutManager layoutManager;
  protected RecyclerView recyclerView;
  /**
   * Created in onCreate only when the recycler view is found in the layout, so it stays null
   * otherwise.
   */
  ThumbnailAdapter adapter;

  /**
   * Set to 2 just before each storage request; onRequestPermissionsResult acts only on that same
   * code.
   */
  int permissionRequestCode;
  /**
   * Position of the photo waiting to become the wallpaper while the permission prompt is open,
   * because the result arrives later in a separate callback.
   */
  private int pendingItemId;

  /**
   * A value of -1 means no theme has been resolved yet; onCreate resolves it once.
   */
  int themeId = -1;

  private int selectedIndex = -1;
  private boolean canSetWallpaper = !WallpaperSupport.isDisabled();   // False to disable the 'set as wallpaper' option for this activity
  private boolean canShare = true;  // Share context menu option
  /**
   * Set just before a direct WallpaperManager write and cleared when that write fails or when the
   * receiver reports the change, so the success toast only follows a write started here.
   */
  private boolean wallpaperSetPending = false;

  /**
   * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while this
   * activity exists.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  /**
   * Side of each square thumbnail in pixels; stays zero until onCreate measures the display.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;

  /**
   * Compared against RecyclerView.HORIZONTAL (0) and RecyclerView.VERTICAL (1), so the value 1
   * makes onCreate build a grid with spacing.
   */
  private int layoutType = 1;

  /**
   * Static, so every instance of this activity shares one helper.
   */
  private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    return (Gallery142344.parentChecker.isParentReachable(this, "material"));
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  protected boolean isDetailActivity() {
    return false;
  }

  /**
   * Provides the activity title for analytics purposes
   *
   * @return String containing the activity title
   */
  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery142344_activity_title);
  }

  /**
   * Provides the activity type for analytics purposes.
   *
   * @return String containing the activity type
   */
  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  /**
   * Handle the back button being pressed
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Handle an options menu item being selected.
   *
   * @param item Item selected by the user
   * @return True if the item has been handled, otherwise false
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Called when we're creating the activity
   *
   * @param savedInstanceState Activity state saved with onSaveInstanceState() call
   */
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The receiver must be registered here for the success toast to appear after a direct
    // wallpaper write.
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    this.registerReceiver(wallpaperReceiver, wallpaperFilter);

    // Only resolves the theme when no value has been set before this call.
    if (themeId == -1) {
      themeId = ThemeResolver.resolve(this);
    }
    setToolbarTitle(R.string.Gallery142344_activity_title);

    this.recyclerView = (RecyclerView) findViewById(R.id.recycler);

    // Everything that depends on the grid is skipped when the layout has no recycler view, which
    // leaves adapter null.
    if (recyclerView != null) {

      final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();

      // Starts from a third of the shorter side: a 1920 by 1080 landscape display gives min(640,
      // 360) = 360.
      this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

      // Dynamically determine column count based on screen width
      this.columnCount = display.getWidth() / this.thumbnailSize;
      // Rounds the column count up when the width is not an exact multiple: 1920 / 360 is 5 by
      // integer division but 5.33 as a double, so 6 columns, and the next step shrinks the size to
      // 1920 / 6 = 320 so the columns fill the width exactly.
      if (this.columnCount < ((double) display.getWidth() / (double) this.thumbnailSize)) {
        this.columnCount += 1;
      }

      // Recalculate thumbnail size so the grid fills the screen
      this.thumbnailSize = display.getWidth() / this.columnCount;

      // The RecyclerView's size does not depend on the adapter contents
      this.recyclerView.setHasFixedSize(true);

      // Choose a list or grid layout
      switch (this.layoutType) {
      // With the default layoutType of 1 the VERTICAL case runs, giving a grid with columnCount
      // columns; any other value falls back to a plain vertical list.
      case RecyclerView.HORIZONTAL:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      case RecyclerView.VERTICAL:
        this.layoutManager = new GridLayoutManager(this, this.columnCount);
        break;
      default:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      }

      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new ThumbnailAdapter(this);

      // Spacing is only added for the grid layout, matching the switch above.
      if (this.layoutType == RecyclerView.VERTICAL) {
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      }
      this.recyclerView.setAdapter(adapter);
    }

    // The ad area is loaded whether or not the recycler view was found.
    LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
    AdLoader.load(this, adLayout);
  }

  /**
   * Called when we need to prepare the options menu prior to display
   *
   * @param menu Menu for which we are preparing UI
   * @return True if we should display the menu otherwise false
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Called when the user selects a context menu item
   *
   * @param item Context menu item that the user is selecting
   * @return True if the item has been handled
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The item id holds the adapter position set in onCreateContextMenu and the group id holds the
    // action; getAdapterPosition gives -1 for an unbound holder, so such items go to the
    // superclass.
    boolean handled = true;
    int index = item.getItemId();
    if (index != -1) {
      switch (item.getGroupId()) {
      case 1: // Set as wallpaper
        if (canSetWallpaper) {
          // The code and the position are stored before any request so the asynchronous permission
          // result can finish the same wallpaper action.
          permissionRequestCode = 2;
          pendingItemId = index;
          boolean hasPermission = (ContextCompat.checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED);
          if (!hasPermission) {
            boolean needsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // When the system wants an explanation, the request is only made if the user taps OK;
            // Cancel closes the dialog and the wallpaper is not set.
            if (needsRationale) {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Gallery142344.this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        Gallery142344.this.permissionRequestCode);
                    break;
                  }
                }
              };
              android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
              builder.setMessage(message).setPositiveButton(android.R.string.ok, ocl).setNegativeButton(android.R.string.cancel, ocl).create().show();
            } else {
              ActivityCompat.requestPermissions(this,
                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  this.permissionRequestCode);
            }
          } else {
            // With permission already granted the wallpaper is set at once, without any prompt.
            this.setAsWallpaper(this.pendingItemId);
          }
        }
        break;
      // Group 2 is accepted and consumed without any action.
      case 2:
        break;
      // Shares the full-size asset through a content URI under the app's file provider authority,
      // with the asset path appended; no chooser is started when the position maps to an empty
      // entry.
      case 3: // Share
        if (canShare) {
          Intent chooseIntent = null;
          if (canShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String assetRelativePath = getAssetPath(index);
            if (assetRelativePath != "") {
              shareIntent.putExtra(Intent.EXTRA_STREAM,
                  Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetRelativePath));
              chooseIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
          }
          if (chooseIntent != null) {
            startActivity(chooseIntent);
          }
        }
        break;
      default:
        handled = super.onContextItemSelected(item);
        break;
      }
    } else {
      handled = super.onContextItemSelected(item);
    }
    return (handled);
  }

  /**
   * Only request code 2 is handled here; an empty grantResults array, as when the prompt is
   * dismissed, leaves the wallpaper unset without a message.
   */
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
    case 2: {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        this.setAsWallpaper(this.pendingItemId);
      }
      break;
    }
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  private Uri copyAssetToPictures(int index, boolean renameImage) {
    String assetRelativePath = getAssetPath(index);
    File imageFile = null;
    Uri imageUri = null;
    if (assetRelativePath != "") {
      AssetFileDescriptor fd = null;
      Uri assetUri = null;
      try {
        assetUri = Uri.parse(assetRelativePath);
        if (assetUri != null) {
          String fileName = assetUri.getLastPathSegment();
          // The extension is taken from the last dot, so "sunset.jpg" gives ".jpg"; with
          // renameImage true the target becomes "wallpaper.jpg", or a numbered variant of it.
          String extension = fileName.substring(fileName.lastIndexOf("."));
          String prefix = fileName;
          if (renameImage) {
            if (fileName != null && !"".equals(fileName)) {
              extension = fileName.substring(fileName.lastIndexOf("."));
              prefix = "wallpaper";
            } else {
              extension = ".jpg";
              prefix = "wallpaper";
            }
          } else {
            if (fileName != null && !"".equals(fileName)) {
              // Nothing to do
            } else {
              extension = ".jpg";
              prefix = "image";
            }
          }
          File sharePath;
          // The public-directory call exists from API level 8; older systems build the same
          // Pictures path from the storage root by hand.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            sharePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File.separator + "new goku wallpapers 4k");
          }
          else {
            sharePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                File.separator + "new goku wallpapers 4k");
          }  
          if (!sharePath.exists()) {
            sharePath.mkdirs();
          }

          String path = sharePath.getAbsolutePath();
          if (path != null) {
            path = uniqueFileUri(path, prefix, extension);
          }
          if (path != null) {
            imageUri = Uri.parse(path);
            if (imageUri != null) {
              imageFile = new File(imageUri.getPath());
            }
          }

          if (imageFile != null) {
            fd = this.getResources().getAssets().openFd(assetRelativePath);
            copyAssetStream(fd, imageFile);
            // Asks the media scanner to index the new file so it appears in gallery apps and in
            // MediaStore queries.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return (imageUri);
  }

  /**
   * Maps a grid position to a full-size asset path using a separate array from the one the adapter
   * shows thumbnails from; an empty entry yields an empty path, which callers treat as nothing to
   * do.
   */
  private String getAssetPath(int index) {
    String assetPath = "";
    String[] assetNames = this.getResources()
        .getStringArray(R.array.Gallery142344_photo_files);
    if (!"".equals(assetNames[index])) {
      assetPath = "Gallery142344/gallery_775316_717430_142344" + "/" + assetNames[index];
    }
    return (assetPath);
  }

  private static String uniqueFileUri(String path, String name, String extension) {
    String fullname = name + extension;
    File uniqueFile = new File(path, fullname);
    int count = 0;
    while (uniqueFile.exists()) {
      count++;
      fullname = name + count + extension;
      uniqueFile = new File(path, fullname);
    }
    return "file://" + path + File.separator + fullname;
  }

  /**
   * Either writes the asset straight to WallpaperManager on old systems without a chooser, or
   * copies it to Pictures, gets a MediaStore content URI for it and offers an attach-data chooser,
   * writing the stream directly only if no activity handles the chooser and no fallback exists.
   */
  private void setAsWallpaper(final int position) {
    Uri imageUri = null;
    String assetRelativePath;
    if (canSetWallpaper) {
      // Direct path: the stream is closed in the finally block whether or not setStream succeeds,
      // and a failure clears the pending flag and shows a toast.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
        assetRelativePath = getAssetPath(position);
        if (assetRelativePath != "") {
          try {
            this.wallpaperSetPending = true;
            InputStream is = this.getResources().getAssets().open(assetRelativePath);
            WallpaperManager wm = WallpaperManager.getInstance(this);
            try {
                wm.setStream(is);
            } finally {
                is.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            this.wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else {
        if (canSetWallpaper) {
          assetRelativePath = getAssetPath(position);
          if (assetRelativePath != "") {
            Uri copiedUri = copyAssetToPictures(position, canSetWallpaper);
            File file = new File(copiedUri.getPath());
            String filePath = file.getAbsolutePath();
            // Looks up an existing MediaStore row whose DATA column equals the copied file's path;
            // a row with id 57 gives a URI ending in images/media/57.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
              int ix = cursor.getColumnIndex(MediaStore.Images.Media._ID);
              int id = cursor.getInt(ix);
              imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The cursor is closed on both branches, whether or not a row was found.
            if (cursor != null) cursor.close();
            if (imageUri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(imageUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // The grants let the chosen app open the MediaStore URI even though it belongs to
              // this app's request.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent wallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try {
                startActivity(wallpaperIntent);
              } catch (ActivityNotFoundException activityNotFoundException) {
                // With no activity able to take the chooser, a helper fallback is preferred over
                // writing the stream directly.
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.openWallpaperChooser(this);
                } else {
                  try {
                    if (assetRelativePath != "") {
                      try {
                        // Same direct write as the old-system path, with the flag set first so the
                        // broadcast receiver can report success.
                        this.wallpaperSetPending = true;
                        InputStream is = this.getResources().getAssets().open(assetRelativePath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException e) {
                    // Do nothing
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Copies the asset in 8192-byte chunks until read returns -1; closing the buffered output stream
   * in finally flushes the last bytes, and any IOException is printed and rethrown to the caller.
   */
  private static void copyAssetStream(AssetFileDescriptor fd, File imageFile) throws IOException {
    BufferedInputStream inputStream = null;
    BufferedOutputStream outputStream = null;
    try {
      byte[] buffer = new byte[8192];
      inputStream = new BufferedInputStream(fd.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
      int length;
      while ((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw ioe;
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
        throw ioe;
      }
    }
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
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
    this.unregisterReceiver(wallpaperReceiver);
  }

  private final class WallpaperChangeReceiver extends BroadcastReceiver {

    /**
     * Runs on every wallpaper change, but only shows the toast and clears the flag when a write
     * from this activity is pending.
     */
    public void onReceive(Context context, Intent intent) {
      if (Gallery142344.this.wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery142344.this.wallpaperSetPending = false;
      }
    }
  }

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  /**
   * Supplies one cell per entry of the thumbnail array, building each asset path under the gallery
   * folder and asking the image loader for a drawable, which is shown at once when available.
   */
  public final class ThumbnailAdapter extends RecyclerView.Adapter {
    private Context context;
    private final LayoutInflater inflater;
    int photoArrayId;
    Resources resources;
    String[] photoNames;
    private ImageLoader imageLoader = null;

    public ThumbnailAdapter(Context context) {
      this.photoArrayId = R.array.Gallery142344_photo_index_files;
      this.resources = Gallery142344.this.getResources();
      this.photoNames = resources.getStringArray(photoArrayId);
      this.context = context;
      inflater = LayoutInflater.from(context);
      this.imageLoader = ImageLoader.create(context);
    }

    public final int getItemCount() {
      return photoNames.length;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
      final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
      if (holder != null && holder.thumbnail != null) {
        // Same asset folder as getAssetPath, but names come from the thumbnail array.
        String photoNameWithPath = "Gallery142344/gallery_775316_717430_142344" + "/" + this.photoNames[position];

        ImageLoadTask callback = new ImageLoadTask(holder.thumbnail, photoNameWithPath);
        // The tag records the path the view is waiting for; it is cleared once the loader returns
        // a drawable straight away.
        holder.thumbnail.setTag(photoNameWithPath);
        BitmapDrawable smallIcon = imageLoader.load(photoNameWithPath, callback);
        if (smallIcon != null) {
          holder.thumbnail.setImageDrawable(smallIcon);
          holder.thumbnail.setTag(null);
        }
      }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
      // Inflated with the parent for correct layout parameters but not attached, as RecyclerView
      // attaches it itself.
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
      return new ThumbnailHolder(view);
    }

    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      public ThumbnailHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // The context menu listener is only set when at least one of the two menu options is
        // enabled.
        if (Gallery142344.this.canSetWallpaper || Gallery142344.this.canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }
        this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Makes every thumbnail a square of the size computed in onCreate, so the columns fill
          // the screen width.
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Gallery142344.this.thumbnailSize, Gallery142344.this.thumbnailSize);
          this.thumbnail.setLayoutParams(params);
        }
      }

      /**
       * Opens the detail activity, loaded by class name, with the tapped position as
       * "index_position"; if the class cannot be found the click does nothing.
       */
      public final void onClick(View v) {
        int position = getAdapterPosition();
        try {
          Class<?> detailActivity = Class.forName("com.mivorio.dev717430.app775316.Gallery142344_Content");
          Intent launchIntent = new Intent(Gallery142344.this, detailActivity);
          launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          launchIntent.putExtra("index_position", position);
          IntentLauncher.launch(Gallery142344.this, launchIntent);
        } catch (ClassNotFoundException e) {
        }
      }

      /**
       * Adds wallpaper as group 1 and share as group 3, each with the adapter position as item id,
       * which is the encoding onContextItemSelected expects.
       */
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int index = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery142344.this.canSetWallpaper) {
          menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
        }
        if (Gallery142344.this.canShare) {
          menu.add(3, index, 0, R.string.photo_context_menu_share);
        }
      }
    }

  }
}
