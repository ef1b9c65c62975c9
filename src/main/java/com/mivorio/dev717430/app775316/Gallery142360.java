/*
 * Shows a grid of photo thumbnails read from the app's assets and offers two actions from a
 * long-press context menu: set as wallpaper, or share. Tapping a thumbnail opens a detail activity
 * with the tapped position. For wallpaper, the menu handler first obtains storage permission,
 * keeping the index in pendingIndex across the asynchronous request. applyWallpaper then copies
 * the asset into a public Pictures folder, resolves or inserts its MediaStore row and offers an
 * "attach data" chooser, falling back to setting the wallpaper stream directly. wallpaperPending
 * is shared with the broadcast receiver, which shows a success toast when the system reports the
 * wallpaper change.
 */
package com.mivorio.dev717430.app775316;

import android.Manifest;
import android.app.Activity;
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

public class Gallery142360 extends MivorioActivity
{
	/**
	 * Static helper shared by every instance; here it only answers whether the parent screen is
	 * reachable.
	 */
	private static MivorioActivity.ActivityHelper activityHelper =
		new MivorioActivity.ActivityHelper();

	/**
	 * Resolved once in onCreate, and only while it still holds -1.
	 */
	int themeId = -1;
	private int defaultIndex = -1;
	/**
	 * Fixed at construction; gates the wallpaper menu entry, its handler and applyWallpaper.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
	private boolean canShare = true;
	/**
	 * Set just before a direct setStream call and cleared by the receiver or on IOException, so
	 * the success toast follows only this activity's own requests.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Computed in onCreate from the display size; each view holder uses it for square thumbnails.
	 */
	private int thumbnailSize = 0;

	private int columnCount = 0;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * 1 selects the grid layout; any other value gets a linear list.
	 */
	private int layoutMode = 1;

	int permissionRequestCode;

	/**
	 * Holds the menu item's position between the permission request and its result callback.
	 */
	private int pendingIndex;

