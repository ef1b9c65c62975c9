/*
 * Shows a grid of photo thumbnails loaded from app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. Setting a
 * wallpaper first checks the storage-write permission, then copies the asset into a public
 * Pictures folder. It then finds or registers that file in MediaStore and offers it through an
 * attach-data chooser; where that cannot be used, it writes the asset stream straight to the
 * wallpaper manager. The wallpaperPending flag is shared with a broadcast receiver that shows a
 * success toast when the system reports a wallpaper change. That receiver is registered in
 * onCreate and unregistered in onDestroy, so the two must stay paired.
 */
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
import java.io.OutputStream;

public class Gallery142346 extends MivorioActivity
{
	/**
	 * -1 means no theme has been resolved yet; onCreate resolves it only while it still holds this
	 * value.
	 */
	int themeId = -1;
	private int selectedIndex = -1;
	/**
	 * Decided once per instance; it controls both the wallpaper menu entry and whether
	 * setAsWallpaper does anything.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
	private boolean canShare = true;
	/**
	 * Set just before a direct setStream call and cleared by WallpaperReceiver or on failure, so
	 * only wallpaper changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	/**
	 * Request code passed to the permission dialog's positive button; onContextItemSelected sets
	 * it to 2, which is the case onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo chosen from the context menu, kept so the permission callback
	 * can finish the wallpaper action for the same photo.
	 */
	private int pendingItemPosition;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid layout with spacing, 0 a vertical list; any other value also falls back to
	 * a list.
	 */
	private int layoutType = 1;

	@Override
	protected boolean isParentReachable() {return activityHelper.isParentReachable(this, "material"); }
	protected boolean isDetailActivity() {return false;}
	protected boolean isToolbarEnabled() {return true;}
	protected boolean getHandleCustomWindowColor() {return false;}
	protected String getActivityTitleForAnalytics() {
 		return getString(R.string.Gallery142346_activity_title); 
 	}
 
 	protected String getActivityTypeForAnalytics() { return "Photo Index"; }

	private static ActivityHelper activityHelper = new ActivityHelper();
	
		private Uri exportPhoto(int index, boolean forWallpaper)
		{
			Uri assetUri = null;
			File imageFile = null;
			String assetPath = getAssetPath(index);
			if (assetPath != "")
				assetUri = Uri.parse(assetPath);
			if (assetUri != null)
			{
				String fileName = assetUri.getLastPathSegment();
				String filePath = fileName.substring(fileName.lastIndexOf(".")); // get the extension

				if (forWallpaper)
				{
					if (fileName != null && !"".equals(fileName)) {
						filePath = fileName.substring(fileName.lastIndexOf(".")); // get the extension
						fileName = "wallpaper";
					}
					else {
						fileName = "wallpaper";    // no name defined?
						filePath = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						filePath = ".jpg";
					}
				}

				File appFolder;
				// Before Froyo there is no public-directory API, so the same Pictures path is
				// built by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
				} else {
					appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "new goku wallpapers 4k");
				}

				// mkdirs creates any missing parents as well, so the copy target's folder exists
				// before uniqueFileUri probes it.
				if (!appFolder.exists()) //folder existence check
					appFolder.mkdirs();

				String imagePath = appFolder.getAbsolutePath(); // image path for both export cases
				if (imagePath != null)
					imagePath = uniqueFileUri(imagePath, fileName, filePath); // final image path

				if (imagePath != null)
				{
					assetUri = Uri.parse(imagePath);
					if (assetUri != null)
						imageFile = new File(assetUri.getPath());
				}
				else assetUri = null;

				if (imageFile != null)
				{
					AssetFileDescriptor photoFd = null;
					try
					{
						photoFd = getResources().getAssets().openFd(assetPath);
						copyAsset(photoFd, imageFile);
						// Asks the media scanner to index the new file so it becomes visible to
						// gallery apps and to the MediaStore lookup in setAsWallpaper.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
	
			}
	
			return assetUri;
		}
	
