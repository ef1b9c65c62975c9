/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open a photo, share
 * it or set it as wallpaper from a long-press context menu. onCreate sizes square thumbnails from
 * the display and gives them to PhotoAdapter. Its ThumbnailHolder builds the context menu with the
 * action as group id (1 wallpaper, 3 share) and the adapter position as item id, and
 * onContextItemSelected reads both back. The wallpaper path first asks for storage write
 * permission, then copies the asset into the public pictures folder, registers it with the media
 * store and offers an attach-data chooser, falling back to WallpaperManager. wallpaperPending is
 * shared with WallpaperReceiver, which shows one toast when the system reports a wallpaper change
 * this activity started.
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

public class Gallery142341 extends MivorioActivity
{
	/**
	 * Static, so one helper is shared by every instance; here it only answers isParentReachable.
	 */
	private static ActivityHelper activityHelper = new ActivityHelper();

	/**
	 * -1 means no theme resolved yet; onCreate resolves it once when it is still -1.
	 */
	int themeId = -1;

	private int selectedIndex = -1;
	/**
	 * Kept in a field so the rationale dialog's listener can reuse it; it is set to 2 to match the
	 * case handled in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position waiting for the permission result; onRequestPermissionsResult passes it to
	 * setAsWallpaper once access is granted.
	 */
	private int pendingPosition;
	/**
	 * Evaluated once, when the activity is constructed, so later changes to WallpaperSupport are
	 * not seen here.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set true just before WallpaperManager.setStream. It is cleared when that call fails or when
	 * the receiver reports the change.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();

	/**
	 * Side of each square thumbnail in pixels; it stays 0 until onCreate finds the recycler.
	 */
	private int thumbnailSize = 0;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;


	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
	 */
	private int layoutMode = 1;


	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142341_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {

		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	protected boolean isDetailActivity() { return false; }

	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, wallpaperFilter);
		if(themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}


