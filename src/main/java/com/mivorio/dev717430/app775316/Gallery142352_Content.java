/*
 * Shows a swipeable pager of bundled photo assets listed in resource string arrays, with each page
 * a viewer fragment built from the file path, title and caption at the same index. One
 * captionsVisible flag is shared by the whole screen: it is saved and restored under the
 * "CaptionState" key, toggled from the options menu, and pushed to pages through updateFragment,
 * which also runs on every scroll and selection to apply it without animation. The options and
 * context menus lead to sharing, a chooser over a content URI built from the asset path, or to
 * setting a wallpaper. Setting a wallpaper first checks the storage write permission, then copies
 * the asset into the public Pictures folder, resolves a media-store URI and offers an attach-data
 * chooser, falling back to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a toast after a direct wallpaper set.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery142352_Content extends MivorioActivity
		implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;

	int selectedIndex = -1;
	private boolean restorePosition = true;
	/**
	 * Read once, when the activity object is constructed; it gates the wallpaper menu items and
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;

	// Helper used to check whether the parent activity is reachable
	private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();

	// Receiver to detect when wallpaper has been successfully changed
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to true just before a direct WallpaperManager.setStream call and reset on failure, so
	 * only that path produces the success toast; a wallpaper set through the chooser leaves it
	 * false.
	 */
	private boolean awaitingWallpaperSet = false;

	/**
	 * Overwritten in onCreate by the saved state or the default, so this initial value only lasts
	 * until then.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;
	/**
	 * Created in onCreate before the adapter exists, so every fragment built by getItem receives a
	 * non-null loader.
	 */
	private ImageLoader imageLoader = null;

	/**
	 * One page per entry of the photo_files array; besides the state adapter's own bookkeeping it
	 * keeps weak references by position, so the caption toggle can reach live fragments other than
	 * the current one.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Keyed by page position; weak so the cache does not hold destroyed fragments alive.
		 * Entries are cleared but never removed, so a lookup can return a reference whose get() is
		 * null.
		 */
		Map<Integer,WeakReference<Fragment>> fragmentRefs = new HashMap<Integer,WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager frgmt) {
			super(frgmt);
		}

		@Override
		public Fragment getItem(int i)
		{
			// Get resource files names
			Resources res = getResources();
			Fragment result = null;
			if (res != null)
			{
				// The three arrays are read in parallel by index i, so titles and captions need at
				// least as many entries as files.
				String[] photoFiles =
						res.getStringArray(R.array.Gallery142352_photo_files);
				String[] photoTitles =
						res.getStringArray(R.array.Gallery142352_photo_titles);
				String[] photoCaptions =
						res.getStringArray(R.array.Gallery142352_photo_captions);

				if ((photoFiles != null) && (photoTitles != null) &&
						(photoCaptions != null))
				{
					// Same asset folder prefix as getPhotoPath, so the pager, wallpaper and share
					// paths all name the same asset.
					String filePath = "Gallery142352/gallery_775316_717430_142352/" +
                            photoFiles[i];
					result = PhotoViewerFragment.newInstance(
							filePath,
							photoTitles[i],
							photoCaptions[i],
							captionsVisible,
							imageLoader);
				}
			}

			return result;
		}

		@Override
		public int getCount() {
			// Get resource files names
			Resources res = getResources();
			// The page count comes from the file array alone; updateFragment and the caption loop
			// both bound their indexes by it.
			int count = res.getStringArray(
					R.array.Gallery142352_photo_files).length;

			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object result = null;
			// The superclass returns the already attached fragment for this position or creates
			// one through getItem; the cast relies on getItem only producing PhotoViewerFragment
			// pages.
			Object tmp = super.instantiateItem(container, position);
			if (tmp != null)
			{
				PhotoViewerFragment instance =
						(PhotoViewerFragment)tmp;

				// Add new fragment instance to cache
				WeakReference<Fragment> fragInst = fragmentRefs.get(position);
				if (fragInst != null)
				{
					// The old reference is cleared before being replaced, so the map always points
					// at the latest instance for that position.
					fragInst.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(instance));
				result = instance;
			}

			return result;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After the superclass removes the fragment, the cached reference is emptied but its
			// map entry stays.
			super.destroyItem(container, position, object);

			// Clear the cached fragment reference
			WeakReference<Fragment> fragInst = fragmentRefs.get(position);
			if (fragInst != null)
			{
				fragInst.clear();
			}
		}
	}

	@Override
	public final void onPageScrolled(final int position,
	                    final float positionOffset, final int positionOffsetPixels)
	{
		// Suppress the fade animations in both directions when switching pages
		updateFragment(position, captionsVisible, false);
		// position is the page on the left of the scroll and position+1 its right neighbour; on
		// the last page position+1 equals the count and updateFragment ignores it.
		updateFragment(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int position)
	{

	}

	@Override
	public final void onPageSelected(int position)
	{
		pager.activeItem = null;

		// Suppress caption animations for this page
		updateFragment(position, captionsVisible, false);
	}

	@Override
	protected boolean isParentReachable()
	{
		return themeHelper.isParentReachable(this,
				"material");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery142352_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Get resource strings
		Resources res =	getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery142352_activity_title);

		// A saved bundle wins over the default; a bundle without the key falls back to true.
		if (savedInstanceState != null)
		{
			captionsVisible =
					savedInstanceState.getBoolean("CaptionState", true);
		}
		else
		{
			captionsVisible = captionsEnabledByDefault;
		}

		imageLoader = ImageLoader.create(this);

		// Add intent receiver so we trap wallpaper change and display
		// message on success
		IntentFilter wallpaperIntentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver stays registered for the whole
		// life of the activity, not only while it is visible.
		registerReceiver(wallpaperReceiver,
				wallpaperIntentFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager)findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages, e.g. a density of 2.0 gives 32 px.
		float pageMargin = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				16,
				getResources().getDisplayMetrics());
		pager.setPageMargin((int)pageMargin);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// The "index_position" extra picks the starting page; a missing extra or -1 keeps page 0.
		// The jump is made without smooth scrolling.
		if (restorePosition)
		{
			// Restore page position from intent extras
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null)
			{
				position = extras.getInt("index_position", -1);
			}
			if (position != -1)
			{
				pager.setCurrentItem(position, false);
			}
		}

		// Display banner ad
		AdLoader.load(this, (LinearLayout)
						findViewById(R.id.contentAdLayout),
				AdConfig.AdPlacement.CONTENT);
	}

	private static String uniqueFileUrl(String path, String name, String ext) {
		String fileName = name + ext;
		File file = new File(path, fileName);
		int count = 0;
		while (file.exists()) {
			++count;
			fileName = name + count + ext;
			file = new File(path, fileName);
		}
		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Copies the asset at index into a subfolder of the public Pictures folder and returns the
	 * file URI of the copy, or null when no asset path exists. An IOException during the copy is
	 * logged and the URI is still returned.
	 */
	private Uri copyPhotoToPictures(int index, boolean setWallpaper) {
		// Get asset path of the image file
		String filePath = getPhotoPath(index);
		Uri outputUri = null;
		if (filePath != "") {
			Uri fileUri = Uri.parse(filePath);
			if (fileUri != null) {
				String fileName = fileUri.getLastPathSegment();
				// The extension keeps its dot, e.g. "photo.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper copies are renamed to "wallpaper" with the original extension, so
				// repeated sets produce wallpaper.png, wallpaper1.png and so on; share-style
				// copies keep the asset's own name.
				if (setWallpaper) {
					if ((fileName == null) || ("".equals(fileName))) {
						fileName = "wallpaper";
						extension = ".jpg";
					} else {
						// Extract file name and extension
						extension =
								fileName.substring(fileName.
										lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if ((fileName == null) || ("".equals(fileName))) {
						fileName = "image";
						extension = ".jpg";
					}
				}

				File destinationDir;
				// From FROYO on, the platform's public Pictures directory is used; older builds
				// assemble the same location by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir = new File(Environment.
							getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator +
									"new goku wallpapers 4k");
				} else {
					destinationDir = new File(Environment.
							getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator +
							"new goku wallpapers 4k");
				}

				// Creates the whole folder chain on first use so the output file can be opened.
				if (!destinationDir.exists()) {
					destinationDir.mkdirs();
				}

				String basePath = destinationDir.getAbsolutePath();
				if (basePath != null) {
					String outputPath = uniqueFileUrl(basePath, fileName, extension);
					if (outputPath != null) {
						outputUri = Uri.parse(outputPath);
					}
				}

				File outputFile = null;
				if (outputUri != null)
				{
					outputFile = new File(outputUri.getPath());
				}

				if (outputFile != null) {
					// Copy to external storage
					AssetFileDescriptor fd = null;
					try {
						// Get the asset file descriptor
						fd = getResources().getAssets().openFd(filePath);

						// Try to copy the file
						copyStream(fd, outputFile);

						// Asks the media scanner to index the new file; setAsWallpaper then looks
						// it up in the media store by path.
						Intent notifyMediaScanner = new Intent(Intent.
								ACTION_MEDIA_SCANNER_SCAN_FILE,
								outputUri);
						sendBroadcast(notifyMediaScanner);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		return outputUri;
	}

	/**
	 * Inner class so it can read and reset the activity's flag; it receives every wallpaper change
	 * broadcast but only toasts when a direct set is pending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (awaitingWallpaperSet)
			{
				// Wallpaper was changed so display a message
				Toast.makeText(context,
						R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				awaitingWallpaperSet = false;
			}
		}
	}

	/**
	 * Matches the case in onRequestPermissionsResult, which is where a granted request continues
	 * to setAsWallpaper.
	 */
	private final int WRITE_EXTERNAL_STORAGE_WALLPAPER_REQUEST_CODE = 2;
    /**
     * Kept in a field because the rationale dialog's click listener reads it later, after this
     * method has returned.
     */
    private int permissionRequestCode;

	/**
	 * Three outcomes: if already granted, the current page is set at once; if a rationale should
	 * be shown, a dialog asks first and its OK button makes the request; otherwise the request is
	 * made directly. Any request ends in onRequestPermissionsResult, which uses the page current
	 * at that time.
	 */
	private void setWallpaperWithPermission()
	{
		// Check if storage permission is granted
		permissionRequestCode = WRITE_EXTERNAL_STORAGE_WALLPAPER_REQUEST_CODE;
		if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user; the permission is
                // requested again when the positive button is pressed
                String messageText = getString(
                        R.string.file_save_permission_request);
                DialogInterface.OnClickListener finishListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface
                                                        dialogInterface,
                                                int i)
                            {
                                // The cancel button reaches neither case and only dismisses the
                                // dialog without a request.
                                switch (i)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Gallery142352_Content.this,
                                                new String[]{Manifest.permission.
                                                        WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEUTRAL:
                                        break;
                                }
                            }
                        };
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(messageText).setPositiveButton(android.R.string.ok,
                        finishListener).setNegativeButton(android.R.string.cancel, finishListener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.
                                WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_WALLPAPER_REQUEST_CODE);
            }
        } else {
            // Permission has already been granted, set wallpaper
            int index = pager.getCurrentItem();
            setAsWallpaper(index);
        }
	}

	/**
	 * Fallback order: if SDK is GINGERBREAD or higher, or WallpaperHelper.isChooserSupported(),
	 * copy the file, get a MediaStore URI and offer an ACTION_ATTACH_DATA chooser. If no activity
	 * handles that, use WallpaperHelper's custom handler, else set the asset directly. Below that
	 * level, it always sets directly. Does nothing when wallpaperEnabled is false.
	 */
	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {
			if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
					|| (WallpaperHelper.isChooserSupported())) {
				if (wallpaperEnabled) {
					String filePath = getPhotoPath(index);

					if (filePath != "") {
						// The asset is copied to external storage first because the chooser needs
						// a media-store URI for a real file, not an asset path.
						Uri outputUri = copyPhotoToPictures(index,
								wallpaperEnabled);
						File outputFile = new File(outputUri.getPath());

						// This absolute path must equal the DATA column value for the media-store
						// query to find the copy.
						String path = outputFile.getAbsolutePath();
						// Get the content provider URI for the file
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{path}, null);
						Uri contentUri = null;
						// When the scanner already indexed the file, its _ID is appended to the
						// images URI, e.g. id 57 gives EXTERNAL_CONTENT_URI/57; otherwise a new
						// row is inserted with just the path, and its returned URI is used.
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.
									getInt(cursor.
											getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.
									EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (outputFile.exists()) {
							// Add the image to the system image content provider.
							ContentValues values =
									new ContentValues();
							values.put(
									MediaStore.Images.Media.DATA,
									path);
							contentUri =
									getContentResolver().insert(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						}
						if (cursor != null) cursor.close();

						if (contentUri != null) {
							// Offer option to set a wallpaper of any installed app
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets whichever app the user picks read the image behind the content
							// URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// Needed because the chooser is started with flags that launch it in a
							// new task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.
											openWallpaperChooser(this);
								} else {
									try {
										if (filePath != "") {
											try {
												// Set before setStream so the wallpaper-changed
												// broadcast it triggers finds the flag and shows the
												// success toast.
												awaitingWallpaperSet = true;
												InputStream src =
														getResources().getAssets().open(filePath);
												WallpaperManager manager =
														WallpaperManager.getInstance(this);
												try {
													manager.setStream(src);
												} finally {
													src.close();
												}

												getActivityTitleForAnalytics();
											}
											catch (IOException ex)
											{
												awaitingWallpaperSet = false;
												Toast.makeText(this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).
														show();
											}
										}
									} catch (NullPointerException e2) {
									}
								}
							}
						}
					}
				}
			} else {
				// Older platforms without chooser support decode the asset straight into
				// WallpaperManager, with no copy to external storage.
				String filePath = getPhotoPath(index);
				if (filePath != "") {
					try {
						awaitingWallpaperSet = true;
						InputStream src = getResources().getAssets().open(filePath);
						WallpaperManager manager = WallpaperManager.
								getInstance(this);
						try {
							manager.setStream(src);
						} finally {
							src.close();
						}

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						awaitingWallpaperSet = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}

	}

	/**
	 * Returns a chooser wrapping an ACTION_SEND intent, or null when sharing is off or the index
	 * has no asset. The stream extra is a content URI formed by appending the asset path to the
	 * app's asset provider authority, and the type is always image/jpeg.
	 */
	private Intent createShareIntent(int index) {
		Intent result = null;

		if (shareEnabled) {
			Intent shareIntent = null;
			if (shareEnabled) {
				// Use intent to share image
				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				// Get path of image file from resources
				String imageFileName = getPhotoPath(index);

				// An empty path drops the share intent, so the method returns null and the menu
				// handler starts nothing.
				if (imageFileName != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" +
									imageFileName));

				} else {
					shareIntent = null;
				}
			}

			if (shareIntent != null) {
				result = Intent.createChooser(shareIntent,
						getString(R.string.share_using));
			}
		}

		return result;
	}

	/**
	 * Maps a page index to its asset path under the gallery folder, returning "" for an
	 * out-of-range index or a blank array entry, e.g. index 3 of a 3-entry array gives "".
	 */
	private String getPhotoPath(int index) {
		Resources res = getResources();
		String[] photoArray = res.
				getStringArray(R.array.Gallery142352_photo_files);
		String result = "";
		if (index >= 0 && index < photoArray.length &&
		 !"".equals(photoArray[index])) {
			String fullPath =
					"Gallery142352/gallery_775316_717430_142352/" +
					photoArray[index];
			result = fullPath;
		}

		return result;
	}

	/**
	 * Copies in 8 KB chunks through buffered streams. Both streams are closed in the finally
	 * block, and any IOException is logged and rethrown so the caller sees it.
	 */
	private static void copyStream(AssetFileDescriptor src,
	                               File dest) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buffer = new byte[8 * 1024];

			in = new BufferedInputStream(
					src.createInputStream());
			out = new BufferedOutputStream(
					new FileOutputStream(dest));

			int count = 0;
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
	 * Swaps the unpinned theme variants for their pinned counterparts; any other style from the
	 * superclass is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int themeResource = super.getDetailOverridesResId();
		switch (themeResource)
		{
			case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
				themeResource = R.style.DetailOverrides_PinnedWithBackgroundImage;
				break;

			case R.style.DetailOverrides_UnpinnedNoImage:
				themeResource = R.style.DetailOverrides_PinnedNoImage;
				break;

			default:break;
		}

		return themeResource;
	}


	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	protected void setContentView()
	{
		// Set view layout from resource
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Stored under the same key that onCreate and onRestoreInstanceState read.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/**
	 * Inflates the static menu and then trims it: the captions item goes when captions are off by
	 * default, and the wallpaper item goes when wallpaper is disabled. Share is added in code as
	 * an always-visible action with an icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			if (!captionsEnabledByDefault)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled) {
			String optionTitle = getString(R.string.options_menu_share);
			int optionItemId = R.id.share;
			MenuItem newOption = menu.add(Menu.NONE, optionItemId, 0, optionTitle);

			// Always show the share option as an action
			if (newOption != null) {
			  	newOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			  	if (newOption != null) {
			  		newOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			  		newOption.setIcon(R.drawable.ic_share_black_24dp);
			  	}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The caption flag is read here too, with the same key and default as onCreate, before the
	 * superclass restores the view state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			captionsVisible =
					savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case R.id.captions:
			{
				// The current page animates its change. Other live cached pages switch without
				// animation, and pages created later read the new value in getItem.
				captionsVisible = !captionsVisible;

				// Update the visibility for the fragment that is displayed
				int currentPosition = pager.getCurrentItem();

				updateFragment(currentPosition,
						captionsVisible,
						true);

				// Change fragments that are not current so the
				// visible state will be correct if scrolling to a different page
				for (int i = 0; i < adapter.getCount(); i++)
				{
					WeakReference<Fragment> fragInst =
							adapter.fragmentRefs.get(i);
					Fragment frag = null;
					if (fragInst != null) {
						frag = fragInst.get();
					}
					// The current page is skipped because updateFragment has already handled it
					// with animation.
					if ((i != currentPosition) && (frag != null))
					{
						((PhotoViewerFragment)frag).setCaptionsVisible(captionsVisible,
								false);
					}
				}
			}
			break;

			case R.id.set_as_wallpaper:
				// Goes through the permission check, which may defer the wallpaper step until the
				// permission result arrives.
				setWallpaperWithPermission();
				break;

			case R.id.share:
				// createShareIntent can return null for an index without an asset.
				int currentPosition = pager.getCurrentItem();
				Intent shareIntent = createShareIntent(currentPosition);
				startActivity(shareIntent);
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
		{
			// All context items share item id 0, so onContextItemSelected tells them apart by
			// group: 1 for wallpaper and 3 for share.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			// Add the share option
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int index = pager.getCurrentItem();
		if (index != -1) {
			// Handle selection depending on which option was selected
			switch (item.getGroupId()) {
				// Group 1 sets the current page as wallpaper through the permission flow; result
				// stays true even when wallpaper is disabled.
				case 1: {
					if (wallpaperEnabled)
					{
						setWallpaperWithPermission();
					}
					result = true;
				}
				break;

				case 2:
					result = true;
					break;

				// Group 3 shares the current page, and only starts an activity when an intent
				// could be built.
				case 3: {
					if (shareEnabled) {
						Intent shareIntent = createShareIntent(index);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					result = true;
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
	public void onDestroy() {
		super.onDestroy();

		// Remove broadcast receiver for wallpaper changes
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[],
	                                       int[] grantResults) {
		switch (requestCode) {
			// The page index is read when the result arrives, so a swipe while the permission
			// dialog is open changes which photo is set.
			case WRITE_EXTERNAL_STORAGE_WALLPAPER_REQUEST_CODE: {
				// If request is cancelled, the result arrays are empty.
				if ((grantResults.length > 0) &&
						(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					// Permission was granted, set wallpaper
					int index = pager.getCurrentItem();
					setAsWallpaper(index);
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode,
						permissions, grantResults);
		}
	}

	/**
	 * Applies a caption state to the page at index. instantiateItem returns the existing fragment,
	 * or creates one, and refreshes the weak cache as a side effect.
	 */
	private void updateFragment(final int index,
								final boolean showCaption,
								final boolean withAnimation)
	{
		// The bounds check lets callers pass -1 or the count, as onPageScrolled does for the page
		// after the last one.
		if ((index >= 0) && (index < adapter.getCount()))
		{
			Object fragObject = adapter.instantiateItem(
					pager,
					index);
			PhotoViewerFragment frag = null;
			if (fragObject != null)
			{
				frag = ((PhotoViewerFragment)
						fragObject);
			}
			if (frag != null) {
				frag.setCaptionsVisible(showCaption, withAnimation);
			}
		}
	}
}
