/*
 * Shows a grid of bundled image assets, opens a detail screen when one is tapped, and offers a
 * long-press menu to set an image as wallpaper or share it. The adapter reads file names from one
 * string array and loads thumbnails through ImageLoader. The wallpaper and share actions look up
 * paths in a second array through getAssetPath, using the same adapter position as the index.
 * Setting a wallpaper first checks the external-storage write permission and stores the item in
 * pendingItemId so onRequestPermissionsResult can resume. It then either streams the asset
 * straight into WallpaperManager, or copies it into the public Pictures folder, registers it with
 * MediaStore and offers an ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast for wallpaper changes that arrive while
 * wallpaperPending is set.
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
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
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

public class Gallery142345 extends MivorioActivity {

	/**
	 * Static, so one helper is shared by every instance; isParentReachable delegates to it.
	 */
	private static ActivityHelper parentChecker = new ActivityHelper(); 

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED. Only the direct setStream paths in setAsWallpaper set
	 * wallpaperPending, so the chooser path and changes made outside the app produce no toast.
	 * Clearing the flag keeps a later change from toasting again.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Request code for the storage permission flow; onContextItemSelected sets it to 2, matching
	 * the case handled in onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	/**
	 * Adapter position of the image waiting for permission, read again once the permission result
	 * or the rationale dialog comes back.
	 */
	private int pendingItemId;
	/**
	 * -1 means not yet resolved; onCreate fills it once through ThemeResolver.
	 */
	int themeId = -1;

	private int unusedIndex = -1;
	/**
	 * Evaluated once when the activity is constructed; it gates both the wallpaper menu entry and
	 * setAsWallpaper.
	 */
	private boolean wallpaperAllowed = !WallpaperSupport.isDisabled();
	private boolean shareAllowed = true;

	/**
	 * Set just before WallpaperManager.setStream so the change broadcast finds it true; reset on
	 * IOException or by the receiver.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Filled in onCreate before PhotoAdapter is built, because each view holder reads it when it
	 * is created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager plus spacing decoration; 0 or any other value gives a vertical
	 * linear list.
	 */
	private int layoutType = 1;

	public final class PhotoAdapter extends RecyclerView.Adapter {

		public final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			/**
			 * A long-press menu is attached only when at least one action is allowed, so with both
			 * disabled a long press shows nothing. The thumbnail is forced to a square of
			 * thumbnailSize on each side.
			 */
			public PhotoViewHolder(View itemView) {
				super(itemView);

				itemView.setOnClickListener(this);

				if (wallpaperAllowed || shareAllowed) {
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = (ImageView) itemView
						.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v) {
				// The adapter position becomes the index_position extra the detail screen
				// receives.
				int position = getAdapterPosition();
				try {
					// The detail class is loaded by name at runtime; if it is absent, the
					// ClassNotFoundException is swallowed and the tap does nothing. CLEAR_TOP
					// removes any activities stacked above an existing instance of it.
					Class<?> contentClass = Class
							.forName("com.mivorio.dev717430.app775316.Gallery142345_Content");
					Intent contentIntent = new Intent(Gallery142345.this,
							contentClass);
					contentIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", position);
					IntentLauncher.launch(Gallery142345.this, contentIntent);
				} catch (ClassNotFoundException cnfe) {
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position doubles as the menu item id, and the group (1 for wallpaper, 3 for
				// share) tells onContextItemSelected which action was picked. A position of -1
				// (RecyclerView.NO_POSITION) is passed on to super there.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperAllowed) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareAllowed) {
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}

		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		private Context context = null;

		/**
		 * Index array used only for thumbnails; getAssetPath reads a different array with the same
		 * position, so the two arrays must list items in the same order.
		 */
		int photoArrayId = R.array.Gallery142345_photo_index_files;

		private String[] photoFiles = null;
		Resources resources = Gallery142345.this.getResources();

		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Read once here; getItemCount is simply its length, so an empty array shows an empty
			// grid.
			photoFiles = this.resources.getStringArray(photoArrayId);
			this.imageLoader = ImageLoader.create(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			if ((holder != null) && (holder.thumbnail != null)) {
				// Example: an entry "a.jpg" at position 0 becomes
				// "Gallery142345/gallery_775316_717430_142345/a.jpg", an asset path relative to
				// the APK assets root.
				String filePath = "Gallery142345/gallery_775316_717430_142345/"
						+ photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail,
						filePath);
				// The tag holds the path while a load is outstanding. It is cleared to null when
				// load returns a drawable right away, so a non-null tag marks a view whose image
				// is still pending.
				holder.thumbnail.setTag(filePath);
				BitmapDrawable thumbnail = this.imageLoader.load(filePath,
						loadTask);

				if (thumbnail != null) {
					holder.thumbnail.setImageDrawable(thumbnail);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating against the parent without attaching lets RecyclerView apply the parent's
			// layout params and attach the view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}
	}

	private Uri copyAssetToGallery(int position, boolean forWallpaper) {
		File copyFile = null;
		Uri fileUri = null;
		String filePath = this.getAssetPath(position);
		if (filePath != "") {
			Uri assetUri = Uri.parse(filePath);
			if (assetUri != null) {
				String pathName = assetUri.getLastPathSegment();
				// Asset names must contain a dot: lastIndexOf would otherwise return -1 and
				// substring(-1) would throw. For "sunset.png" the extension is ".png", dot
				// included.
				String fileExtension = pathName.substring(pathName.lastIndexOf("."));

				String namingPrefix;
				// Wallpaper copies use the prefix "wallpaper", so successive copies become
				// wallpaper.png, wallpaper1.png and so on via uniqueFileUri.
				if (forWallpaper) {
					if ((pathName == null) || ("".equals(pathName))) {
						namingPrefix = "wallpaper";
						fileExtension = ".jpg";
					} else {
						namingPrefix = "wallpaper";
						fileExtension = pathName.substring(pathName.lastIndexOf("."));
					}
				} else {
					if ((pathName == null) || ("".equals(pathName))) {
						namingPrefix = "image";
						fileExtension = ".jpg";
					} else {
						namingPrefix = pathName;
						fileExtension = pathName.substring(pathName.lastIndexOf("."));
					}
				}

				File assetStorageDir;
				// getExternalStoragePublicDirectory exists only from API 8, so older devices build
				// the Pictures path by hand.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					assetStorageDir = new File(
							Environment.getExternalStorageDirectory() + File.separator + "Pictures"
									+ File.separator + "new goku wallpapers 4k");
				} else {
					assetStorageDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES) + File.separator + "new goku wallpapers 4k");
				}
				// mkdirs also creates any missing parent directories.
				if (!assetStorageDir.exists()) {
					assetStorageDir.mkdirs();
				}

				String copyPath = assetStorageDir.getAbsolutePath();
				if (copyPath != null) {
					copyPath = uniqueFileUri(copyPath, namingPrefix, fileExtension);

					if (copyPath != null) {
						fileUri = Uri.parse(copyPath);
						if (fileUri != null) {
							copyFile = new File(fileUri.getPath());
						}
					}
				}

				if (copyFile != null) {
					try {
						AssetManager resourceManager = this.getResources().getAssets();

						// openFd only works for assets stored uncompressed in the APK; a
						// compressed asset throws an IOException, which the catch below handles.
						AssetFileDescriptor fileDescriptor = resourceManager.openFd(filePath);

						copyStream(fileDescriptor, copyFile);

						// The scan broadcast is asynchronous, so the MediaStore row may not exist
						// yet when setAsWallpaper queries for it; that is why it falls back to
						// inserting a row itself.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(fileUri);
						this.sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fileUri;
	}

	/**
	 * Returns "" when the array entry is empty; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int itemIndex) {
		String photoPath = "";

		String[] photoFiles = this.getResources().getStringArray(
				R.array.Gallery142345_photo_files);

		if (!"".equals(photoFiles[itemIndex])) {
			photoPath = "Gallery142345/gallery_775316_717430_142345/"
					+ photoFiles[itemIndex];
		}

		return photoPath;
	}

	private static String uniqueFileUri(String baseDir, String fileName,
			String fileExt) {
		String fileUri = "";
		String baseName = fileName;
		String baseDirStr = baseDir;
		String baseExtension = fileExt;
		int variant = 0;
		fileName = baseName + baseExtension;
		File testFile = new File(baseDir, fileName);
		while (testFile.exists()) {
			variant++;
			fileName = baseName + variant + baseExtension;
			testFile = new File(baseDir, fileName);
		}
		
		fileUri = "file://" + baseDirStr + File.separator + fileName;
		
		return fileUri;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. The finally block closes the input first,
	 * then the output, which also flushes the buffered bytes; an IOException is printed and
	 * rethrown so the caller sees the failure.
	 */
	private static void copyStream(AssetFileDescriptor assetFileDescriptor,
			File file) throws IOException {
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;

		try {
			byte[] buffer = new byte[8192];
			InputStream inputStream = assetFileDescriptor.createInputStream();
			inStream = new BufferedInputStream(inputStream);
			outStream = new BufferedOutputStream(new FileOutputStream(file));

			int len;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {

				if (inStream != null) {
					inStream.close();
				}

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
	 * The direct setStream path is used only below API 9 when WallpaperHelper reports no chooser
	 * support. Every other case copies the asset to the gallery and hands a MediaStore content Uri
	 * to an ACTION_ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int itemIndex) {
		if (this.wallpaperAllowed) {
			boolean useLegacyWallpaper = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				useLegacyWallpaper = !WallpaperHelper.isChooserSupported();
			}

			if (useLegacyWallpaper) {
				String filePath = this.getAssetPath(itemIndex);
				if (filePath != "") {
					try {
						// Raised before setStream so the receiver already sees it when the change
						// broadcast arrives; the catch lowers it again and shows the failure
						// toast.
						this.wallpaperPending = true;

						AssetManager resourceManager = this.getResources()
								.getAssets();

						InputStream wallpaperStream = resourceManager
								.open(filePath);

						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(this);
						try {
							// The inner finally closes the asset stream even if setStream throws,
							// and the outer catch then reports the IOException.
							wallpaperManager.setStream(wallpaperStream);
						} finally {
							wallpaperStream.close();
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException exception) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (this.wallpaperAllowed) {
					String filePath = this.getAssetPath(itemIndex);
					if (filePath != "") {
						Uri fileUri = copyAssetToGallery(itemIndex,
								this.wallpaperAllowed);
						File wallpaperFile = new File(fileUri.getPath());
						long imageId = -1;
						String absFileName = wallpaperFile.getAbsolutePath();
						// look for an existing MediaStore entry
						Cursor cursor = this.getContentResolver().query(
								Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { BaseColumns._ID },
								Images.Media.DATA + "=? ",
								new String[] { absFileName }, null);

						// Stays null when no MediaStore row exists and the copied file is missing,
						// in which case nothing is launched.
						Uri contentUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int imageIdCol = cursor
									.getColumnIndex(BaseColumns._ID);
							// Builds the row's content Uri; for example, id 42 gives
							// EXTERNAL_CONTENT_URI followed by "/42".
							imageId = cursor.getInt(imageIdCol);
							contentUri = Uri.withAppendedPath(
									Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(imageId));
						} else {
							if (wallpaperFile.exists()) {
								// add to Gallery
								ContentValues values = new ContentValues();
								// Only the DATA column (the absolute path) is supplied; the insert
								// returns the new row's Uri.
								values.put(Images.Media.DATA, absFileName);
								contentUri = this
										.getContentResolver()
										.insert(Images.Media.EXTERNAL_CONTENT_URI,
												values);
							}
						}
						// Closed after both branches, because the cursor is still needed inside
						// the moveToFirst branch.
						if (cursor != null) cursor.close();

						if (contentUri != null) {
							Intent wallpaperIntent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(contentUri,
									"image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app handles the chooser read and write
							// the content Uri.
							wallpaperIntent
									.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
											| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(
									wallpaperIntent,
									this.getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.getActivityTitleForAnalytics();
							try {
								this.startActivity(chooserIntent);
							} catch (ActivityNotFoundException anfe) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.openWallpaperChooser(this);
								} else {
									try {
										if (filePath != "") {
											try {
												this.wallpaperPending = true;

												AssetManager resourceManager = this
														.getResources()
														.getAssets();

												InputStream wallpaperStream = resourceManager
														.open(filePath);

												WallpaperManager wallpaperManager = WallpaperManager
														.getInstance(this);
												try {
													wallpaperManager
															.setStream(wallpaperStream);
												} finally {
													wallpaperStream.close();
												}
												this.getActivityTitleForAnalytics();
											} catch (IOException exception) {
												this.wallpaperPending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException e) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery142345_activity_title);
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
		return parentChecker.isParentReachable(this, "material");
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
	 * The menu item id is the adapter position, and the group selects the action: 1 is wallpaper,
	 * 3 is share and 2 does nothing. An id of -1 or an unknown group goes to super.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (wallpaperAllowed) {
						// Stored before the permission check so the rationale dialog and
						// onRequestPermissionsResult can resume with the same item after the
						// system prompt.
						pendingRequestCode = 2;
						pendingItemId = itemId;
						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// The rationale dialog appears when the user has previously denied the
							// permission. OK requests it with pendingRequestCode; Cancel does
							// nothing, so no wallpaper is set.
							if (ActivityCompat
									.shouldShowRequestPermissionRationale(
											this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String request = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener requestClickListener =
										new DialogInterface.OnClickListener() {
											public final void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
													case DialogInterface.BUTTON_POSITIVE: {
														ActivityCompat
																.requestPermissions(
																		Gallery142345.this,
																		new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
																		pendingRequestCode);
														break;
													}
													default: {
														break;
													}
												}
											}
										};
								new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(request)
										.setPositiveButton(android.R.string.ok, requestClickListener)
										.setNegativeButton(android.R.string.cancel, requestClickListener)
										.create()
										.show();
							} else {
								ActivityCompat.requestPermissions(
										this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										2);
							}
						} else {
							// With the permission already granted, the wallpaper is set
							// immediately, with no round trip.
							this.setAsWallpaper(pendingItemId);
						}
					}

					break;
				}
				case 2: {
					break;
				}
				case 3: {
					if (shareAllowed) {
						Intent intent = null;
						if (shareAllowed) {
							// The MIME type is fixed to image/jpeg whatever the asset's extension.
							// The stream Uri points at the app's FileAssetProvider with the asset
							// path appended, so the asset is shared without being copied to
							// storage.
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");

							String filePath = this.getAssetPath(itemId);
							if (filePath != "") {
								shareIntent
										.putExtra(
												Intent.EXTRA_STREAM,
												Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/"
														+ filePath));
								intent = Intent.createChooser(
										shareIntent,
										this.getString(R.string.share_using));
							}
						}

						// Null when the asset path was empty, in which case no chooser is shown.
						if (intent != null) {
							this.startActivity(intent);
						}
					}

					break;
				}
				default: {
					result = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver throws.
		IntentFilter wallpaperChangeFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(this.wallpaperChangedReceiver,
				wallpaperChangeFilter);
		if (this.themeId == -1) {
			this.themeId = ThemeResolver.resolve(this);
		}

		this.setToolbarTitle(R.string.Gallery142345_activity_title);

		this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

		// Without an R.id.recycler view the grid setup is skipped and only the ad layout is
		// loaded.
		if (this.recyclerView != null) {
			// The number of Columns
			Display display = ((WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			// Column count comes from a thumbnail of one third of the shorter side, rounded up.
			// Example: at 1080x1920, min(360, 640) = 360 and 1080/360 = 3 exactly, giving 3
			// columns. At 1920x1080 the thumbnail is still 360, 1920/360 = 5 is below 5.33 so n
			// becomes 6, and thumbnailSize = 1920/6 = 320.
			int tnSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);

			int n = display.getWidth() / tnSize;
			if (n < ((double) display.getWidth() / tnSize)) {
				n++;
			}
			this.columnCount = n;
			// Must be set before PhotoAdapter is created, because view holders size their
			// thumbnails from it.
			this.thumbnailSize = display.getWidth() / this.columnCount;
			this.recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
				case 0: {
					this.layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					this.layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					this.layoutManager = new LinearLayoutManager(this);
					break;
				}
			}

			this.recyclerView.setLayoutManager(this.layoutManager);
			
			this.adapter = new PhotoAdapter(this);
			if (this.layoutType == 1) {
				// Spacing is added only in grid mode; the linear layouts get none.
				this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			this.recyclerView.setAdapter(this.adapter);
		}

		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.contentAdLayout);
		AdLoader.load(this, layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		this.unregisterReceiver(this.wallpaperChangedReceiver);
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
		// Both request paths use code 2. An empty grantResults means the request was interrupted,
		// and the wallpaper is then not set.
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.setAsWallpaper(pendingItemId);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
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

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
}
