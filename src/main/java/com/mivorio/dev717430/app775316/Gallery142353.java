/*
 * Shows a screen's bundled wallpaper images as a grid of thumbnails and lets the user open, set or
 * share each one. onCreate sizes the grid from the display and attaches PhotoAdapter, whose view
 * holders open the detail screen on tap and build a long-press context menu. The menu's item id
 * carries the adapter position, and onContextItemSelected routes it either to setAsWallpaper,
 * after a storage-permission check that onRequestPermissionsResult resumes, or to a share chooser.
 * setAsWallpaper either streams the asset into WallpaperManager or copies it out with exportPhoto
 * and hands the copy to a chooser. wallpaperSetPending links those paths to
 * WallpaperChangeReceiver, which confirms success.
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

public class Gallery142353 extends MivorioActivity {
	/**
	 * Request code used both for the storage-permission request and to recognise its result in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_SAVE_WALLPAPER = 2;
	Gallery142353.PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 marks "not yet resolved"; onCreate fills it from ThemeResolver only while it still holds
	 * this value.
	 */
	int themeId = -1;
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
	private int selectedIndex = -1;
	private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean wallpaperSetPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new Gallery142353.WallpaperChangeReceiver();
	/**
	 * Both are computed in onCreate before the adapter is built; each view holder reads
	 * thumbnailSize to size its square thumbnail.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with columnCount columns and spacing; 0 or any other value selects a
	 * single-column list.
	 */
	private int layoutType = 1;
	/**
	 * Saved before a permission request so the wallpaper action can resume at the same item once
	 * the permission is granted.
	 */
	private int pendingPosition;
	int permissionRequestCode;

	private Uri exportPhoto(int position, boolean doCrop) {
		Uri exportUri = null;
		File exportFile = null;
		String assetFilename = this.getAssetPath(position);
		if (assetFilename != "") {
			String exportFileName = null;
			Uri assetUri = Uri.parse(assetFilename);
			if (assetUri != null) {
				exportFileName = assetUri.getLastPathSegment();
				String assetType = exportFileName.substring(exportFileName.lastIndexOf("."));
				if (doCrop) {
					if ((exportFileName == null) || ("".equals(exportFileName))) {
						exportFileName = "wallpaper";
						assetType = ".jpg";
					} else {
						assetType = exportFileName.substring(exportFileName.lastIndexOf("."));
						exportFileName = "wallpaper";
					}
				} else if ((exportFileName == null) || ("".equals(exportFileName))) {
					exportFileName = "image";
					assetType = ".jpg";
				}
				File exportDir;
				// Before FROYO there is no public-directory API, so the Pictures path is built by
				// hand under external storage.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			        		      File.separator + "new goku wallpapers 4k");
				} else {
					exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
										 "new goku wallpapers 4k");
				}
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}
				String exportFilePath = exportDir.getAbsolutePath();
				if (exportFilePath != null) { 
					// Picks a name that does not overwrite an earlier export.
					exportFilePath = Gallery142353.uniqueFileName(exportFilePath, exportFileName, assetType);
				}
				if (exportFilePath != null) {
					exportUri = Uri.parse(exportFilePath);
					if (exportUri != null) {
						exportFile = new File(exportUri.getPath());
					}
				}
			}
            
			if (exportFile != null) {
                try {
                    AssetFileDescriptor inFd = getResources().getAssets().openFd(assetFilename);
                    Gallery142353.copyStream(inFd, exportFile);
                    // The media scan makes the new file appear in the media store and gallery
                    // apps; setAsWallpaper later looks the file up by its path there.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
		}
		return exportUri;
	}

	/**
	 * Maps a grid position to an asset path inside the app's assets, or "" when that array entry
	 * is empty. It reads the photo_files array, while the adapter shows photo_index_files, so the
	 * two arrays must have matching order and length.
	 */
	private String getAssetPath(int position) {
		String assetPath = "";
		String[] assetFiles = getResources().getStringArray(R.array.Gallery142353_photo_files);
		if (!"".equals(assetFiles[position])) {
			assetPath = "Gallery142353" + "/gallery_" + "775316_717430" + "_142353" + "/" + assetFiles[position];
		}
		return assetPath;
	}

	private static String uniqueFileName(String path, String filenameBase, String extension) {
		int index = 0;
		String fileName = filenameBase + extension;
		File file = new File(path, fileName);
		while (file.exists()) {
			fileName = filenameBase + ++index + extension;
			file = new File(path, fileName);
		}
		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Copies in 8192-byte chunks; any IOException is printed and rethrown so exportPhoto skips the
	 * media scan. Both streams are closed in finally, even when the copy fails.
	 */
	private static void copyStream(AssetFileDescriptor inAsset, File target) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
        
		try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(inAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
			int chunk;
            while ((chunk = in.read(buffer)) != -1) {
				out.write(buffer, 0, chunk);
            }
		} catch (IOException e) {
            e.printStackTrace();
            throw e;
        } 
		finally {
			try {
				if (in != null) { in.close(); }
				if (out != null) { out.close(); }
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Does nothing unless wallpaper setting is enabled. Before GINGERBREAD, and without chooser
	 * support, the asset is streamed straight into WallpaperManager. Otherwise the image is
	 * exported, given a media-store content Uri and offered to a "set as" chooser.
	 */
	private void setAsWallpaper(int position) {
		if (canSetWallpaper) {
			if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) &&
				(!WallpaperHelper.isChooserSupported())) {
				String assetFilename = this.getAssetPath(position);
				if (assetFilename != "") {
					try {	
						// Set before the wallpaper is written so the receiver's confirmation toast
						// fires for this change, and reset if the write fails.
						wallpaperSetPending = true;
						InputStream in = getResources().getAssets().open(assetFilename);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(in);
						} finally {
							in.close();
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException exc) {
						wallpaperSetPending = false;
						Toast.makeText (this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (canSetWallpaper) {
				String assetPath = this.getAssetPath(position);
				if (assetPath != "") {
					Uri contentUri = null;
					Uri fileUri = this.exportPhoto(position, canSetWallpaper);
					File exportFile = new File(fileUri.getPath());
					String filePath = exportFile.getAbsolutePath();
					// Reuses the media-store row for the exported path if the scan already created
					// one; otherwise a row is inserted below, but only when the file really
					// exists.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, 
															   MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						// The content Uri is the images collection Uri with the row id appended.
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						if (exportFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null) cursor.close();
					if (contentUri != null) {
						// ATTACH_DATA with an image type offers the picture to apps that accept
						// it, such as wallpaper setters; the flags let the chosen app read the
						// content Uri.
						Intent intentSetData = new Intent(Intent.ACTION_ATTACH_DATA);
						intentSetData.setDataAndType(contentUri, "image/*");
						intentSetData.putExtra("mimeType", "image/*");
						intentSetData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent intentSetWallpaper = Intent.createChooser(intentSetData, getString(R.string.set_as_chooser_title));
						intentSetWallpaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.getActivityTitleForAnalytics();
						try {
							startActivity(intentSetWallpaper);
						} catch (ActivityNotFoundException exc) {
							// When no app handles the chooser, a helper fallback is used if
							// present; otherwise the asset is written directly as in the
							// older-platform path.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.openWallpaperChooser(this);
							} else {
								try {
									if (assetPath != "") {
										try {	
											wallpaperSetPending = true;
											InputStream in = getResources().getAssets().open(assetPath);
											WallpaperManager manager = WallpaperManager.getInstance(this);
											try {
												manager.setStream(in);
											} finally {
												in.close();
											}
											this.getActivityTitleForAnalytics();
										} catch (IOException e1) {
											wallpaperSetPending = false;
											Toast.makeText (this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e2) {
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return Gallery142353.activityHelper.isParentReachable(this, "material");
	}

	// Shows a confirmation once a wallpaper set from this screen has been applied.
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected boolean isDetailActivity() {
		return false;
	}


	/**
	 * The menu item's id is the adapter position and its group selects the action: 1 sets the
	 * wallpaper, 3 shares, and 2 does nothing. Items without an id, or from other groups, go to
	 * the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int position = item.getItemId();
		if (position != -1) {
			final int groupId = item.getGroupId();
			switch (groupId) {
				case 1: 
					if (canSetWallpaper) {
						this.permissionRequestCode = REQUEST_SAVE_WALLPAPER;
						this.pendingPosition = position;
						// Saving the image needs external-storage write permission; without it a
						// request is made, after an explanation dialog when the system asks for
						// one. The result arrives in onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String alertMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery142353.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
			
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						} else {
							setAsWallpaper(position);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if(shareEnabled) {
						Intent shareIntent = null;
						if(shareEnabled) {
							shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String assetPath = this.getAssetPath(position);
							if (assetPath != "") {
								// The share stream is a content Uri under the app's asset provider
								// authority followed by the asset path, so the image is shared
								// without copying it to storage first.
								String iStreamPath = "content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath;
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(iStreamPath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								// An empty asset entry leaves nothing to share, so no chooser is
								// started.
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_SAVE_WALLPAPER:
				// Only a granted first result resumes the wallpaper action; a denial or an empty
				// result does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(wallpaperChangeReceiver);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return ("Photo" + " " + "Index");
	}
	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery142353_activity_title);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver hears every wallpaper change, but it only shows a toast while a set started
		// here is pending.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperChangeReceiver, filter);
		if (themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}
		this.setToolbarTitle(R.string.Gallery142353_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Fit whole columns across the screen, then stretch the thumbnails to fill the width.
			this.thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			// Example: a 1000x1600 display gives min(333, 533) = 333, so 1000/333 = 3 columns.
			// Because 3 < 3.003, this rises to 4 columns, and the thumbnail width becomes 1000/4 =
			// 250. A 1080x1920 display divides evenly: 360 px and 3 columns.
			this.columnCount = display.getWidth() / this.thumbnailSize;
			if (this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
				this.columnCount++;
			}
			this.thumbnailSize = display.getWidth() / this.columnCount;
			recyclerView.setHasFixedSize(true);
			switch (this.layoutType) {
				case 0: 
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: 
					layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				default: 
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// Built after thumbnailSize is final, because each view holder reads it when it is
			// created.
			photoAdapter = new Gallery142353.PhotoAdapter(this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}
			recyclerView.setAdapter(photoAdapter);
		}
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The ad container is looked up without a null check here; any handling of a missing
		// layout is left to AdLoader.
		AdLoader.load(this, adLayout);
	}
	@Override
	protected void setContentView() {
		this.setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds one thumbnail per entry of the photo_index_files array, loading images through a
	 * cache.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;
		private ImageLoader imageCache = null;
		private final LayoutInflater inflater;
		int filesArrayId;
		Resources resources;
		String[] photoFiles;

		public final int getItemCount() {
			return this.photoFiles.length;
		}

		public PhotoAdapter(Context context) {
			this.filesArrayId = R.array.Gallery142353_photo_index_files;
			this.resources = getResources();
			this.photoFiles = resources.getStringArray(filesArrayId);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageLoader.create(context);
		}
		
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoAdapter.PhotoViewHolder(v);
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoAdapter.PhotoViewHolder viewHolder = (PhotoAdapter.PhotoViewHolder) holder;
			if (viewHolder != null) {
				if (viewHolder.thumbnail != null) { 
					// Uses the same asset folder prefix as getAssetPath.
					String imageFile = "Gallery142353" + "/gallery_" + "775316_717430" + "_142353" + "/" + this.photoFiles[position];
					ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, imageFile);
					// The tag holds the requested path while the load is pending. It is cleared at
					// once when the cache returns a drawable immediately.
					viewHolder.thumbnail.setTag(imageFile);
					BitmapDrawable d = this.imageCache.load(imageFile, task);
					if (d != null) {
						viewHolder.thumbnail.setImageDrawable(d);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				// The long-press menu is only attached when at least one of its actions is
				// enabled.
				if (canSetWallpaper || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					// Square layout params of thumbnailSize make the images fill the columns
					// computed in onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			public final void onClick(View view) {
				int position = getAdapterPosition();
				try {
					// The detail screen is resolved by class name; if that class is absent the tap
					// is silently ignored.
					Class detailClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142353_Content");
					Intent detailIntent = new Intent(Gallery142353.this, detailClass);
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The detail screen receives the tapped position under "index_position";
					// CLEAR_TOP reuses an existing instance of it in the task.
					detailIntent.putExtra("index_position", position);
					IntentLauncher.launch(Gallery142353.this, detailIntent);
				} catch (ClassNotFoundException ex) {
				}
			}
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					// The position is stored as the item id so onContextItemSelected knows which
					// image was pressed; groups 1 and 3 match the cases there.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
