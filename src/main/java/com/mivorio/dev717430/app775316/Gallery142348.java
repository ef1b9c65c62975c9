/*
 * Shows a grid of photo thumbnails bundled as app assets, where tapping a photo opens a content
 * screen and long-pressing it offers "set as wallpaper" and "share". onCreate sizes square
 * thumbnails from the display and hands a PhotoAdapter to the RecyclerView. Each ThumbnailHolder
 * builds a context menu whose group id (1 wallpaper, 3 share) and item id (adapter position)
 * onContextItemSelected reads back. Wallpaper needs the storage write permission, so the position
 * waits in pendingItemId until setAsWallpaper runs, either at once or from
 * onRequestPermissionsResult. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast when the wallpaper changes while wallpaperSetInProgress is set.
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
import android.content.res.AssetManager;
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

public class Gallery142348 extends MivorioActivity {

	/**
	 * Static, so it is shared by every instance of this screen; here it is only used by
	 * isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper mivorioHelper = new MivorioActivity.ActivityHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * Set to 2 before a request is raised; onRequestPermissionsResult matches the same literal 2.
	 */
	int storagePermissionRequestCode;
	/**
	 * Holds the adapter position across the asynchronous permission request, so the grant callback
	 * knows which photo to use.
	 */
	private int pendingItemId;
	/**
	 * -1 means no theme has been resolved yet; onCreate resolves it only in that case.
	 */
	int themeId = -1;

	private int selectedIndex = -1;
	/**
	 * Read once when the activity is built; it gates the menu entry, the menu handler and
	 * setAsWallpaper.
	 */
	private boolean wallpaperAllowed = !WallpaperSupport.isDisabled();
	private boolean shareAllowed = true;
	/**
	 * Only the direct WallpaperManager paths set this; it is cleared on failure or when the
	 * receiver has shown its toast.
	 */
	private boolean wallpaperSetInProgress = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * thumbnailSize and columnCount stay 0 until onCreate computes them from the display, and
	 * holders read thumbnailSize when they are created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout and the spacing decoration in onCreate; any other value gives a
	 * plain list.
	 */
	private int layoutType = 1;

	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes this screen did not start are ignored, so the toast appears only
			// after a direct set from here.
			if (wallpaperSetInProgress) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetInProgress = false;
			}
		}
	}

	private Uri saveImageToPictures(int itemId, boolean isWallpaper) {
		File saveFolder = null;
		Uri uri = null;
		String assetPath = getPhotoPath(itemId);

		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension keeps its dot, so "sunset.png" gives ".png".
				String fileExt = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper copies keep the extension but use the base name "wallpaper", so
				// repeated saves become wallpaper.png, wallpaper1.png, wallpaper2.png and so on.
				if (isWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExt = ".jpg";
					} else {
						fileExt  = fileName.substring(fileName.lastIndexOf("."));
						fileName ="wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				// From API 8 the public Pictures directory comes from the platform; older builds
				// assemble the same path by hand under external storage.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO) {
					saveFolder = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator +"new goku wallpapers 4k" );
				} else {
					saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"+ File.separator +"new goku wallpapers 4k");
				}

				if (!saveFolder.exists()) {
					saveFolder.mkdirs();
				}

				String folderPath = saveFolder.getAbsolutePath();
				if (folderPath != null) {
					String uniqueUri = uniqueFileUri(folderPath, fileName, fileExt);
					if (uniqueUri != null) {
						uri = Uri.parse(uniqueUri);
					}
					File destFile = null;
					if (uri != null) {
						destFile = new File(uri.getPath());
					}

					if (destFile != null) {
						try {
							AssetManager assetManager = getResources().getAssets();
							// A failure to open or copy the asset ends up in the catch below,
							// which skips the scanner broadcast.
							AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);
							copyAsset(assetFileDescriptor, destFile);
							// Asks the media scanner to index the new file, so MediaStore can find
							// it when setAsWallpaper queries by path.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Maps a position to an asset path through the photo_files array. An empty entry yields "",
	 * which every caller treats as "no photo". A position outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index) {
		String photoPath = "";

		String[] photoFiles = getResources().getStringArray(R.array.Gallery142348_photo_files);
		if (!"".equals(photoFiles[index])) {
			photoPath = "Gallery142348/gallery_775316_717430_142348/"+photoFiles[index];
		}
		return photoPath;
	}

	private static String uniqueFileUri(String folderPath, String fileName, String fileExt) {
		String uniqueName = fileName+fileExt;

		File file = new File(folderPath, uniqueName);
		int i = 0;
		while (file.exists()) {
			uniqueName = fileName+(++i)+fileExt;
			file = new File(folderPath, uniqueName);
		}
		return "file://"+folderPath+File.separator+uniqueName;
	}

	/**
	 * Streams the asset to destFile in 8 KB chunks. Both streams are closed in finally, and any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			byte[] buf = new byte[8192];
			inStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(destFile));

			int len;
			while ((len = inStream.read(buf)) != -1) {
				outStream.write(buf, 0, len);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				// Closing the buffered output stream flushes its last bytes, so the file is
				// complete only after this close.
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Sets photo itemId as the wallpaper. From API 9, or when WallpaperHelper supports a chooser,
	 * it saves a copy, gets a MediaStore Uri for it and offers an "attach data" chooser. On older
	 * builds it streams the asset straight into WallpaperManager.
	 */
	private void setAsWallpaper(int itemId) {

		String photoPath = "";

		if (!wallpaperAllowed) {
			return;
		}

		// Below API 9, unless a fallback is required, the WallpaperManager sets the wallpaper directly.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserSupported()) {
			if (wallpaperAllowed) {
				photoPath = getPhotoPath(itemId);
				if (photoPath != "") {
					Uri savedUri = saveImageToPictures(itemId, wallpaperAllowed);

					File tmpFile = new File(savedUri.getPath());
					String filePath = tmpFile.getAbsolutePath();
					// Looks for an existing MediaStore row whose DATA column equals the saved
					// file's absolute path.
					Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
					Uri uri1;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uri1 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						// If the scanner has not indexed the file yet, a row pointing at it is
						// inserted so the chooser still gets a content Uri.
						if (tmpFile.exists()) {
							ContentValues values = new ContentValues();

							values.put(MediaStore.Images.Media.DATA, filePath);
							uri1 = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						} else {
							uri1 = null;
						}
					}
					if (cursor != null) cursor.close();

					if (uri1 != null) {
						// ACTION_ATTACH_DATA lets the user pick which app uses the image. The
						// "mimeType" extra repeats the type for receivers that read it from the
						// extras.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri1, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						// Try and launch a chooser; if none could be found, fall back.
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// Needed when the chooser may be started from a non-activity task; here it
						// also places the picked app in its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// When no app can handle the chooser, WallpaperHelper's fallback is
							// tried first; otherwise the asset is set directly.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.openWallpaperChooser(this);
							} else {
								try {
									if (photoPath != "") {
										try {
											// The flag goes up before setStream, so the
											// WALLPAPER_CHANGED broadcast that follows finds it
											// set and shows the success toast.
											wallpaperSetInProgress = true;
											InputStream is = getResources().getAssets().open(photoPath);
											try {
												WallpaperManager.getInstance(this).setStream(is);
											} finally {
												is.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException e3) {
											wallpaperSetInProgress = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ignore) {
								}
							}
						}
					}
				}
			}
		} else {
			// Pre-API 9 path without chooser support: the asset stream becomes the wallpaper
			// directly, with no copy saved.
			photoPath = getPhotoPath(itemId);
			if (photoPath != "") {
				try {
					wallpaperSetInProgress = true;
					InputStream is = getResources().getAssets().open(photoPath);
					try {
						WallpaperManager.getInstance(this).setStream(is);
					} finally {
						is.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e2) {
					wallpaperSetInProgress = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142348_activity_title);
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
		// Delegates to the shared helper with the "material" key.
		return mivorioHelper.isParentReachable(this, "material");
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
	 * The item id is the adapter position stored by onCreateContextMenu, and the group id picks
	 * the action. An id of -1 (RecyclerView.NO_POSITION, when the holder was unbound) goes to the
	 * superclass unhandled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean result = true;
		int itemId = menuItem.getItemId();

		if (itemId != -1) {
			int groupId = menuItem.getGroupId();
			switch (groupId) {
				// Group 1 is wallpaper, 3 is share, 2 does nothing, and any other group goes to
				// the superclass.
				case 1: {
					if (wallpaperAllowed) {
						// Request the external storage write permission if missing and remember the position in the adapter
						storagePermissionRequestCode = 2;
						pendingItemId = itemId;

						// With the permission already granted, the wallpaper is set at once;
						// otherwise it is set later by onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// The system asks for a rationale after an earlier denial, so a dialog
							// explains the request before the OK button raises it again.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String permissionMsg = getString(R.string.file_save_permission_request);
								 DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery142348.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														storagePermissionRequestCode);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionMsg).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
							} else {
								// Uses the literal 2, the same code stored in
								// storagePermissionRequestCode and handled in
								// onRequestPermissionsResult.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							setAsWallpaper(pendingItemId);
						}
						result = true;
					}
					break;
				}
				case 2: {

					break;
				}
				case 3: {
					if (shareAllowed) {
						Intent shareIntent = null;
						shareIntent = getImageShareIntent(itemId);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					result = true;
					break;
				}
				default: {
					result = super.onContextItemSelected(menuItem);
					break;
				}
			}
		} else {
			result = super.onContextItemSelected(menuItem);
		}
		return result;
	}

	/**
	 * Builds a share chooser around ACTION_SEND, or returns null when sharing is off or the photo
	 * path is empty. The type is always image/jpeg, whatever the file's extension.
	 */
	private Intent getImageShareIntent(int itemId) {
		Intent shareIntent = null;

		if (shareAllowed) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			String photoTitle = "image/jpeg";
			intent.setType(photoTitle);

			String photoPath = getPhotoPath(itemId);
			if (photoPath != "") {
				// The stream Uri is the app's provider authority followed by the asset path, so
				// the receiving app reads the photo through that content provider and no saved
				// copy is needed.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/"+photoPath));

				shareIntent = Intent.createChooser(intent, this.getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperChangeReceiver, intentFilter);

		if (themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery142348_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// The thumbnail starts as one third of the shorter display side. On 1080x1920 that is
			// 360, giving 3 columns and a final size of 360. On 1920x1080 it is also 360, but
			// 1920/360 = 5.33 rounds up to 6 columns and a final size of 1920/6 = 320.
			int thumSize = ((display.getWidth() / 3) < (display.getHeight() / 3))
					? (display.getWidth() / 3)
					: (display.getHeight() / 3);
			thumbnailSize = thumSize;

			columnCount = display.getWidth() / thumSize;
			// Rounding the column count up and then dividing the width by it makes the squares
			// fill the full width exactly.
			if (columnCount < (double) display.getWidth() / thumSize)
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount;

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
			adapter = new PhotoAdapter(this);

			if (layoutType == 1) {
				// Spacing is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; Android reports a leaked receiver if an
		// activity is destroyed while one is still registered.
		this.unregisterReceiver(wallpaperChangeReceiver);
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Only a granted first result runs the pending wallpaper action; a denial does
				// nothing and shows no message.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

	@Override
	protected void setContentView() {
		// The layout must provide the recycler and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds the entries of photo_index_files to square thumbnails. Wallpaper and share look up the
	 * same position in photo_files, so both arrays must list the photos in the same order.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageLoader thumbnailCache = null;
		String[] photoFiles;
		private Context context;
		int arrayResId = R.array.Gallery142348_photo_index_files;
		Resources resources = getResources();

		public PhotoAdapter(Context context) {
			this.photoFiles = this.resources.getStringArray(arrayResId);
			this.context = context;
			inflater = LayoutInflater.from(context);
			thumbnailCache = ImageLoader.create(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because onCreateViewHolder only ever creates ThumbnailHolder
			// instances.
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					final String photoPath = "Gallery142348/gallery_775316_717430_142348/"+photoFiles[position];

					ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);
					// The tag marks the view as waiting for this path; it is cleared as soon as
					// load returns a drawable straight away.
					thumbnailHolder.thumbnail.setTag(photoPath);
					// A null result leaves the image to loadTask, which was given both the view
					// and the path.
					BitmapDrawable bitmapDrawable = thumbnailCache.load(photoPath, loadTask);
					if (bitmapDrawable != null) {
						thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(view);
		}
		/**
		 * Each grid cell handles its own tap (opening the content screen) and long press (building
		 * the context menu), both keyed by its current adapter position.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is attached only if at least one of its two actions is enabled.
				if (wallpaperAllowed || shareAllowed) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Fixes each cell to the square size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				int itemNumber = getAdapterPosition();
				try {
					// The content screen class is looked up by name; if it cannot be found, the
					// tap silently does nothing.
					Class<?> nextActivityClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142348_Content");
					Intent intent = new Intent(Gallery142348.this, nextActivityClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The content screen receives the tapped position under "index_position".
					intent.putExtra("index_position", itemNumber);
					IntentLauncher.launch(Gallery142348.this, intent);
				} catch (ClassNotFoundException ignored) {
				}
			}

			@Override
			public final void onCreateContextMenu(android.view.ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position becomes the menu item id and the group id names the action, which
				// is how onContextItemSelected tells them apart.
				int itemNumber = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					menu.add(1, itemNumber, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareAllowed) {
					menu.add(3, itemNumber, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