	GridAdapter adapter;

	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable(this, "material");
	}

	private Uri savePhotoToPictures(int index, boolean forWallpaper) {
		Uri uri = null;

		String assetPath = getAssetPath(index);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String fileName = assetUri
						.getLastPathSegment();
				// The extension keeps its dot, so "photo.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				File saveFile = null;

				if (forWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						extension = ".jpg";
					} else {
						extension = fileName.substring(fileName.lastIndexOf("."));
					}
					fileName = "wallpaper";
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}

				File pictures = null;

				// FROYO and later use the public-directory API; older builds join the external
				// storage root with the Pictures directory name.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					pictures = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator
									+ "new goku wallpapers 4k");
				} else {
					pictures = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator
									+ Environment.DIRECTORY_PICTURES
									+ File.separator
									+ "new goku wallpapers 4k");
				}

				if (!pictures.exists()) {
					pictures.mkdirs();
				}

				String dirPath = pictures.getAbsolutePath();
				String fileUri = null;
				if (dirPath != null) {
					// Picks a name not yet used in the folder, so earlier saves are never
					// overwritten.
					fileUri = uniqueFileUri(dirPath, fileName, extension);
				}

				if (fileUri != null) {
					uri = Uri.parse(fileUri);
					if (uri != null) {
						saveFile = new File(uri.getPath());
					}
				}

				if (saveFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws an IOException subclass, which the catch below
						// handles.
						AssetFileDescriptor assetFd = getResources()
								.getAssets().openFd(assetPath);
						copyAssetToFile(assetFd, saveFile);

						// Asks the media scanner to index the new file. Scanning is asynchronous,
						// so applyWallpaper may still have to insert the MediaStore row itself.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return uri;
	}

	/**
	 * Maps a position in photo_files to an asset path under the gallery folder; an empty entry
	 * yields "". An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int index) {
		String assetPath = "";
		String fileName = getResources().getStringArray(
				R.array.Gallery142360_photo_files)[index];
		if (!"".equals(fileName)) {
			assetPath = "Gallery142360/gallery_775316_717430_142360/"
					+ fileName;
		}
		return assetPath;
	}

	private static String uniqueFileUri(String dirPath, String baseName,
			String extension) {
		String result = baseName + extension;
		File filePath = new File(dirPath, result);
		int eachIndex = 0;
		while (filePath.exists()) {
			++eachIndex;
			result = baseName + eachIndex + extension;
			filePath = new File(dirPath, result);
		}
		return "file://" + dirPath + File.separator + result;
	}

	private static void copyAssetToFile(AssetFileDescriptor assetFd, File file)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at end of stream and may fill less than the buffer, so only len
			// bytes are written.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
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
	 * Acts only when wallpapers are allowed. On GINGERBREAD and later, or where the helper reports
	 * chooser support, it hands a MediaStore content Uri of a saved copy to a chooser. Otherwise
	 * it streams the asset straight into WallpaperManager.
	 */
	private void applyWallpaper(int index) {
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| WallpaperHelper.isChooserSupported()) {
				if (canSetWallpaper) {
					// Save the photo, then let the user pick an app to set it as wallpaper
					String assetPath = getAssetPath(index);
					if (assetPath != "") {
						Uri photoUri = savePhotoToPictures(index,
								canSetWallpaper);
						File photoFile = new File(photoUri.getPath());
						String photoPath = photoFile.getAbsolutePath();

						Uri wallpaperUri = null;

						ContentResolver cr = getContentResolver();
						// Looks up the image row whose DATA column equals the saved file's
						// absolute path.
						Cursor c = cr.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.ImageColumns._ID },
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[] { photoPath }, null);

						// Found: the content Uri is the images base Uri plus the row id, e.g. id
						// 57 gives .../images/media/57.
						if (c != null && c.moveToFirst()) {
							int columnIndex = c
									.getColumnIndex(MediaStore.Images.ImageColumns._ID);
							int photoId = c.getInt(columnIndex);
							wallpaperUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(photoId));
						} else if (photoFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA,
									photoPath);
							wallpaperUri = cr
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (c != null) c.close();

						if (wallpaperUri != null) {
							String mimeType = "image/*";

							Intent intent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallpaperUri, mimeType);
							intent.putExtra("mimeType", mimeType);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try {								
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper
											.openWallpaperChooser(Gallery142360.this);
								} else {
									// No app handles the attach intent, so set
									// the wallpaper directly
									try {
										if (assetPath != "") {
											try {
												// Raised before setStream, because setting the
												// wallpaper makes the system send
												// ACTION_WALLPAPER_CHANGED, which the receiver turns
												// into the success toast.
												wallpaperPending = true;
												InputStream inputStream = getResources()
														.getAssets().open(
																assetPath);
												try {
													WallpaperManager
															.getInstance(
																	Gallery142360.this)
															.setStream(inputStream);
												} finally {
													// Closes the asset stream whether setStream succeeds
													// or throws.
													inputStream.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e2) {
												// Cleared on failure so a later unrelated wallpaper
												// change shows no success toast.
												wallpaperPending = false;
												Toast.makeText(
														Gallery142360.this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			} else {
				// Platforms without chooser support set the wallpaper straight from the asset
				// stream.
				String assetPath = getAssetPath(index);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream inputStream = getResources()
								.getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(Gallery142360.this)
									.setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery142360.this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		int stringId = R.string.Gallery142360_activity_title;
		return getString(stringId);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	/**
	 * The item id carries the adapter position and the group id selects the action: 1 for
	 * wallpaper, 3 for share, 2 does nothing, and other groups or id -1 go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = true;
		final int index = item.getItemId();

		if (index != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					Activity activity = Gallery142360.this;

					// Both are stored before the permission flow, because the result arrives later
					// in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingIndex = index;

					// Write access to external storage is needed because savePhotoToPictures
					// writes into public Pictures.
					if (android.support.v4.content.ContextCompat.checkSelfPermission(
							activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, a dialog explains it first. OK requests the
						// permission with the stored code, and Cancel leaves the wallpaper unset.
						if (ActivityCompat.shouldShowRequestPermissionRationale(
								activity,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							final String message = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
							{
								@Override
								public final void onClick(DialogInterface dialog, int which)
								{
									switch (which)
									{
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat
												.requestPermissions(
														Gallery142360.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										break;
									default:
										break;
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(activity)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, buttonListener)
									.setNegativeButton(android.R.string.cancel, buttonListener).create()
									.show();
						} else {
							// The literal 2 matches the case handled in
							// onRequestPermissionsResult.
							ActivityCompat
									.requestPermissions(
											activity,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											2);
						}
					} else {
						applyWallpaper(pendingIndex);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (canShare) {
					Intent emailIntent = null;
					if (canShare) {
						String mimeType = "image/jpeg";

						// Shares through a content Uri made from the file asset provider's
						// authority plus the asset path, so the receiving app reads the asset
						// bytes without a saved copy. The MIME type is always image/jpeg.
						emailIntent = new Intent(Intent.ACTION_SEND);
						emailIntent.setType(mimeType);

						String assetPath = getAssetPath(index);
						if (assetPath != "") {
							emailIntent
									.putExtra(
											Intent.EXTRA_STREAM,
											Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/"
													+ assetPath));

							emailIntent = Intent.createChooser(
									emailIntent,
									getString(R.string.share_using));
						} else {
							// An empty asset path leaves nothing to share, so no intent is
							// started.
							emailIntent = null;
						}
					}
					if (emailIntent != null) {
						startActivity(emailIntent);
					}
				}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so it lives for the whole activity
		// lifetime.
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1)
		{
			themeId = ThemeResolver.resolve(this);
		}
		
		setToolbarTitle(R.string.Gallery142360_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Thumbnails start at a third of the shorter side. The column count is then rounded up
			// so the columns span the width, and the size is recomputed to fit. For a 1000x1920
			// display: min(333,640)=333, 1000/333=3, 3 < 3.003 so 4 columns, and size 1000/4=250.
			// For 1080x1920: 360, 3 columns, 360.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth()/thumbnailSize)
			{
				++columnCount;
			}
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode)
			{
			// The default label falls into case 0, so any value other than 1 gets a linear list.
			default:
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			
			adapter = new GridAdapter(this);
			
			// Spacing is added only for the grid, at 4 dp.
			if (layoutMode == 1)
			{
				float spacingInDp = 4F;
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacingInDp));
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
		
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			// Re-runs the deferred wallpaper action for the stored index only when the grant
			// arrives. A denial or an empty result array, as happens when the request is
			// cancelled, does nothing.
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					applyWallpaper(pendingIndex);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		// This layout supplies the recycler and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}
	
	/**
	 * Receives every wallpaper-change broadcast while registered, but toasts only when this
	 * activity raised wallpaperPending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		
		return result;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Thumbnails come from the photo_index_files array, while the menu actions resolve the same
	 * position through photo_files in getAssetPath.
	 */
	public final class GridAdapter extends RecyclerView.Adapter
	{
		private Context context;
		
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		int arrayResId = R.array.Gallery142360_photo_index_files;

		Resources resources = getResources();
		String photoFiles[] = resources.getStringArray(arrayResId);

		public GridAdapter(Context context)
		{
			this.context = context;
			
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.create(context);
		}

		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
			if (viewHolder != null && viewHolder.thumbnail != null)
			{
				// The tag records which asset the view awaits while the loader may finish later;
				// it is cleared when the loader returns a drawable at once.
				String assetPath = "Gallery142360/gallery_775316_717430_142360/" + photoFiles[position];
				ImageLoadTask drawableReader =
					new ImageLoadTask(viewHolder.thumbnail, assetPath);
				viewHolder.thumbnail.setTag(assetPath);
				BitmapDrawable drawable = this.imageLoader.load(assetPath, drawableReader);
				if (drawable != null) {
					viewHolder.thumbnail.setImageDrawable(drawable);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Passing the parent with false gives the view the parent's layout params without
			// attaching it; RecyclerView attaches it itself.
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view);
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailViewHolder(View view)
			{
				super(view);
				
				view.setOnClickListener(this);
				// The context menu is registered only when at least one action can appear in it.
				if (canSetWallpaper || canShare)
				{
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Forces each thumbnail to the square size computed in onCreate.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View view)
			{
				// The detail activity class is looked up by name. If it is absent, the
				// ClassNotFoundException is swallowed and the tap does nothing.
				int index = getAdapterPosition();
				
				try {
					Class<?> cls = Class.forName("com.mivorio.dev717430.app775316.Gallery142360_Content");
					Intent intent = new Intent(Gallery142360.this, cls);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					IntentLauncher.launch(Gallery142360.this, intent);
				} catch (ClassNotFoundException e) {}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Each entry uses its group as the action code and its item id as the position;
				// onContextItemSelected reads both.
				final int index = getAdapterPosition();

				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					contextMenu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare)
				{
					contextMenu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