		/**
		 * Maps a gallery index to its asset path by looking up the file name in the photo_files
		 * array; an empty entry yields "", which callers treat as no photo. The index must be
		 * within the array, or the lookup throws.
		 */
		private String getAssetPath(int index)
		{
			String assetPath = "";
	
			String[] photoFiles = getResources().getStringArray(R.array.Gallery142346_photo_files);
			if (!"".equals(photoFiles[index]))
				assetPath = "Gallery142346/gallery_775316_717430_142346/" + photoFiles[index];
			return assetPath;
		}
	
		private static String uniqueFileUri(String path, String fileName, String extension)
		{
			File imageFile;
			String imagePath;
	
			imageFile = new File(path, fileName + extension); // try the normal filename
	
			for (int serial=0; imageFile.exists();)
			{
				serial ++;                                // add number to serialize
				imageFile = new File(path, fileName + serial + extension);    // try different imageName
			}
	
			imagePath = "file://" + path + File.separator + imageFile.getName();
	
			return imagePath;
		}
	
		/**
		 * Streams the asset into targetFile through an 8 KB buffer, overwriting any existing file.
		 * Errors are printed and rethrown so the caller can react, and both streams are closed in
		 * finally even when the copy fails.
		 */
		private static void copyAsset(AssetFileDescriptor assetFD, File targetFile)
		throws IOException
		{
			InputStream in = null;
			OutputStream out = null;
	
			try
			{
				final int IMG_BUFFER_SIZE = 8 * 1024;    // copy buffer size
				BufferedInputStream bufferedIn;
				BufferedOutputStream bufferedOut;
	
				byte[] buffer = new byte[IMG_BUFFER_SIZE];
	
				bufferedIn = new BufferedInputStream(assetFD.createInputStream());
				in = bufferedIn;
				bufferedOut = new BufferedOutputStream(new FileOutputStream(targetFile));
				out = bufferedOut;
	
				int readCount;
				while ((readCount = bufferedIn.read(buffer)) != -1)
					bufferedOut.write(buffer, 0, readCount);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
			finally
			{
				try
				{
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
				catch (IOException ie)
				{
					ie.printStackTrace();
					throw ie;
				}
			}
		}
		
		/**
		 * Sets the photo at position as wallpaper. Old platforms without chooser support write the
		 * asset stream directly; otherwise the photo is exported, given a MediaStore content Uri
		 * and offered through a "set as" chooser. Does nothing when canSetWallpaper is false.
		 */
		private void setAsWallpaper(int position)
	{
		if (canSetWallpaper)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
				// Set wallpaper using stream
				String assetPath = getAssetPath(position);
				if (assetPath != "")
				{
					InputStream assetStream = null;
					try {
						// Raised before setStream so the wallpaper-changed broadcast that follows
						// finds it set; it is cleared again if the asset cannot be opened or
						// written.
						wallpaperPending = true;
						assetStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(assetStream);
						} finally {
							assetStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				if (canSetWallpaper)
				{
					String assetPath = getAssetPath(position);
					if (assetPath != "")
					{
						Uri imageUri = exportPhoto(position, canSetWallpaper);
						File imageFile = new File(imageUri.getPath());
						String imageFileName = imageFile.getAbsolutePath();
						ContentResolver localContentResolver = getContentResolver();
						Uri fileUri = null;
						// Looks for an existing MediaStore row whose DATA column equals the
						// exported file's absolute path, so the chooser gets a content Uri rather
						// than a file path.
						Cursor imagesCursor = localContentResolver.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{imageFileName}, null);
						if (imagesCursor != null && imagesCursor.moveToFirst())
						{
							int id = imagesCursor.getInt(imagesCursor.getColumnIndex(MediaStore.MediaColumns._ID));
							fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (imageFile.exists())
						{
							ContentValues localContentValues = new ContentValues();
							localContentValues.put(MediaStore.MediaColumns.DATA, imageFileName);
							fileUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
						}
						if (imagesCursor != null) imagesCursor.close();

						if (fileUri != null)
						{
							String mimeType = "image/*";
							Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							imageIntent.setDataAndType(fileUri, mimeType);
							imageIntent.putExtra("mimeType", mimeType);
							// Read and write grants let the receiving app open the content Uri;
							// NEW_TASK is added to the chooser intent below.
							imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(imageIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException ex)
							{
								if (WallpaperHelper.hasFallback())
									WallpaperHelper.openWallpaperChooser(this);
								else
								{
									// no activity handles the chooser, set the wallpaper directly
									try
									{
										if (assetPath != "")
										{
											InputStream assetStream = null;
											try {
												wallpaperPending = true;
												assetStream = getResources().getAssets().open(assetPath);
												try {
													WallpaperManager.getInstance(this).setStream(assetStream);
												} finally {
													assetStream.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException nex)
									{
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
	 * Handles the photo context menu, where the item id carries the adapter position and the group
	 * id selects the action: 1 wallpaper, 3 share, 2 consumed without action. Anything not handled
	 * here goes to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;
		int itemId = item.getItemId();
	
		if (itemId != -1)
		{
			int menuId = item.getGroupId();
			switch (menuId)
			{
				case 2:
				{
					handled = true;
					break;
				}
				case 1: // wallpaper
				{
					if (canSetWallpaper)
					{
						pendingItemPosition = itemId;
						permissionRequestCode = 2;
						// With write permission already granted the wallpaper is set at once;
						// otherwise the request goes through the permission flow and
						// onRequestPermissionsResult resumes it using pendingItemPosition.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
							setAsWallpaper(pendingItemPosition);
						else
						{
							// When the system says a rationale is due, a dialog explains the need
							// first and only its OK button sends the permission request.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery142346.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											default: break;
										}
									}
								};
								android.support.v7.app.AlertDialog permissionMessage = new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, buttonListener)
									.setNegativeButton(android.R.string.cancel, buttonListener)
									.create();
								permissionMessage.show();
							}
							else
								ActivityCompat.requestPermissions(Gallery142346.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					}
					handled = true;
					break;
				}
				case 3: // share
				{
					if (canShare)
					{
						Intent intent = null;
	
						if (canShare)
						{
							intent = new Intent(Intent.ACTION_SEND);
							String mimeType = "image/jpeg";
							intent.setType(mimeType);
	
							String assetPath = getAssetPath(itemId);
							if (assetPath != "")
							{
								// Shares through a content Uri built from the app's asset provider
								// authority and the asset path, so no file has to be copied out
								// first.
								String uriString = "content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath;
								Uri shareUri = Uri.parse(uriString);
								intent.putExtra(Intent.EXTRA_STREAM, shareUri);
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else
								intent = null;
						}
	
						if (intent != null)
							startActivity(intent);
					}
					handled = true;
					break;
				}
			}
		}
		
		if (!handled)
			handled = super.onContextItemSelected(item);
		return handled;
	}
	/**
	 * Registers the wallpaper receiver, resolves the theme once, sets up the thumbnail list and
	 * loads the ad into its layout.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Register wallpaper change listener
		final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
		
 		if (themeId == -1)
 			themeId = ThemeResolver.resolve(this);
 	
 		setToolbarTitle(R.string.Gallery142346_activity_title);
 
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
			
		if (recyclerView != null)
		{
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Picks a square size that fits about three across the shorter side, then derives the
			// column count. On a 1080x1920 display: min(360, 640)=360, 1080/360=3 columns, size
			// stays 360. On 1000x1920: 333, 1000/333=3, but 3 is below 3.003, so 4 columns of 250
			// pixels.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double)display.getWidth()) / thumbnailSize)
				columnCount += 1;    // take into account division errors
			// Recomputed from the final column count so the columns fill the full display width.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			
				switch (layoutType)
				{
					case 0:
						layoutManager = new LinearLayoutManager(this);
						break;
					case 1:
						layoutManager = new GridLayoutManager(this, columnCount);
						break;
					default: layoutManager = new LinearLayoutManager(this); break;
				}
				recyclerView.setLayoutManager(layoutManager);
			
			adapter = new PhotoAdapter(this);
			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(adapter);
		}

		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}
	public boolean onCreateOptionsMenu(Menu menu)
	{
 		boolean show = super.onCreateOptionsMenu(menu);
 
		return show;
 	}
	public void onDestroy()
 	{
 		super.onDestroy();
		
		// Matches the registration in onCreate; leaving the receiver registered would leak it
		// after the activity is destroyed.
		unregisterReceiver(wallpaperChangedReceiver);
 	}
 
 	@Override
 	public boolean onOptionsItemSelected(MenuItem item)
 	{
		return  super.onOptionsItemSelected(item);
 	}
 	protected void onPause()
 	{
 		super.onPause();
		
	}
	/**
	 * Request code 2 resumes the wallpaper action for pendingItemPosition when the first result is
	 * a grant; a denial or empty result does nothing. Other codes go to the superclass.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2: // save and set wallpaper
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingItemPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	protected void onStart()
	{
		super.onStart();
	}
	protected void onStop()
	{
		super.onStop();
		
	}
	/**
	 * Class names read from a resource array; presumably used by the base activity for navigation
	 * to a parent.
	 */
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Supplies one square thumbnail cell per entry of the photo_index_files array, so the item
	 * count and positions follow that array. Positions are also used as indexes into photo_files
	 * by getAssetPath.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		int photoArrayId;
		private Context context;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		
		public PhotoAdapter(Context context)
		{
			this.photoArrayId = R.array.Gallery142346_photo_index_files;
			this.resources = Gallery142346.this.getResources();
			this.photoFiles = resources.getStringArray(photoArrayId);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.create(context);
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			final PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
			if (photoHolder != null && photoHolder.thumbnail != null)
			{
				String filename = "Gallery142346/gallery_775316_717430_142346/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, filename);
				// The view is tagged with the file it should show before loading starts; when the
				// loader returns a drawable at once it is applied directly and the tag cleared.
				photoHolder.thumbnail.setTag(filename);
				BitmapDrawable bitmap = imageLoader.load(filename, task);
				if (bitmap != null)
				{
					photoHolder.thumbnail.setImageDrawable(bitmap);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}
		
		private ImageLoader imageLoader = null;
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			public PhotoViewHolder(View itemView)
			{
				super(itemView);
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// available, so an empty menu never appears.
				if (canSetWallpaper || canShare)
					itemView.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}
		
			ImageView thumbnail = null;
			
			@Override
			public void onClick(View view)
			{
				int position = getAdapterPosition();
				
				Intent intent;
				try
				{
					// The detail activity is resolved by name within this package and receives the
					// tapped position as "index_position"; if the class cannot be found, the tap
					// does nothing.
					Class<?> detailActivityCls = Class.forName(Gallery142346.class.getPackage().getName() + ".Gallery142346_Content");
					intent = new Intent(Gallery142346.this, detailActivityCls);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					IntentLauncher.launch(Gallery142346.this, intent);
				}
				catch (ClassNotFoundException e)
				{
				}
			}
			@Override
			public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
			{
				// The adapter position is passed as each item's id, and onContextItemSelected
				// reads it back to pick the photo.
				int viewId = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
					contextMenu.add(1, viewId, 0, R.string.photo_context_menu_wallpaper);
				if (canShare)
					contextMenu.add(3, viewId, 0, R.string.photo_context_menu_share);
			}
		}
		
	}
	
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Shows the success toast only for wallpaper changes this activity started, then clears the
	 * flag so a later change made elsewhere stays silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
