package com.mivorio.dev717430.app775316;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
 * The photo index activity
 */
public class Gallery142343 extends MivorioActivity {

	private static MivorioActivity.ActivityHelper appHelper = new MivorioActivity.ActivityHelper();

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	int storagePermissionRequestCode;

	private int lastSelectedIndex;

	int themeId = -1;
	private int savedPosition = -1;

	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	/**
	 * Save an image from the APK assets folder to the Pictures directory
	 *
	 * @param itemId the ID of the image to save
	 * @param forWallpaper if true, file will be given a suitable name for setting as a device wallpaper
	 * @return a Uri reference to the new file
	 */
	private Uri saveImageToPictures(int itemId, boolean forWallpaper) {
		File file = null;
		Uri uri = null;
		String assetName = getAssetPath(itemId);
		if(assetName != ""){
			uri = Uri.parse(assetName);
			if(uri != null) {
				String lastSegment = uri.getLastPathSegment();
				String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
				String fileName = lastSegment;
				// Wallpaper copies use the base name "wallpaper" with the asset's extension. For
				// example, "x.png" is saved as "wallpaper.png", or as "wallpaper1.png" when that
				// name is taken.
				if (forWallpaper) {
					if (lastSegment != null && !"".equals(lastSegment)) {
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (lastSegment == null || "".equals(lastSegment)) {
						fileName = "image";
						extension = ".jpg";
					}
				}

				File pictures;
				// getExternalStoragePublicDirectory exists only from API 8. Older versions build
				// the Pictures path by hand under external storage.
				if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.FROYO){
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
				}
				else{
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
				}

				if (!pictures.exists()) {
					//noinspection ResultOfMethodCallIgnored
					pictures.mkdirs();
				}
				String folderPath = pictures.getAbsolutePath();
				Uri fileUri = null;
				if (folderPath != null) {
					String newUri = buildUniqueFileUri(folderPath, fileName, extension);
					if(newUri != null) {
						fileUri = Uri.parse(newUri);
						if (fileUri != null) {
							file = new File(fileUri.getPath());
						}
					}
				}
				if(file != null) {
					AssetFileDescriptor descriptor;
					try {
						// openFd needs an asset stored uncompressed in the APK. If it is not, it
						// throws an IOException, and the IOException is only printed here.
						descriptor = getResources().getAssets().openFd(assetName);
						copyAssetToFile(descriptor, file);
						// The scan broadcast lets the media store index the copied file.
						// setAsWallpaper then looks it up by its DATA path. An IOException is only
						// printed, and the Uri is still returned even if the file was not written.
						Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						sendBroadcast(intentScan);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return fileUri;
			}
		}
		return null;
	}

	/** 
	 * Get the full path to an asset file
	 * @param componentId the image resource ID
	 * @return the full path to the image file
	 */
	private String getAssetPath(int componentId) {
		Resources resources = getResources();
		int fileIndexArrayId = R.array.Gallery142343_photo_files;
		String[] photoNames = resources.getStringArray(fileIndexArrayId);
		// componentId must be a valid index into photo_files. An empty entry returns "", which
		// callers treat as "no asset".
		return !"".equals(photoNames[componentId]) ? "Gallery142343/gallery_775316_717430_142343/" + photoNames[componentId] : "";
	}

	/**
	 * Construct a unique filename for a new image file, checking existing files and adding a numeric suffix if needed.
	 *
	 * @param folderPath the absolute path to the file save folder
	 * @param name       the desired file name (without extension)
	 * @param extension  the desired file extension
	 * @return the unique file Uri
	 */
	private static String buildUniqueFileUri(String folderPath, String name, String extension) {
		int n = 0;
		String fileName = name + extension;
		File file = new File(folderPath, fileName);
		while (file.exists()) {
			n++;
			fileName = name + n + extension;
			file = new File(folderPath, fileName);
		}
		return ContentResolver.SCHEME_FILE + "://" + folderPath + File.separator + fileName;
	}

	/**
	 * Copy an asset to a file, used for writing files from the APK package assets folder to the SD card
	 *
	 * @param descriptor the AssetFileDescriptor representing the source file
	 * @param file       the output File, where the asset will be copied to
	 * @throws IOException if an error occurs
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
		InputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			// Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, and
			// any IOException is printed and rethrown to the caller.
			byte[] buffer = new byte[8192];
			int n;
			inputStream = new BufferedInputStream(descriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			while ((n = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Create an image file on the SD card and set as wallpaper.
	 *
	 * @param componentId the image resource ID
	 */
	private void setAsWallpaper(int componentId) {
		if (wallpaperEnabled) {
			// Before Gingerbread, when WallpaperHelper cannot set the wallpaper directly, the
			// asset stream goes straight to WallpaperManager with no copy to external storage.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
				String assetName = getAssetPath(componentId);
				if (assetName != "") {
					try {
						// Set before setStream so WallpaperChangedReceiver shows the success toast
						// for this change. It is reset on failure so a later, unrelated wallpaper
						// change does not show it.
						wallpaperPending = true;
						InputStream fileStream = getResources().getAssets().open(assetName);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(fileStream);
						} finally {
							fileStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				// copy the file to the Pictures folder
				String assetName = getAssetPath(componentId);
				if (assetName != "") {
					Uri uri = null;
					Uri savedUri = saveImageToPictures(componentId, wallpaperEnabled);
					File file = new File(savedUri.getPath());
					String filePath = file.getAbsolutePath();
					// A content Uri for the saved file is needed for ACTION_ATTACH_DATA. The
					// existing media row is found by absolute path first.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{filePath}, null);
					if (cursor != null && cursor.moveToFirst()) {
						int imageId = cursor.getInt(
								cursor.getColumnIndex(MediaStore.Images.Media._ID));
						uri = Uri.withAppendedPath(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					} else if (file.exists()) {
						// No media row was found yet (the scan may still be running), so one is
						// inserted for the file. This only happens if the copy actually produced
						// the file.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) cursor.close();
					// now uri has the real image uri
					if (uri != null) {
						Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
						setAs.setDataAndType(uri, "image/*");
						setAs.putExtra("mimeType", "image/*");
						setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						setAs.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
						// The chooser is started with FLAG_ACTIVITY_NEW_TASK. If no activity can
						// handle it, the fallbacks are the system wallpaper chooser, then setting
						// the asset stream directly.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// no chooser available
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.openWallpaperChooser(this);
							} else {
								// otherwise set the wallpaper image directly
								try {
									if (assetName != "") {
										try {
											wallpaperPending = true;
											InputStream fileStream = getResources().getAssets().open(assetName);
											WallpaperManager wpm = WallpaperManager.getInstance(this);
											try {
												wpm.setStream(fileStream);
											} finally {
												fileStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException e2) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ignored) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Get the descriptive title of the activity (used for Analytics tracking).
	 *
	 * @return the analytics title
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142343_activity_title);
	}

	/**
	 * Get the descriptive type of the activity (used for Analytics tracking).
	 *
	 * @return the analytics activity type
	 */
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

	/**
	 * Indicate whether content detail should be displayed within the activity.
	 *
	 * @return true if the activity shows content detail
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Check whether return navigation to the parent activity is possible.
	 *
	 * @return true if the activity is navigable to a parent activity
	 */
	@Override
	protected boolean isParentReachable() {
		return appHelper.isParentReachable(this, "material");
	}

	/**
	 * Specify whether a custom toolbar should be displayed for this activity.
	 *
	 * @return true if app bar should be shown
	 */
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
		int id = item.getItemId();
		// An item id of -1 means the holder had no adapter position when the menu was built, so
		// the selection is passed to the superclass.
		if (id != -1) {
			switch (item.getGroupId()) {
				// Group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is
				// share. The item id carries the adapter position.
				case 1:
					// set as wallpaper
					if (wallpaperEnabled) {
						// check whether the permission to write to external storage has been granted
						// (copying image to Pictures folder requires this permission)
						storagePermissionRequestCode = 2;
						// The permission result arrives later in onRequestPermissionsResult, which
						// reads this index. It must be stored before any permission request is
						// made.
						lastSelectedIndex = id;
						int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (writePermission != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												// storagePermissionRequestCode is read here, when
												// the dialog button is pressed, so it has to hold 2,
												// the code onRequestPermissionsResult handles.
												ActivityCompat.requestPermissions(Gallery142343.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create()
										.show();
							} else {
								// no explanation needed, request the permission
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							// the user has previously granted the write storage permission, so do it now
							setAsWallpaper(lastSelectedIndex);
						}
					}
					break;
				case 2:
					break;
				case 3:
					// share this image
					Intent sendIntent = null;
					if (shareEnabled) {
						sendIntent = new Intent(android.content.Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String title = getAssetPath(id);
						if (title != "") {
							// The asset is shared through a content Uri under the
							// FileAssetProvider authority instead of a copied file, so this branch
							// makes no storage permission request.
							sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,
									Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + title));
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						} else {
							sendIntent = null;
						}
					}
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Called when the activity is starting.  This is where most initialization
	 * should go: calling {@link #setContentView(int)} to inflate the
	 * activity's UI.
	 *
	 * @param savedInstanceState If the activity is being re-initialized after
	 *                      previously being shut down then this Bundle contains the data it most
	 *                      recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// register a wallpaper change broadcast receiver to pick up the result of a successful wallpaper set operation
		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. Keep the two paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

		// The theme id is resolved only once, while it still holds the -1
		// default.
		if (themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery142343_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Thumbnails start at a third of the shorter screen side, and the column count is
			// rounded up so the cells fill the width. For 1080x1920 that gives 360, 3 columns, 360
			// px each. For 1920x1080 it gives 360, then 1920/360 = 5 rounded up to 6 columns, then
			// 1920/6 = 320 px each.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double) display.getWidth() / (double) thumbnailSize)) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0:
					// LIST
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					// GRID
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				// Spacing is added only in grid layout. List layout (type 0 or unknown) gets none.
				RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
				recyclerView.addItemDecoration(itemDecoration);
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Perform any final cleanup before an activity is destroyed. This can happen either
	 * because the activity is finishing (someone called finish() on it), or because the
	 * system is temporarily destroying this instance of the activity to save space.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Handle menu item selections.  The return value indicates whether the
	 * processing is complete, just like
	 * {@link #onContextItemSelected(android.view.MenuItem)}.
	 *
	 * @param item The item within options menu that was selected
	 * @return boolean - true if has handled the item selection
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called as part of the activity lifecycle when an activity is about to go
	 * into the background as the result of user choice.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Callback for the result from requesting permissions. This method
	 * is invoked on API levels 23 and above for every call
	 * to {@link ActivityCompat#requestPermissions(android.app.Activity, String[], int)}.
	 * <p>
	 * <strong>Note:</strong> It is possible that the permissions request interaction
	 * with the user is interrupted. In this case you will receive empty permissions
	 * and results arrays which should be treated as a cancellation.
	 * </p>
	 *
	 * @param requestCode  The request code passed in requestPermissions(
	 *                     android.app.Activity, String[], int)
	 * @param permissions  The requested permissions. Never null.
	 * @param grantResults The grant results for the corresponding permissions
	 *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
	 * @see ActivityCompat#requestPermissions(android.app.Activity, String[], int)
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 2 is the storage request made for "set as wallpaper". If the request was
			// cancelled, the result arrays are empty and nothing is done.
			case 2: {
				// if request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(lastSelectedIndex);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Called after {@link #onRestoreInstanceState}, {@link #onRestart}, or
	 * {@link #onPause}.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Called when the activity is becoming visible to the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Called when the activity is no longer visible to the user, either
	 * because a new activity is being started on top of it, an existing one is
	 * being brought in front of it, or this one is being destroyed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Called during the activity life cycle, whenever the activity's UI is being created.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * The photo index adapter, for connecting the recycler view to the photo index data model
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private Context context;
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		Resources resources = getResources();
		int photoIndexArrayId = R.array.Gallery142343_photo_index_files;

		String[] photoNames = resources.getStringArray(photoIndexArrayId);

		/** 
		 * Create the photo adapter
		 * @param context the context
		 */
		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.create(context);
		}

		@Override
		public final int getItemCount() {
			return photoNames.length;
		}

		@SuppressWarnings("ConstantConditions")
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder pvh = (PhotoViewHolder) viewHolder;
			if (pvh != null && pvh.thumbnailView != null) {
				// This prefix must match the one in getAssetPath. The adapter position indexes
				// photo_index_files here, but getAssetPath indexes photo_files with that same
				// position, so both arrays must have the same length and order.
				String fileName = "Gallery142343/gallery_775316_717430_142343/" + photoNames[position];
				ImageLoadTask task = new ImageLoadTask(pvh.thumbnailView, fileName);
				// The tag holds the requested file name while the load may still be pending. It is
				// cleared once a drawable is available right away.
				pvh.thumbnailView.setTag(fileName);
				BitmapDrawable drawable = imageLoader.load(fileName, task);
				if (drawable != null) {
					pvh.thumbnailView.setImageDrawable(drawable);
					pvh.thumbnailView.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnailView = null;

			/** 
			 * Create the view holder for the photos
			 * @param itemView the photo item view
			 */
			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnailView != null) {
					// Cells are square, sized from thumbnailSize. onCreate computes that value
					// before the adapter creates any holders.
					thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				int position = getAdapterPosition();
				try {
					// The content activity is looked up by name. If the class is absent, a tap
					// does nothing.
					Class contentActivityClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142343_Content");
					Intent intent = new Intent(Gallery142343.this, contentActivityClass);
					// CLEAR_TOP reuses an existing content activity in the task instead of
					// stacking another one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The content activity reads "index_position" to open the tapped photo. The
					// key must match there.
					intent.putExtra("index_position", position);
					IntentLauncher.launch(Gallery142343.this, intent);
				} catch (ClassNotFoundException ignored) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
										  ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

	}

	/**
	 * Handle notification that the wallpaper change message has been broadcast
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		public final void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED is received for any wallpaper change. The toast appears
			// only when this activity started one, and it is shown once per attempt.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
