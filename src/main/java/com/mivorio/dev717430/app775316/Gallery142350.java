/*
 * Shows bundled photos as a grid of square thumbnails, opens a detail screen when one is tapped,
 * and offers a long-press menu to share a photo or set it as wallpaper. onCreate sizes the
 * thumbnails from the display and wires the grid, the adapter and its holders; each holder's
 * context menu uses the adapter position as the item id, and onContextItemSelected reads it back.
 * Setting a wallpaper needs storage write permission, so the index is parked in pendingItemId
 * until the permission is already held or onRequestPermissionsResult reports a grant, and then
 * setAsWallpaper runs. setAsWallpaper copies the asset into the public Pictures folder, finds or
 * inserts its MediaStore row and hands it to a "set as" chooser, or else writes the wallpaper
 * stream directly. wallpaperPending links such a direct write to the toast shown by the
 * wallpaper-changed receiver.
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

public class Gallery142350 extends MivorioActivity
{
	/**
	 * Shared by all instances and used here only to decide whether the parent screen can be
	 * reached.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

	GalleryAdapter adapter;
	/**
	 * Set to 2 before asking for permission; the rationale dialog passes it to requestPermissions,
	 * and onRequestPermissionsResult handles case 2.
	 */
	int permissionRequestCode;
	/**
	 * -1 means no theme has been resolved yet; onCreate resolves it only while it is still -1.
	 */
	int themeId = -1;

	private int selectedIndex = -1;
	/**
	 * Fixed when the activity is constructed; it gates the wallpaper menu entry, the group 1
	 * handler and setAsWallpaper.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
	private boolean canShare = true;
	/**
	 * True from the start of a direct setStream call until the receiver shows its toast or an
	 * IOException resets it.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * the activity exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both stay 0 until onCreate finds the recycler view; holders read thumbnailSize when they are
	 * created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * 1 selects a grid with spacing; 0 or any other value gives a plain vertical list.
	 */
	private int layoutType = 1;
	// ------------------------------------------------------------------------
	// ;;;;;;;;;;;;;;;;;;;;;;;;; MivorioActivity ;;;;;;;;;;;;;;;;;;;;;;;;;;;;;
	// ------------------------------------------------------------------------

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery142350_activity_title);
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this,"material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@SuppressWarnings( "deprecation" )
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver,wallpaperFilter);

		if (themeId == -1)
			themeId = ThemeResolver.resolve(this);

		setToolbarTitle(R.string.Gallery142350_activity_title);
		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display defaultDisplay = windowManager.getDefaultDisplay();
			// A third of the shorter side is the starting size. On a 1920x1080 display this gives
			// min(640, 360) = 360, and 1920 / 360 = 5 columns by integer division.
			thumbnailSize = Math.min(defaultDisplay.getWidth()/3,defaultDisplay.getHeight()/3);
			columnCount = defaultDisplay.getWidth() / thumbnailSize;
			// The division truncated: 5 < 5.33, so the count goes up to 6 and thumbnails shrink
			// instead of leaving a gap at the right edge.
			if (columnCount < (double)defaultDisplay.getWidth()/(double)thumbnailSize)
				columnCount++;

			// The size is recomputed from the final column count so the columns fill the width. In
			// the example this is 1920 / 6 = 320.
			thumbnailSize = defaultDisplay.getWidth() / columnCount;

			// Tells the RecyclerView that changes to its items never change its own size.
			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this,columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new GalleryAdapter(this);
			// Spacing is added only in grid mode, matching the GridLayoutManager chosen above.
			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this,4.0F));
			
			recyclerView.setAdapter(adapter);
		}
		
		// The ad area is loaded whether or not the recycler view was found.
		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.load(this,contentAdLayout);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id carries the adapter position set in onCreateContextMenu, and the group id
		// picks the action: 1 sets the wallpaper, 3 shares. An id of -1 (no position) goes
		// straight to the superclass.
		int itemId = item.getItemId();
		boolean result = false;

		if (itemId != -1)
		{
			switch(item.getGroupId())
			{
				case 1:
					if (canSetWallpaper)
					{
						// The permission answer arrives later in onRequestPermissionsResult, so
						// the chosen index must be kept in a field.
						permissionRequestCode = 2;
						pendingItemId = itemId;

						// If permission is missing and a rationale should be shown, a dialog
						// explains it and its OK button makes the request. Otherwise the request
						// is made at once with code 2. If permission is already granted, the
						// wallpaper is set immediately.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale (this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String permissionMessage = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
								{
									@Override
									public final void onClick( DialogInterface dialog, int which )
									{
										// Both buttons share this listener, but only the positive
										// one requests permission; cancel does nothing.
										switch ( which )
										{
											case DialogInterface.BUTTON_POSITIVE :
												ActivityCompat.requestPermissions(Gallery142350.this,
														new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },permissionRequestCode);
												break;
										}
									}
								};

								new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionMessage).setPositiveButton(android.R.string.ok, clickListener)
										.setNegativeButton(android.R.string.cancel, clickListener).create().show();
							}
							else
							{
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },2);
							}
						}
						else
						{
							// Already granted
							setAsWallpaper(pendingItemId);
						}
					}
					// The selection counts as handled even when wallpapers are disabled and
					// nothing happened.
					result = true;
					break;
				// Group 2 is consumed without any action.
				case 2:
					result = true;
					break;
				case 3:
					if (canShare)
					{
						Intent intent = null;
						if (canShare)
						{
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");

							Uri uri = null;
							// The share stream is a content URI under the FileAssetProvider
							// authority whose path is the full asset path, so the receiving app
							// reads the photo through that provider.
							String assetPath = getAssetPath(itemId);
							if (assetPath != "")
							{
								uri = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath);
								intent.putExtra(Intent.EXTRA_STREAM,uri);
								// The send intent is wrapped in a chooser titled share_using, so
								// the user picks the target app each time.
								intent = Intent.createChooser(intent,getString(R.string.share_using));
							}
							else
							{
								// A blank file entry for this index leaves no intent, so nothing
								// is started.
								intent = null;
							}
						}

						if (intent != null)
						{
							startActivity(intent);
						}
					}
					result = true;
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Looks up the full-size photo list, a different array from the thumbnail list the adapter
	 * uses. It returns "" for a blank entry and otherwise the name prefixed with the asset folder.
	 * The index must lie inside that array.
	 */
	private String getAssetPath(int index)
	{
		String filePath = "";
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(R.array.Gallery142350_photo_files);
		if (!"".equals(fileNames[index]))
			filePath = fileNames[index];

		if (filePath != "")
		{
			filePath = "Gallery142350/gallery_775316_717430_142350/" + filePath;
		}
		return filePath;
	}

	/**
	 * Fires on every wallpaper change, but shows the success toast only when this activity started
	 * a direct write. Clearing the flag limits this to one toast per write.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context,Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context,R.string.wallpaper_set_successfully,Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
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
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Index of the photo waiting for the storage permission answer.
	 */
	private int pendingItemId;
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults)
	{
		// An empty result array means the request was cancelled, so nothing happens. Request codes
		// other than 2 go to the superclass.
		switch (requestCode)
		{
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingItemId);
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
			}
		}
	}

	/**
	 * Item count and image paths come from the thumbnail file array, read once when the adapter is
	 * created. Images are fetched through ImageLoader.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		private Context context;

		int idx = R.array.Gallery142350_photo_index_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(idx);

		public GalleryAdapter(Context context)
		{
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.create(context);
		}

		@Override
		public final int getItemCount()
		{
			return fileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position)
		{
			ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
			if (holder != null)
			{
				if (holder.thumbnail != null)
				{
					// The tag records which path the view is waiting for. When load returns a
					// drawable at once, it is shown here and the tag is cleared; otherwise
					// loadTask has been handed to the loader.
					String imageUri = "Gallery142350/gallery_775316_717430_142350/" + fileNames[position];
					ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail,imageUri);
					holder.thumbnail.setTag(imageUri);

					BitmapDrawable drawable = imageLoader.load(imageUri, loadTask);
					if (drawable != null)
					{
						holder.thumbnail.setImageDrawable(drawable);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
		{
			// Inflating with the parent and attachToRoot false gives the entry layout params from
			// the RecyclerView without adding it twice.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener,
				View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder(View view)
			{
				super(view);
				view.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// enabled.
				if (canSetWallpaper || canShare)
					view.setOnCreateContextMenuListener(this);

				thumbnail = (ImageView)view.findViewById(R.id.thumbnail);

				// Forces a square thumbnail of the size computed in onCreate.
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize));
			}

			@Override
			public final void onClick(View view)
			{
				// The detail class is looked up by name at runtime, and the position travels as
				// "index_position". If the class is absent, the tap is ignored. CLEAR_TOP closes
				// any activities above an existing instance of it.
				int position = getAdapterPosition();
				try
				{
					Class<?> contentClass = Class.forName("com.mivorio.dev717430.app775316.Gallery142350_Content");
					Intent intent = new Intent(Gallery142350.this,contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position",position);
					IntentLauncher.launch(Gallery142350.this,intent);
				}
				catch(ClassNotFoundException e)
				{

				}
			}

			@Override
			public final void onCreateContextMenu(
					ContextMenu menu,
					View v,
					ContextMenu.ContextMenuInfo menuInfo
			)
			{
				// This local value, not the field of the same name, becomes the item id read back
				// by onContextItemSelected: group 1 for wallpaper, group 3 for share.
				int selectedIndex = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
					menu.add(1,selectedIndex,Menu.NONE,R.string.photo_context_menu_wallpaper);
				if (canShare)
					menu.add(3,selectedIndex,Menu.NONE,R.string.photo_context_menu_share);
			}
		}
	}

	
	private void setAsWallpaper(int selectedIndex)
	{
		if (canSetWallpaper)
		{
			// Takes the chooser path on Gingerbread and later or when the helper reports chooser
			// support. Older devices write the asset stream straight to the WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported())
			{
				if (canSetWallpaper)
				{
					String assetPath = getAssetPath(selectedIndex);
					if (assetPath != "")
					{
						Uri uri = null;
						// The exported copy's file path is used to find an existing MediaStore row
						// through the DATA column.
						Uri tempUri = exportAssetToGallery(selectedIndex,canSetWallpaper);
						File tempFile = new File(tempUri.getPath());
						String tempFilePath = tempFile.getAbsolutePath();

						ContentResolver cr = getContentResolver();
						Cursor cursor = cr.query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { tempFilePath },
								null
						);

						// An existing row supplies the content URI by id. Otherwise, if the copy
						// exists on disk, a new row pointing at it is inserted. The cursor is
						// closed in both cases.
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,String.valueOf(id));
						}
						else if (tempFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA,tempFilePath);
							uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
						}
						if (cursor != null) cursor.close();
						
						if (uri != null)
						{
							// ATTACH_DATA with read and write grants lets the chosen app, such as
							// a wallpaper picker, open the MediaStore image. The chooser gets
							// NEW_TASK so it starts in its own task.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try
							{
								startActivity(intent);
							}
							catch(ActivityNotFoundException ex)
							{
								// Runs when no activity can take the chooser: the helper's
								// wallpaper chooser is opened if it has one, otherwise the asset
								// is written directly.
								if (WallpaperHelper.hasFallback())
								{
									WallpaperHelper.openWallpaperChooser(this);
								}
								else
								{
									// No chooser available: set the wallpaper directly from the asset.
									try
									{
										if (assetPath != "")
										{
											try
											{
												// The flag is set before setStream so the
												// wallpaper-changed broadcast that follows finds it
												// set. On an IOException it is reset and a failure
												// toast is shown.
												wallpaperPending = true;
												InputStream in = getResources().getAssets().open(assetPath);
												try {
													WallpaperManager.getInstance(this).setStream(in);
												} finally {
													in.close();
												}
												getActivityTitleForAnalytics();
											}
											catch (IOException ex2)
											{
												wallpaperPending = false;
												Toast.makeText(this,R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException npe)
									{
									}
								}
							}
						}
					}
				}
			}
			else
			{
				String assetPath = getAssetPath(selectedIndex);
				if (assetPath != "")
				{
					try
					{
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this,R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private Uri exportAssetToGallery(int itemId,boolean isWallpaper)
	{
		File fileToWrite = null; /* The output file of the image */
		Uri uri = null;
		String extension = ".jpg";
		String fileName = "image";
		String fileTitle = fileName;
		String assetPath = getAssetPath(itemId);

		if (assetPath != "")
		{
			uri = Uri.parse(assetPath);
			if (uri != null)
			{
				// For an asset ending in "a1.png", the name is "a1.png" and the extension ".png".
				// For a wallpaper the title becomes "wallpaper", so the copy is saved as
				// "wallpaper.png", or "wallpaper1.png" if that name is taken.
				fileName = uri.getLastPathSegment();
				extension = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper)
				{
					fileTitle = "wallpaper";
					if (fileName != null && !"".equals(fileName))
						extension = fileName.substring(fileName.lastIndexOf("."));
					else
						extension = ".jpg";
				}
				else
				{
					fileTitle = fileName;
					if (fileName == null || "".equals(fileName))
					{
						fileTitle = "image";
						extension = ".jpg";
					}
				}

				// Path to the Directory.
				File file;
				// getExternalStoragePublicDirectory exists only from Froyo on, so older versions
				// build the Pictures path from the storage root.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO )
					file = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ),  File.separator + "new goku wallpapers 4k" );
				else
					file = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k" );

				if ( ! file.exists() )
				{
					// Creates the folder and any missing parent folders.
					file.mkdirs();
				}
				String outputPath = file.getAbsolutePath();

				/* Pick a file name that does not exist yet in the directory. */
				if ( outputPath != null )
				{
				  outputPath = uniqueFilePath ( outputPath, fileTitle, extension );
				}

				if (outputPath != null)
				{
					uri = Uri.parse(outputPath);
					if (uri != null)
					{
						/* Create a File for the image */
						fileToWrite = new File(uri.getPath());
					}
				}
				else
				{
					uri = null;
				}

				/* Create output streams and copy the image data.
				   Scan it so it shows up in the gallery. */
				if ( fileToWrite != null )
				{
					try
					{
						/* Open the image from the assets */
						AssetFileDescriptor inputFD = getResources().getAssets().openFd(assetPath);

						/* Create two streams and copy the image data */
						copyAsset( inputFD, fileToWrite );

						/* Notify the media scanner that the new image exists. */
						Intent notifyIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri );
						// The scan broadcast makes the new file visible to the gallery and to
						// MediaStore.
						sendBroadcast( notifyIntent );
					}
					catch ( IOException e )
					{
						// A failed copy is logged and not rethrown, so the caller still gets the
						// target URI.
						e.printStackTrace();
					}
				}
			}
		}

		return uri;
	}

	/** Generate a unique file name using the path directory and given filename.
	 *  Will add a number at the end if the base filename is already in use.
	 *
	 *  @param path     Path to the file directory.
	 *  @param fileName Base file name.
	 *  @param fileExt  Extension to put on the file.
	 *
	 *  @return String path to the file.
	 */
	private static String uniqueFilePath( String path, String fileName, String fileExt )
	{
	    /* Add a number on the end and increment if the file exists in the given
	    path. */
		String fullFilePath = "";
		boolean unique = false;
		int count = 0;
		String fileNoExt = fileName + fileExt;
		File test = new File( path, fileNoExt );

		while ( ! unique )
		{
			unique  = ! test.exists();
			if ( ! unique )
			{
			  ++count;
			  fileNoExt = fileName + count + fileExt;
			  test = new File( path, fileNoExt );
			}
		}

		fullFilePath = "file://" + path + File.separator + fileNoExt;
		return fullFilePath;
	}

	/** Copy the content of the asset to the given file.
	 *
	 *  @param inputFD     Asset file descriptor to read from.
	 *  @param fileToWrite File to write to.
	 */
	private static void copyAsset( AssetFileDescriptor inputFD, File fileToWrite ) throws IOException
	{
		/* Use the buffered versions of the streams for efficiency */
		BufferedInputStream input = null;
		BufferedOutputStream output = null;

		try
		{
			// Reads up to 8 KiB at a time and writes only the bytes read, until read returns -1 at
			// the end of the asset.
			byte[] data = new byte[8*1024];
			/* Open streams in a try/catch/finally block */
			input = new BufferedInputStream(inputFD.createInputStream());
			output = new BufferedOutputStream( new FileOutputStream( fileToWrite ));

			int readSize = 0;

			while ( ( readSize = input.read( data ) ) != -1 )
			{
			  output.write( data, 0, readSize );
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			// The error is logged and then rethrown so exportAssetToGallery's catch sees it.
			throw e;
		}
		finally
		{
			// Closing the output stream flushes its buffer to the file; a failure while closing is
			// logged and rethrown.
			try
			{
				/* Close the streams */
				if ( input != null )
				{
					input.close();
				}
				if ( output != null )
				{
					output.close();
				}
			}
			catch ( IOException e )
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
}
