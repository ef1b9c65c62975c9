/*
 * Full-screen viewer that pages through photos bundled as app assets. The photos are listed by
 * three parallel string arrays for files, titles and captions, and each is shown in its own
 * PhotoViewerFragment inside a PhotoViewPager. The adapter keeps weak references to its fragments
 * by position, so that a caption toggle and the scroll callbacks can push the shared
 * captionsVisible state to every inflated page. Setting a wallpaper first passes the storage
 * permission check. It then either streams the asset into WallpaperManager, or copies it to public
 * storage, registers it in MediaStore and offers an ATTACH_DATA chooser.
 */
package com.mivorio.dev717430.app775316;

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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery142360_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Static, so one helper serves every instance; here it is only consulted by isParentReachable.
	 */
	private static ActivityHelper themeHelper = new ActivityHelper();
	
	/**
	 * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only while this activity
	 * has wallpaperPending set, so wallpaper changes made elsewhere stay silent; resetting the
	 * flag limits each set to one toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Creates one PhotoViewerFragment per entry of the photo file array and records a weak
	 * reference to each fragment it hands out, keyed by position, so live pages can be updated
	 * without keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Entries are cleared, not removed, on destroy, so a lookup may return a reference whose
		 * get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public int getCount() {
			// The title and caption arrays are read at the same positions in getItem, so they must
			// be at least as long as the file array.
			return getResources().getStringArray(R.array.Gallery142360_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result = null;
			Resources res = getResources();
			if (res != null) {
				String [] photoFiles = res.getStringArray(R.array.Gallery142360_photo_files);
				String [] photoTitles = res.getStringArray(R.array.Gallery142360_photo_titles);
				String [] photoCaptions = res.getStringArray(R.array.Gallery142360_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The current captionsVisible is fixed into the fragment when it is created,
					// so later toggles must reach it through setCaptionsVisible.
					result = PhotoViewerFragment.newInstance("Gallery142360/gallery_775316_717430_142360/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
				}
			}
			return result;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clears the reference but leaves the map entry, so lookups see an empty reference
			// until instantiateItem stores a new one.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment the pager still holds for this position, or a
			// new one from getItem; in either case the stored reference is replaced.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment photoFrag = (PhotoViewerFragment) result;
				
				WeakReference<Fragment> oldFragRef = fragmentRefs.get(position);
				if (oldFragRef != null) {
					oldFragRef.clear();
				}
				
				fragmentRefs.put(position, new WeakReference<Fragment>(photoFrag));				
			}
			return result;
		}
	}
	
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;

	int selectedIndex = -1;
	/**
	 * When true, onCreate opens on the page given by the index_position extra.
	 */
	private boolean restorePosition = true;
	/**
	 * Fixed at construction; gates the context menu item, the options menu item and
	 * applyWallpaper.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isDisabled();
	private boolean canShare = true;
	private boolean captionsEnabledByDefault = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Raised just before this activity writes the wallpaper directly, and cleared on failure or by
	 * the receiver once it has shown the toast.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * One caption state shared by all pages, saved and restored under the CaptionState key.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;
	
	/**
	 * Used by the rationale dialog's OK button; it is set to 2 so that it matches the case that
	 * onRequestPermissionsResult handles.
	 */
	private int permissionRequestCode;
	
    private ImageLoader imageLoader = null;
    
	private Uri copyPhotoToWallpaperDir(int photoIndex, boolean asWallpaper) {
		String photoPath = getPhotoPath(photoIndex);
		Uri result = null;

		if (photoPath != "") {
			Uri sourceUri = Uri.parse(photoPath);
			if (sourceUri != null) {
				String sourceFileName = sourceUri.getLastPathSegment();
				// The extension keeps its dot, so photo.png gives .png.
				String fileExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));

				String destFileName;
				
				if (asWallpaper) {
					if (sourceFileName != null && !"".equals(sourceFileName)) {
						fileExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
						destFileName = "wallpaper";
					} else {
						destFileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (sourceFileName != null && !"".equals(sourceFileName)) {
						destFileName = sourceFileName;
					} else {
						destFileName = "image";
						fileExtension = ".jpg";
					}
				}
				
				File sdCard;
				// getExternalStoragePublicDirectory exists from API 8, so older devices build the
				// Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					sdCard = new File(android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
				} else {
					sdCard = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k"); 
				}
				
				if (!sdCard.exists()) {
					sdCard.mkdirs();
				}
				String destFile = sdCard.getAbsolutePath();
				
				if (destFile != null) {
					destFile = uniqueFileUri(destFile, destFileName, fileExtension);
				}
				
				File finalFile = null;
				if (destFile != null) {
					result = Uri.parse(destFile);
					if (result != null) {
						finalFile = new File(result.getPath());
					}
				}
				
				if (finalFile != null) {
					try {
						// openFd throws IOException for assets that are compressed in the APK, and
						// that is caught below together with the copy's own errors.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), finalFile);					
						//Signal gallery
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Streams the asset into targetFile through an 8 KB buffer, replacing any existing content.
	 * Errors are printed and then rethrown to the caller, and both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFileDescriptor, File targetFile) throws IOException {
		InputStream fis = null;
		BufferedOutputStream fos = null;
		int bytesRead;
		try {
			byte [] copyBuffer = new byte[8192];
			fis = new BufferedInputStream(inputFileDescriptor.createInputStream());
			fos = new BufferedOutputStream(new FileOutputStream(targetFile));

			while ( (bytesRead = fis.read(copyBuffer)) != -1) {
				fos.write(copyBuffer, 0, bytesRead); 
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Finds the first free name in parentDir: base plus extension, then base1, base2 and so on.
	 * With wallpaper.jpg and wallpaper1.jpg present, the counter stops at 2 and the result ends in
	 * wallpaper2.jpg. Only existence is checked and nothing is reserved.
	 */
	private static String uniqueFileUri(String parentDir, String fileNameBase, String fileExt) {
		String fileName = fileNameBase + fileExt;
		File outputFile = new File(parentDir, fileName);
		
		int counter = 0;
		while (outputFile.exists()) {
			counter++;
			fileName = fileNameBase + counter + fileExt;
			outputFile = new File(parentDir, fileName);
		}
		
		return "file://" + parentDir + File.separator + fileName;
	}
	
	/**
	 * Shared entry point for both wallpaper menu items. With WRITE_EXTERNAL_STORAGE already
	 * granted it applies the current page at once. Otherwise it asks for the permission, showing
	 * the rationale dialog first when the platform requests it, and a grant comes back through
	 * onRequestPermissionsResult with code 2.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.

				//Show dialog to explain why we need permission; we there will request permission via the dialog listener below
				String permissionExplanation = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {

					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Only OK asks for the permission; Cancel leaves the wallpaper unchanged.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery142360_Content.this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;

							default:
								break;
						}
					}
				};
				new AlertDialog.Builder(this)
						.setMessage(permissionExplanation)
						.setPositiveButton(android.R.string.ok, buttonClickListener)
						.setNegativeButton(android.R.string.cancel, buttonClickListener)
						.create()
						.show();

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			// No permission callback will arrive in this case, so the wallpaper is applied here.
			applyWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Swaps each unpinned detail style from the base class for its pinned counterpart; any other
	 * style is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int result = super.getDetailOverridesResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setContentView() {
		// This layout must contain the pager and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return themeHelper.isParentReachable(this, "material");
	}
	
	/**
	 * Applies a caption state to one page and ignores positions outside 0 to count minus one, such
	 * as position plus one on the last page. instantiateItem returns the fragment the pager
	 * already holds or creates one, and it also refreshes fragmentRefs.
	 */
	private void updatePhotoFragment(int position, boolean captionsState, boolean animated) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			
			//If photo has already been inflated and isn't currently offscreen
			if (photoFragment != null) {
				photoFragment.setCaptionsVisible(captionsState, animated);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery142360_activity_title);

		// Check whether we're recreating a previously destroyed instance
		if (savedInstanceState != null) {
			// Keeps the caption toggle across recreation; the default is shown.
			captionsVisible  = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible  = captionsEnabledByDefault;
		}
		
        imageLoader = ImageLoader.create(this);

		IntentFilter wallpaperReceiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperReceiverFilter);
        
		// Instantiate a ViewPager and a PagerAdapter.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// A 16 dp gap between pages, converted to pixels for this display, for example 32 px at
		// density 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		// The caller may pass index_position to open a given photo; a missing extra or -1 leaves
		// the pager on page 0, and passing false jumps there without animation.
		if (restorePosition) {
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}
			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout, AdConfig.AdPlacement.CONTENT);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142360_activity_title);
	}

	// Keep the captions of the visible pages in sync while scrolling
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a scroll, position is the left page and position plus one is the page coming in,
		// so both show the current state before they settle.
		updatePhotoFragment(position, captionsVisible, false);
		updatePhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's activeItem and reapplies the current caption state to the newly
		// reported page.
		pager.activeItem = null;
		updatePhotoFragment(position, captionsVisible, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (canSetWallpaper) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		// Both actions apply to the page currently shown.
		int pos = pager.getCurrentItem();
		if (pos != -1) {
			switch (item.getGroupId()) {
			case 1: // Wallpaper
				if (canSetWallpaper) {
					requestWallpaperPermission();
				}
				break;
			case 2:
				break;
			case 3: // Share
				if (canShare) {
					Intent shareIntent = createShareIntent(pos);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			// Any other group goes to the base class, and its result is returned directly.
			default:
				return super.onContextItemSelected(item);
			}
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Builds a chooser around ACTION_SEND whose EXTRA_STREAM points at the app's FileAssetProvider
	 * with the asset path appended. It returns null when sharing is off or the index has no file,
	 * and the type is always image/jpeg.
	 */
	private Intent createShareIntent(int index) {
		Intent shareIntent = null;
		if (canShare) {
			shareIntent = null;
			if (canShare) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String path = getPhotoPath(index);
				if (path != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path));
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// The captions and wallpaper items are removed when their features are off, and the
			// share action is added so that it always shows in the toolbar with its icon.
			getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (canShare) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);					
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns the asset path under the gallery folder, or an empty string when index is outside
	 * the file array or its entry is empty; callers compare against that empty result before using
	 * the path.
	 */
	private String getPhotoPath(int index) {
		Resources res = getResources();
		String path = "";
		String[] photoFiles = res.getStringArray(R.array.Gallery142360_photo_files);
		if (index >= 0 && index < photoFiles.length) {
			if (!"".equals(photoFiles[index])) {
				path = "Gallery142360/gallery_775316_717430_142360/" + photoFiles[index];
			}
		}
		return path;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.captions:
			// Flips the shared state, animates the change on the visible page and applies it
			// without animation to every other page still referenced; pages created later pick it
			// up through getItem.
			captionsVisible  = !captionsVisible;
			int currentItem = pager.getCurrentItem();
			updatePhotoFragment(currentItem, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				// get() may return null after destroyItem or garbage collection, and those pages
				// are skipped.
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment photoFrag = null;
				if (fragmentRef != null) {
					photoFrag = (PhotoViewerFragment) fragmentRef.get();
				}
				if (i != currentItem && photoFrag != null) {
					photoFrag.setCaptionsVisible(captionsVisible, false);
				}
			}
			break;
		case R.id.set_as_wallpaper:
				requestWallpaperPermission();
			break;
		case R.id.share:
			startActivity(createShareIntent(pager.getCurrentItem()));
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Same key and default as the restore in onCreate.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible  = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Below Gingerbread, and without chooser support, the asset is streamed straight into
	 * WallpaperManager. Otherwise it is copied to shared storage, given a MediaStore content URI
	 * and offered through an ATTACH_DATA chooser. If no app handles the chooser, it uses
	 * WallpaperHelper's fallback or else the direct stream. Only the direct stream raises
	 * wallpaperPending.
	 */
	private void applyWallpaper(int index) {
		if (canSetWallpaper) {
			Intent wallpaperIntent;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						// Raised before setStream so that the resulting ACTION_WALLPAPER_CHANGED
						// broadcast is attributed to this activity.
						wallpaperPending = true;
						InputStream photoStream = getResources().getAssets().open(path);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(photoStream);
						} finally {
							photoStream.close();
						}

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (canSetWallpaper) {
					String path = getPhotoPath(index);
					if (path != "") {
						
						// canSetWallpaper is true on this path, so the copy is named wallpaper
						// plus a counter.
						Uri photoUri = copyPhotoToWallpaperDir(index, canSetWallpaper);
						
						Uri contentUri = null;
						
						File photoFile = new File(photoUri.getPath());
	
						String photoFilePath = photoFile.getAbsolutePath();
						
				        // Looks for an existing MediaStore row for the copied file by its DATA
				        // path and reuses its id; otherwise it inserts a new row, but only if the
				        // file exists.
				        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { photoFilePath }, null);
				        if (cursor != null && cursor.moveToFirst()) {
				            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				        } else if (photoFile.exists()) {
				            ContentValues values = new ContentValues();
				            values.put(MediaStore.Images.Media.DATA, photoFilePath);
				            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				        }
				        if (cursor != null) cursor.close();
				    	if (contentUri != null) {
							// ATTACH_DATA lets the user pick the app that applies the image, and
							// the URI grants let that app open the content URI.
							wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(contentUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
			                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			                
							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
							getActivityTitleForAnalytics();
			
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// No activity handles the chooser, so it falls back to
								// WallpaperHelper if one is available and otherwise repeats the
								// direct stream.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.openWallpaperChooser(this);
								} else {
									try {
										String path2 = getPhotoPath(index);
										if (path2 != "") {
											try {
												wallpaperPending = true;
												InputStream photoStream = getResources().getAssets().open(path2);
												WallpaperManager wm = WallpaperManager.getInstance(this);
												try {
													wm.setStream(photoStream);
												} finally {
													photoStream.close();
												}
		
												getActivityTitleForAnalytics();
											} catch (IOException e2) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e2) {
										//Don't do anything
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
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only code 2, the wallpaper request, is handled here; a grant applies the page showing
		// now, which may differ from the page shown when the request began.
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(pager.getCurrentItem());
			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
