/*
 * Shows a grid of image thumbnails read from the app's assets and lets the user open, share or set
 * one as wallpaper. PhotoAdapter fills the RecyclerView from a thumbnail list; tapping a cell
 * opens a detail activity, and long-pressing builds a context menu whose item id is the adapter
 * position and whose group id picks the action. A wallpaper request first makes sure write-storage
 * permission is granted, holding the position in pendingItemId across the asynchronous request.
 * applyWallpaper then streams the asset to WallpaperManager, or copies it to the Pictures folder,
 * registers it with MediaStore and offers a "Set as" chooser. The wallpaperPending flag is shared
 * with a broadcast receiver that toasts once the system reports the wallpaper change.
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
 * An activity showing a grid of photo thumbnails, with context menu options
 * to set a photo as wallpaper or to share it.
 */
public class Gallery142358 extends MivorioActivity
{
	/**
	 * -1 means the theme id has not been resolved yet; onCreate replaces it with the activity's
	 * theme.
	 */
	int themeId = -1;
	/**
	 * Static helper shared by every instance of this activity; here it only answers
	 * isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper sharedHelper = new MivorioActivity.ActivityHelper();
    private int selectedIndex = -1;
    /**
     * Set to 2 just before asking for storage permission; the rationale dialog's OK button reads
     * it, and onRequestPermissionsResult matches the same value.
     */
    int permissionRequestCode;
	/**
	 * Adapter position of the item whose wallpaper option was chosen, kept so the permission
	 * callback can still pass it to applyWallpaper after the system dialog returns.
	 */
	private int pendingItemId;

    /**
     * true if we should display a wallpaper option, false otherwise
     */
    private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
    /**
     * Together with canSetWallpaper this decides whether thumbnails get a context menu at all and
     * which entries it contains.
     */
    private boolean canShare = true;
	/**
	 * Set true right before WallpaperManager.setStream and cleared on IOException or by the
	 * receiver after its toast, so the success toast follows only a setStream attempt from this
	 * activity; the chooser path never sets it.
	 */
	private boolean wallpaperPending = false;
	/**
	 * One instance is kept so that onDestroy can unregister exactly the receiver onCreate
	 * registered.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Both values are computed in onCreate before the adapter exists; the view holder reads
	 * thumbnailSize and GridLayoutManager takes columnCount as its span count.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
	 * list.
	 */
	private int layoutType = 1;
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	//region Copy/Wallpaper Support
    /**
     * Save a copy of the referenced image in the Pictures directory
     *
     * @param index the image index to export
     * @return The {@link Uri} reference to the image
     */
    private Uri exportToPictures(int index, boolean asWallpaper) {

        // An empty string comes back when the photo_files entry for this index is empty, and then
        // the method returns null.
        String path = getAssetPath(index);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {

                // The extension keeps the dot: "sunset.png" gives ".png".
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));

                String outfile = fileName;

                // wallpaper exports are always named "wallpaper"
                if (asWallpaper) {
                    // For wallpaper exports the base name becomes "wallpaper" and only the source
                    // extension is kept, with ".jpg" used when there is no file name.
                    if (fileName == null || "".equals(fileName)) {
                        outfile = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        outfile = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        outfile = "image";
                        extension = ".jpg";
                    }
                }

                // create the Pictures directory, if needed
                File workingDir;
                // API 8 and later ask the platform for the public Pictures folder; older builds
                // assemble the same path from the storage root. Both add the same fixed
                // sub-folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    workingDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {

                    workingDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "new goku wallpapers 4k");
                }
                // mkdirs also creates any missing parent folders.
                if (!workingDir.exists()) {
                    workingDir.mkdirs();
                }

                // Find a unique path for the file - don't overwrite any that already exist
                File newFile = null;

                String uniquePath = workingDir.getAbsolutePath();

                if (uniquePath != null) {
                    uniquePath = uniqueFilePath(uniquePath, outfile, extension);
                }

                if (uniquePath != null) {
                    // The Uri is reused: it is the value returned to the caller and the target of
                    // the media-scanner broadcast, while its path gives the File to write.
                    uri = Uri.parse(uniquePath);
                    if (uri != null) {
                        newFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                // copy the asset to the target file
                if (newFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws FileNotFoundException, which the catch
                        // below handles as an IOException.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(path);
                        copyStream(fileDescriptor, newFile);

                        // include in the Media list
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        // After a failed copy the Uri is still returned, so callers cannot rely on
                        // the file existing.
                        e.printStackTrace();
                    }
                }

                return uri;

            }
        }
        return null;
    }

    /**
     * Maps a gallery position to the asset-relative path of the full image in the photo_files
     * array, e.g. entry "a.jpg" gives "Gallery142358/gallery_775316_717430_142358/a.jpg". An empty
     * entry yields "", and an index past the array end throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        Resources res = getResources();
        String path = "";
        String[] files = res.getStringArray(R.array.Gallery142358_photo_files);

        if (!"".equals(files[index])) {
            path = "Gallery142358" + "/gallery_775316_717430_142358/" + files[index];
        }

        return path;
    }

    private static String uniqueFilePath(String workingDir, String targetFileName, String ext) {
        String fileName = targetFileName + ext;

        File checkFile = new File (workingDir, fileName);
        int n = 0;
        while (checkFile.exists() ) {
            fileName = targetFileName + ++n + ext;
            checkFile = new File (workingDir, fileName);
        }

        return "file://" + workingDir + File.separator + fileName;

    }

    /**
     * Save the referenced asset to the file location, overwriting any located there
     */
    private static void copyStream(AssetFileDescriptor uri, File targetFile) throws IOException {
        // Copies the asset in 8 KB chunks; FileOutputStream truncates an existing target. Errors
        // are printed and rethrown, and both streams are closed in finally.
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(uri.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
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
     * Attempt to set the wallpaper to the resource at the index position provided
     *
     * @param index position to set
     */
    private void applyWallpaper(int index) {
        // Two routes: before API 9, when WallpaperHelper reports no chooser support, the asset is
        // streamed straight into WallpaperManager; otherwise it is exported, given a MediaStore
        // content Uri and handed to a "Set as" chooser.
        Uri uri = null;
        String path = "";


        if (canSetWallpaper) {
            // Use either the WallpaperManager directly (<2.3) or the "Set as" chooser
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                // apply the asset through the WallpaperManager
                if (canSetWallpaper) {
                    path = getAssetPath(index);
                    if (path != "") {
                        try {
                            // Raised before setStream because the system's wallpaper-changed
                            // broadcast can arrive before this method returns.
                            wallpaperPending = true;
                            InputStream imageStream = getResources().getAssets().open(path);
                            WallpaperManager wlpManager = WallpaperManager.getInstance(this);
                            try {
                                wlpManager.setStream(imageStream);
                            } finally {
                                imageStream.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {

                    // get the base asset path in order to play around with it
                    if (canSetWallpaper) {
                        path = getAssetPath(index);
                        if (path != "") {
                            // export the asset so it can be handed to "Set as"
                            Uri exportedUri = exportToPictures(index, canSetWallpaper);
                            File newFile = new File(exportedUri.getPath());

                            // The absolute path is what MediaStore stores in its DATA column, so
                            // it is the key for the lookup below.
                            String newFilePath = newFile.getAbsolutePath();

                            // reuse the media database entry if the file is already known,
                            //  otherwise add it to the media database

                            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{newFilePath}, null);
                            // A matching row means the file is already indexed; its _ID gives a
                            // content Uri such as ".../images/media/42".
                            if (cursor != null && cursor.moveToFirst()) {

                                // fetch the expected ID and build a URI...
                                int imageStoreID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageStoreID));
                            } else {
                                // Only a file the export actually created is inserted, with just
                                // its DATA path set; insert returns the new row's Uri or null.
                                if (newFile.exists()) {
                                    // add the file to the media database
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.DATA, newFilePath);
                                    uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                            }
                            // The cursor is closed on both branches once the Uri has been worked
                            // out.
                            if (cursor != null) cursor.close();

                            if (uri != null) {
                                // ACTION_ATTACH_DATA with an image type lists the apps that accept
                                // an image as wallpaper or contact photo; the grant flags let the
                                // chosen app open the content Uri.
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(uri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                // NEW_TASK is added to the chooser intent, not to the inner
                                // intent.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();

                                try {
                                    startActivity(chooser);
                                } catch (ActivityNotFoundException e) {

                                    // fall back to the wallpaper chooser or the WallpaperManager
                                    if (WallpaperHelper.hasFallback()) {
                                        WallpaperHelper.openWallpaperChooser(this);
                                    } else {
                                        try {
                                            // path still holds the asset path read before the
                                            // export, so the original asset, not the exported
                                            // copy, is streamed.
                                            if (path != "") {
                                                try {
                                                    wallpaperPending = true;
                                                    // use the WallpaperManager to apply the asset
                                                    InputStream imageStream = getResources().getAssets().open(path);
                                                    WallpaperManager wlpManager = WallpaperManager.getInstance(this);
                                                    try {
                                                        wlpManager.setStream(imageStream);
                                                    } finally {
                                                        imageStream.close();
                                                    }
                                                    getActivityTitleForAnalytics();
                                                } catch (IOException ex) {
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
            }
        }
    }
    //endregion

    // region Lifecycle Hooks
    public void onBackPressed() {
        super.onBackPressed();
    }

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isSuperMenu = super.onCreateOptionsMenu(menu);

		return isSuperMenu;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
	 * the action: 1 wallpaper, 3 share, 2 nothing. An id of -1 or any other group goes to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id != -1) {

			// adopt the index position as the imageID
			switch (item.getGroupId()) {

				case 1:
					if (canSetWallpaper) {
						// setting the wallpaper requires write permission

						// check for permission
						permissionRequestCode = 2;
						// Stored before the permission check so the asynchronous callback can
						// resume with the same item.
						pendingItemId = id;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

							// When Android asks for an explanation, a dialog is shown first; only
							// OK requests the permission, and Cancel falls through the switch and
							// does nothing.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String alertMessage = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener diListener = new DialogInterface.OnClickListener() {

									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {

											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery142358.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(alertMessage)
										.setPositiveButton(android.R.string.ok, diListener)
										.setNegativeButton(android.R.string.cancel, diListener)
										.create()
										.show();
							} else {

								// request the permission
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else {
							// Permission already held, so the wallpaper is applied immediately
							// with no callback.
							applyWallpaper(pendingItemId);
						}
					}
					result = true;
					break;

				case 2:
					break;

				case 3:
					// Share the item
					if (canShare) {
						Intent intent = null;
						if (canShare) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							// The share uses the full-image list, not the thumbnail list, and
							// addresses the asset through the app's FileAssetProvider authority;
							// the MIME type is always image/jpeg. An empty entry leaves intent
							// null, so nothing starts.
							String path = getAssetPath(id);
							if (path != "") {
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path));
								intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}

						if (intent != null) {
							// perform the share
							startActivity(intent);
						}
					}
					break;


				default:
					result = super.onContextItemSelected(item);
			}

		} else {
			result = super.onContextItemSelected(item);
		}


		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered right after super.onCreate so a wallpaper change is caught
		// for the whole life of the activity.
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1) {
			// ThemeResolver only runs while themeId still holds its -1 marker.
			themeId = ThemeResolver.resolve(this);
		}


		setToolbarTitle(R.string.Gallery142358_activity_title);

		// Everything below depends on the layout containing the recycler; without it the grid is
		// not set up, though the ad area is still loaded.
		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

		if (recyclerView != null) {
			// Worked example: a 1000x1800 display gives min(333, 600) = 333; 1000/333 = 3 columns,
			// but 3 < 3.003 so 4 columns; then 1000/4 = 250 px per cell. A 1080-wide portrait
			// display gives 360, 3 columns exactly, and stays 360.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// start from a third of the smaller screen dimension
			thumbnailSize = Math.min( (display.getWidth() / 3), (display.getHeight() / 3));

			columnCount = display.getWidth() / thumbnailSize;

			// add one if we are short on columns...
			if (columnCount < (double) display.getWidth() / (double)thumbnailSize) {
				columnCount++;
			}

			// now that we know how many columns, adjust the size to "fill the row"
			thumbnailSize = display.getWidth() / columnCount;

			// Cell size is fixed per screen, so RecyclerView may skip measuring itself again when
			// items change.
			recyclerView.setHasFixedSize(true);
			// choose the layout manager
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

			// The adapter is created after thumbnailSize is final, because each new view holder
			// reads it.
			adapter = new PhotoAdapter(this);

			if (layoutType == 1) {
			    // GridSpacingDecoration is added only for the grid layout, with 4.0f as its
			    // spacing argument.
			    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);

		}

        // AdLoader.load receives the activity and the contentAdLayout container, which may be null
        // if the layout lacks it.
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.load(this, layout);

	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED, which the system sends for any wallpaper change, hence
	 * the pending-flag check.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		private WallpaperSetReceiver() {
		}

		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				// Cleared after one toast so later changes from elsewhere stay silent.
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// grantResults is empty when the request is interrupted, so the length check comes
				// before reading the first entry.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingItemId);
				}
				break;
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
    // endregion

	@Override
	protected void setContentView() {
        // The layout set here must provide R.id.recycler and R.id.contentAdLayout, which onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared helper with the "material" argument.
		return sharedHelper.isParentReachable(this, "material");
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
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142358_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Assigned in onCreate only when the recycler view exists.
	 */
	PhotoAdapter adapter;

	/**
	 * Adapter for the photo thumbnails
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;
		private final LayoutInflater inflater;
		String[] photoFiles;
		private ImageLoader imageCache = null;
		Resources resources;
		int photoArrayRes = R.array.Gallery142358_photo_index_files;

		public PhotoAdapter(Context context) {

			this.resources = Gallery142358.this.getResources();
			// The thumbnail list is read once at construction; getItemCount returns its length.
			this.photoFiles = resources.getStringArray(this.photoArrayRes);
			this.context = context;
			this.inflater = LayoutInflater.from(context);

			// The ImageLoader is created once per adapter and consulted for each bound thumbnail.
			this.imageCache = ImageLoader.create(context);
		}

		public final int getItemCount() {
			return photoFiles.length;
		}
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

			View view = null;
			LayoutInflater vendorInflate = LayoutInflater.from(parent.getContext());
				view = vendorInflate.inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder)holder;
			if (vh != null && vh.thumbnail != null) {
				// The view's tag is set to the asset path before loading, and the ImageLoadTask is
				// given the same view and path.
				String thumbImagePath = "Gallery142358" + "/gallery_775316_717430_142358/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(vh.thumbnail, thumbImagePath);
				vh.thumbnail.setTag(thumbImagePath);

				BitmapDrawable cachedImage = imageCache.load(thumbImagePath, task);
				// When load returns a cached drawable it is shown at once and the tag cleared;
				// otherwise the image is left to the loader and task.
				if (cachedImage != null) {
					vh.thumbnail.setImageDrawable(cachedImage);
					// flag rendering done
					vh.thumbnail.setTag(null); // do not reload
				}
			}
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			public PhotoViewHolder(View v) {
				super(v);

				v.setOnClickListener(this);
				// Without either option no context menu listener is attached, so a long press
				// opens nothing.
				if (canSetWallpaper || canShare) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is a square of the size computed in onCreate, sized with
                    // LinearLayout parameters.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

			}

			ImageView thumbnail = null;

			@Override
			public final void onClick(View v) {
				int position = getAdapterPosition();
				Class<?> contentClass;

				// launch the Gallery142358_Content activity
				try {
					// The detail activity is resolved by name at runtime; if the class is absent
					// the tap does nothing. CLEAR_TOP and the "index_position" extra tell it which
					// photo to show.
					contentClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142358_Content");
					Intent i = new Intent(Gallery142358.this, contentClass);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("index_position", position);
					IntentLauncher.launch(Gallery142358.this, i);
				} catch (ClassNotFoundException e) {
/* if we can't find the content activity, then there's no point in continuing... */
                }
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, and groups 1 and 3 mark wallpaper and
				// share; onContextItemSelected reads both values back.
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
}