		setToolbarTitle(R.string.Gallery142341_activity_title);


		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
			final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);


			// Rounds the column count up, so a thumbnail is never wider than a third of the
			// shorter side. For a 1920x1080 display: min(640, 360) = 360, 1920 / 360 = 5, 5 < 5.33
			// so 6 columns, then 1920 / 6 = 320 px per thumbnail.
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
				columnCount++;
			}
			// Recomputed from the final column count so the columns fill the width, leaving at
			// most a remainder of a few pixels.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);

			if (layoutMode == 1) {
				// Spacing is only added in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}


			recyclerView.setAdapter(adapter);
		}

		// Runs even when the recycler view is missing from the layout.
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on the registration in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 2 matches both permission requests made in onContextItemSelected. If access is
			// denied, the pending position is dropped without any message.
			case 2:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu. -1 is
		// RecyclerView.NO_POSITION, so such items go to the superclass.
		final int selectedItemIndex = item.getItemId();
		boolean result = true;

		if (selectedItemIndex == -1) {
			result = super.onContextItemSelected(item);
		} else {
			// Groups 1 and 3 are the ones ThumbnailHolder adds; group 2 is never added in this
			// class.
			switch (item.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) {
						permissionRequestCode = 2;
						pendingPosition = selectedItemIndex;
						// When write access is already granted, the wallpaper is set at once;
						// otherwise a request is made and onRequestPermissionsResult continues the
						// work.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
								PackageManager.PERMISSION_GRANTED) {

							// Explains why access is needed before asking. Both buttons share the
							// listener, but only the positive button issues the request.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								String title = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE: {
												ActivityCompat.requestPermissions(Gallery142341.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											}
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(Gallery142341.this)
										.setMessage(title)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create()
										.show();

							} else {

								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							setAsWallpaper(pendingPosition);
						}
					}

					break;
				}
				case 2: {
					// do nothing
					break;
				}
				case 3: {
					if (shareEnabled) {
						// createShareAction returns null when the photo has no asset path, so
						// nothing is launched.
						Intent intent = shareEnabled ? createShareAction(selectedItemIndex) : null;
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				}

				default: {
					result = super.onContextItemSelected(item);
				}
			}
		}

		return result;
	}

	/**
	 * Builds an ACTION_SEND intent whose stream URI points at the asset path through the app's own
	 * content provider, then wraps it in a chooser. Returns null when getAssetPath yields the
	 * empty string.
	 */
	private Intent createShareAction(int position)
	{
		// Share image
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");

		String assetPath = getAssetPath(position);
		if (assetPath != "") {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath));
			shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		} else {
			shareIntent = null;
		}
		return shareIntent;
	}

	/** Copies a photo asset into the public pictures folder and returns the file URI of the copy,
	  * or null if the photo has no asset path. */
	private Uri exportPhotoToStorage(int index, boolean isWallpaper)
	{
		Uri result = null;

		String assetPath = getAssetPath(index);
		if (assetPath != "") {
			// Parsed only to read the last path segment. For ".../beach.png" the name is
			// "beach.png" and the extension ".png", dot included.
			result = Uri.parse(assetPath);
			if (result != null) {
				String fileName = result.getLastPathSegment();
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				// Wallpaper copies are renamed but keep the extension. "beach.png" becomes
				// "wallpaper.png", and uniqueFilePath later turns a second copy into
				// "wallpaper1.png".
				if (isWallpaper) {
					if ((fileName == null) || ("".equals(fileName))) {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					} else {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else if ((fileName == null) || ("".equals(fileName))) {
					fileName = "image";
					fileExtension = ".jpg";
				}

				File targetDir;
				// Uses the public pictures directory on API 8 and later; older versions build the
				// same path by hand under external storage.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "new goku wallpapers 4k");
				}
				else {
					targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
				}

				if(!targetDir.exists()) {
					targetDir.mkdirs();
				}

				String filePath = targetDir.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFilePath(filePath, fileName, fileExtension);
				}
				if (filePath != null) {
					result = Uri.parse(filePath);
				} else {
					result = null;
				}

				File targetFile = null;
				if (result != null)
				{
					targetFile = new File(result.getPath());
				}

				if (targetFile != null) {
					AssetFileDescriptor descriptor;
					try {
						descriptor = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(descriptor, targetFile);
						// Asks the media scanner to index the new file so gallery apps can list
						// it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						// The error is only logged, and the target URI is still returned to the
						// caller.
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Streams the asset in 8 KB chunks. Errors are logged and rethrown, and both streams are
	 * closed in the finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File target) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));
			byte[] buffer = new byte[8 * 1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// The chooser path is taken on API 9 and later, or when WallpaperHelper reports
			// chooser support; otherwise the else branch sets the wallpaper directly.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.isChooserSupported())) {
				if (wallpaperEnabled) {
					Uri imageUri = null;
					String assetPath = getAssetPath(position);

					if (assetPath != "") {
						Uri contentUri = exportPhotoToStorage(position, wallpaperEnabled);
						File file = new File(contentUri.getPath());
						String path = file.getAbsolutePath();

						// Looks for an existing media store row with the exported path. Its id is
						// reused, and a new row is inserted only when none exists and the file is
						// on disk.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{path}, null);

						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							// For a row id of 42 this yields the images content URI with "/42"
							// appended.
							imageUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							imageUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) cursor.close();
						if(imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Grants read and write access to the app the user picks, so it can
							// open the media store URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							this.getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.openWallpaperChooser(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												// Set before setStream so the wallpaper-changed
												// broadcast finds the flag true and shows the
												// success toast.
												wallpaperPending = true;
												InputStream stream = this.getResources().getAssets().open(assetPath);
												WallpaperManager manager = WallpaperManager.getInstance(this);
												try {
													manager.setStream(stream);
												} finally {
													stream.close();
												}
												this.getActivityTitleForAnalytics();
											} catch (IOException e1) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e4) {
										// Ignore
									}
								}
							}
						}
					}
				}
			} else {
				// On older platforms without chooser support the asset stream goes straight to
				// WallpaperManager, with no copy to storage.
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream stream = this.getResources().getAssets().open(assetPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(stream);
						} finally {
							stream.close();
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Maps a position to its entry in the photo_files array under the gallery asset folder. An
	 * empty entry yields "", which every caller checks. A position outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int position)
	{
		String assetPath = "";
		String[] assets = this.getResources().getStringArray(R.array.Gallery142341_photo_files);
		if (!"".equals(assets[position])) {
			assetPath = "Gallery142341/gallery_775316_717430_142341/" +
					assets[position];
		}
		return assetPath;
	}

	private static String uniqueFilePath(String directory, String basename, String extension) {
		String fileName = basename + extension;
		File f = new File(directory, fileName);
		int count = 0;
		while (f.exists()) {
			fileName = basename + (++count) + extension;
			f = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}


	/**
	 * Shows the toast only for wallpaper changes this activity started, and clears the flag so one
	 * change gives one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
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



	/**
	 * Thumbnails come from the photo_index_files array, while sharing and wallpaper use
	 * photo_files; the same adapter position indexes both arrays.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;

		private ImageLoader loader = null;

		int arrayResId = R.array.Gallery142341_photo_index_files;
		/**
		 * These initializers call the enclosing activity's getResources, so the adapter must be
		 * created after the activity has a context, as onCreate does.
		 */
		Resources resources = getResources();
		String[] filenames = resources.getStringArray(arrayResId);


		private final LayoutInflater inflater;

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			loader = ImageLoader.create(context);
		}

		@Override
		public int getItemCount() {
			return filenames.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if ((thumbnailHolder != null) && (thumbnailHolder.imageView != null)) {
				// The view tag records the requested path. It is cleared when the loader returns a
				// drawable at once, so only views still waiting on a request keep a tag.
				String path = "Gallery142341/gallery_775316_717430_142341/" + filenames[position];
				ImageLoadTask request = new ImageLoadTask(thumbnailHolder.imageView, path);
				thumbnailHolder.imageView.setTag(path);

				BitmapDrawable drawable = loader.load(path, request);
				if (drawable != null) {
					thumbnailHolder.imageView.setImageDrawable(drawable);
					thumbnailHolder.imageView.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new view
			View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			// Each holder gets the index_grid_entry layout; ThumbnailHolder sizes its thumbnail.
			RecyclerView.ViewHolder result =  new ThumbnailHolder(rowView);

			return result;
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView imageView = null;

			public ThumbnailHolder(View view)
			{
				super(view);

				view.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// enabled.
				if ((wallpaperEnabled) || (shareEnabled)) {
					view.setOnCreateContextMenuListener(this);
				}

				imageView = (ImageView) view.findViewById(R.id.thumbnail);
				if (imageView != null) {
					// Makes every thumbnail a square of the size computed in onCreate.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, and the group id selects the action in
				// onContextItemSelected.
				int selectedIndex = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, selectedIndex, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, selectedIndex, 0, R.string.photo_context_menu_share);
				}
			}

			@Override
			public void onClick(View v) {
				// Opens the detail activity, loaded by class name, at the clicked position with
				// CLEAR_TOP. If the class is not found the exception is swallowed and the click
				// does nothing.
				int position = getAdapterPosition();
				Class<?> theClass;

				String className = "com.mivorio.dev717430.app775316.Gallery142341_Content";

				try {
					theClass = Class.forName(className);
					Intent intent = new Intent(Gallery142341.this, theClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					IntentLauncher.launch(Gallery142341.this, intent);
				} catch (ClassNotFoundException e) {

				}

			}
		}
	}
}
