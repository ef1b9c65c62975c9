/*
 * Shows a swipeable, full-screen photo gallery. A ViewPager pages through photos whose asset file
 * names, titles and captions come from three parallel string arrays, and each page is a
 * PhotoViewerFragment built by the adapter. The adapter keeps weak references to its live
 * fragments by position, so that a captions toggle from the options menu, and the page-change
 * callbacks, can push the current caption state to every loaded page. Setting a wallpaper first
 * checks storage permission, then copies the asset into public Pictures storage, finds or adds its
 * MediaStore row and offers an ATTACH_DATA chooser, with WallpaperManager as a fallback. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast only while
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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev717430.app775316.AdConfig.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener in onCreate, so the onPage callbacks at the
 * end keep captions in step while swiping.
 */
public class Gallery142354_Content extends MivorioActivity implements
		ViewPager.OnPageChangeListener {
	PhotoViewPager pager;
	PhotoPagerAdapter adapter;
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra instead of page 0.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Set to 2 in requestStoragePermission and matched by case 2 in onRequestPermissionsResult, so
	 * both places must stay in step.
	 */
	private int permissionRequestCode;
	/**
	 * Read once at construction; it gates the menu item, the context menu entry and applyWallpaper
	 * itself.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
	 * the receiver, so wallpaper changes made by other apps show no toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Passed to each newly created page by getItem and flipped by the captions menu item; onCreate
	 * overwrites this initial value with the saved state, which defaults to true.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Stays null until onCreate creates it, which happens before the adapter is attached, so every
	 * page gets a non-null loader.
	 */
	private ImageLoader imageLoader = null;

	/**
	 * Fires on every system wallpaper change; the pending flag limits the toast to changes started
	 * by this activity.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Keyed by pager position; weak references keep the map from holding fragments alive after
		 * the state adapter drops them. destroyItem clears a reference but keeps its key, so a
		 * lookup can yield a reference whose get() is null, and callers check for that.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Indexes all three arrays at the same position while getCount uses only the files array,
		 * so the titles and captions arrays need at least as many entries. Returns null when no
		 * Resources object is available.
		 */
		public Fragment getItem(int i) {
			Fragment fragment = null;

			// Do not load any photos if for some reason we can't get a valid
			// resources object.
			final Resources resources = getResources();
			if (resources != null) {
				final String[] photoFiles = resources
						.getStringArray(R.array.Gallery142354_photo_files);
				final String[] photoTitles = resources
						.getStringArray(R.array.Gallery142354_photo_titles);
				final String[] photoCaptions = resources
						.getStringArray(R.array.Gallery142354_photo_captions);
				if (photoFiles != null && photoTitles != null
						&& photoCaptions != null) {
					fragment = PhotoViewerFragment.newInstance(
							"Gallery142354/gallery_775316_717430_142354/"
									+ photoFiles[i], photoTitles[i],
							photoCaptions[i], captionsVisible, imageLoader);
				}
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(
					R.array.Gallery142354_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Object createdFragment = super.instantiateItem(container,
					position);
			if (null != createdFragment) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) createdFragment;

				final WeakReference<Fragment> oldEntry = fragments.get(position);
				if (null != oldEntry) {
					oldEntry.clear();
				}

				fragments.put(position,
						new WeakReference<Fragment>(fragment));
			}

			return createdFragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			final WeakReference<Fragment> oldEntry = fragments.get(position);
			if (null != oldEntry) {
				oldEntry.clear();
			}
		}
	}

	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

	@Override
	protected int getDetailOverridesResId() {
		int detailOverridesResId = super.getDetailOverridesResId();
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}

		return detailOverridesResId;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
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
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	private Uri copyAssetToPictures(int index, boolean wallpaper) {
		Uri copiedPhotoUri = null;
		final String photoAssetPath = getPhotoAssetPath(index);
		if (photoAssetPath != "") {
			final Uri assetUri = Uri.parse(photoAssetPath);
			if (assetUri != null) {
				final String lastSegment = assetUri.getLastPathSegment();
				String baseFilename = lastSegment;
				// The substring starts at the last dot, so the extension includes it: "sunset.jpg"
				// yields ".jpg".
				String fileExtension = lastSegment.substring(lastSegment
						.lastIndexOf("."));

				if (wallpaper) {
					if (baseFilename == null || "".equals(baseFilename)) {
						baseFilename = "wallpaper";
						fileExtension = ".jpg";
					} else {
						fileExtension = lastSegment.substring(lastSegment
								.lastIndexOf("."));
						baseFilename = "wallpaper";
					}
				} else {
					if (baseFilename == null || "".equals(baseFilename)) {
						baseFilename = "image";
						fileExtension = ".jpg";
					}
				}

				final File picturesDir;
				// getExternalStoragePublicDirectory only exists from API 8 onward, so older
				// devices build the Pictures path by hand.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					picturesDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "new goku wallpapers 4k");
				} else {
					picturesDir = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "new goku wallpapers 4k");
				}

				// The mkdirs result is not checked; if the folder cannot be made, opening the
				// output stream later throws an IOException, which is caught below.
				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}

				// Get a unique filename based on the files in the pictures
				// directory
				final String picturePath = picturesDir.getAbsolutePath();
				String dstUriString = null;
				if (picturePath != null) {
					dstUriString = uniqueFileUri(picturePath, baseFilename,
							fileExtension);
				}

				File dstFile = null;
				if (dstUriString != null) {
					copiedPhotoUri = Uri.parse(dstUriString);
					if (copiedPhotoUri != null) {
						dstFile = new File(copiedPhotoUri.getPath());
					}
				}

				if (dstFile != null) {
					try {
						// AssetManager.openFd only works for assets stored uncompressed; a
						// compressed asset throws FileNotFoundException, an IOException, which is
						// caught below.
						final AssetFileDescriptor srcFd = getResources()
								.getAssets().openFd(photoAssetPath);
						copyStream(srcFd, dstFile);

						// Let the media scanner know that we added file to the
						// directory.
						final Intent scanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								copiedPhotoUri);
						// The scan adds the copied file to MediaStore, where applyWallpaper looks
						// it up by path; the scan runs asynchronously.
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return copiedPhotoUri;
	}

	/**
	 * Appends a counter starting at 1 before the extension until no file has that name. If
	 * "wallpaper.jpg" and "wallpaper1.jpg" exist, it yields "wallpaper2.jpg". It only picks the
	 * name and creates no file.
	 */
	private static String uniqueFileUri(String directory, String filePattern,
			String fileExtension) {
		String fileName = filePattern + fileExtension;
		File file = new File(directory, fileName);
		for (int i = 1; file.exists(); ++i) {
			fileName = filePattern + Integer.toString(i) + fileExtension;
			file = new File(directory, fileName);
		}

		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * If permission is already granted, it applies the wallpaper to the current page at once.
	 * Otherwise it shows a rationale dialog whose OK starts the system request, or it starts the
	 * request directly, and the answer arrives in onRequestPermissionsResult.
	 */
	private void requestStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String message = getString(R.string.file_save_permission_request);
				// One listener serves both dialog buttons, and the which argument tells them
				// apart; Cancel does nothing.
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Ok
							ActivityCompat
									.requestPermissions(
											Gallery142354_Content.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// Cancel

							break;
						}
					}
				};

				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
						.setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create()
						.show();
			} else {
				// Show the request permission dialog
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
			}
		} else {
			// Apply the operation right away
			applyWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (null != menu) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (null != shareItem) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				if (null != shareItem) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		final int currentPosition = pager.getCurrentItem();
		if (currentPosition != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) {
						requestStoragePermission();
					}
				}
				break;

				case 2: {
					// NOP for now
				}
				break;

				case 3: {
					if (shareEnabled) {
						final Intent shareIntent = createShareIntent(currentPosition);
						if (null != shareIntent) {
							startActivity(shareIntent);
						}
					}
				}

				break;

				default:
					handled = super.onContextItemSelected(item);
			}
		}
		else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery142354_activity_title);

		// A missing key defaults to visible.
		if (null != savedInstanceState) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		} else {
			captionsVisible = captionsEnabled;
		}

		imageLoader = ImageLoader.create(this);

		final IntentFilter wallpaperIntentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// 16dp converted to pixels for the current density; at density 2.0 this gives 32px between
		// pages.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
			int positionFromIntent = -1;
			final Bundle extras = getIntent().getExtras();
			if (null != extras) {
				positionFromIntent = extras.getInt("index_position",
						-1);
			}

			// -1 means the extra is absent. The jump is made without animation so the chosen photo
			// shows directly.
			if (positionFromIntent != -1) {
				pager.setCurrentItem(positionFromIntent, false);
			}
		}

		AdLoader.load(this,
				(LinearLayout) findViewById(R.id.contentAdLayout),
				AdPlacement.CONTENT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (null != outState) {
			// Stored under the key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The field is updated before super restores the rest of the saved state.
		if (null != savedInstanceState) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState",
					true);
		}

		super.onRestoreInstanceState(savedInstanceState);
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142354_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Exceptions are logged and rethrown to the
	 * caller, and the finally block closes whichever streams were opened.
	 */
	private static void copyStream(AssetFileDescriptor src, File dstFile) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			final byte[] buf = new byte[8192];
			int bytesRead;
			bis = new BufferedInputStream(src.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(dstFile));
			while ((bytesRead = bis.read(buf)) != -1) {
				bos.write(buf, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw(e);
		} finally {
			try {
				if (null != bis) {
					bis.close();
				}
				if (null != bos) {
					bos.close();
				}
			}
			catch (IOException ex) {
				ex.printStackTrace();
				throw(ex);
			}
		}
	}

	/**
	 * Returns null when sharing is off or the index has no asset. Otherwise it returns a chooser
	 * around an ACTION_SEND whose stream is a content URI made of the app's file-asset provider
	 * authority, a slash and the asset path. The type is always image/jpeg, whatever the file's
	 * extension.
	 */
	private Intent createShareIntent(int index) {
		Intent shareIntent = null;

		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			if (shareEnabled) {
				shareIntent.setType("image/jpeg");
				String photoPath = getPhotoAssetPath(index);
				if (photoPath != "") {
					shareIntent
							.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider"
											+ "/" + photoPath));
				} else {
					shareIntent = null;
				}
			}

			if (null != shareIntent) {
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return shareIntent;
	}

	/**
	 * Returns "" when the index is out of range or the entry is empty. The folder prefix here must
	 * match the one getItem builds inline, or shared and wallpaper files would not match the pages
	 * shown.
	 */
	private String getPhotoAssetPath(int index) {
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery142354_photo_files);
		String photoAssetPath = "";
		if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index]) ) {
			photoAssetPath = "Gallery142354" + "/"
					+ "gallery_775316_717430_142354" + "/" + photoFiles[index];
		}

		return photoAssetPath;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.captions: {
			captionsVisible = !captionsVisible;

			// The visible page animates; the other live pages below switch without animation.
			// Pages not yet created take captionsVisible from getItem.
			final int currentPosition = pager.getCurrentItem();
			updateFragmentCaption(currentPosition, captionsVisible, true);

			for (int i = 0; i < adapter.getCount(); ++i) {
				PhotoViewerFragment fragment = null;
				final WeakReference<Fragment> fragmentReference = adapter.fragments
						.get(i);
				if (null != fragmentReference) {
					fragment = (PhotoViewerFragment) fragmentReference.get();
				}

				if ((i != currentPosition) && (null != fragment)) {
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
		}
			break;

		case R.id.set_as_wallpaper: {
			requestStoragePermission();
		}
			break;

		case R.id.share:
		{
			startActivity(createShareIntent(pager.getCurrentItem()));
		}
		break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Request code for saving the image as wallpaper.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());

				}

				return;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * From Gingerbread onward, or when WallpaperHelper reports chooser support, it copies the
	 * asset, resolves a MediaStore content Uri and offers an ATTACH_DATA chooser. When no app
	 * handles that intent, it uses WallpaperHelper's fallback or sets the asset stream directly.
	 * Other devices always set the stream directly.
	 */
	private void applyWallpaper(int position) {
		if (wallpaperEnabled) {
			if ( (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) ||
				WallpaperHelper.isChooserSupported()) {
				if (wallpaperEnabled) {
					final String photoAssetPath = getPhotoAssetPath(position);
					if (photoAssetPath != "") {
						final Uri photoAssetUri = copyAssetToPictures(position,
								wallpaperEnabled);
						final File file = new File(photoAssetUri.getPath());
						final String filePath = file.getAbsolutePath();

						final Uri imageUri;
						// Matches the copy by its absolute path in the DATA column. Because the
						// media scan is asynchronous, the row may not exist yet, which is why the
						// next branch inserts one when the file is on disk.
						final Cursor cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[]{BaseColumns._ID,},
										MediaStore.MediaColumns.DATA + "=? ",
										new String[]{filePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							final int id = cursor.getInt(cursor
									.getColumnIndex(BaseColumns._ID));
							imageUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (file.exists()) {
							final ContentValues values = new ContentValues();
							values.put(MediaStore.MediaColumns.DATA, filePath);
							imageUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
						} else {
							imageUri = null;
						}
						if (cursor != null) cursor.close();

						if (imageUri != null) {
							final Intent setWallpaperIntent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							setWallpaperIntent.setDataAndType(imageUri, "image/*");
							setWallpaperIntent.putExtra("mimeType", "image/*");
							// The grants let the chosen app read the MediaStore Uri.
							setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							final Intent chooserIntent = Intent
									.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException activityNotFoundException) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.openWallpaperChooser(this);
								} else {
									try {
										if (photoAssetPath != "") {
											// Set before setStream so that the
											// ACTION_WALLPAPER_CHANGED broadcast this triggers
											// finds the flag and shows the success toast.
											wallpaperPending = true;
											final InputStream photoAssetStream = getResources().getAssets()
													.open(photoAssetPath);
											WallpaperManager instance = WallpaperManager.getInstance(this);
											try {
												instance.setStream(photoAssetStream);
											} finally {
												photoAssetStream.close();
											}
											getActivityTitleForAnalytics();
										}
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									} catch (NullPointerException e) {
										// Ignored
									}
								}
							}
						}
					}
				}
			} else {
				// On devices without the chooser, the asset stream goes straight to
				// WallpaperManager without being copied to Pictures.
				try {
					final String photoAssetPath = getPhotoAssetPath(position);
					if (photoAssetPath != "") {
						wallpaperPending = true;
						final InputStream photoAssetStream = getResources().getAssets()
								.open(photoAssetPath);
						WallpaperManager instance = WallpaperManager.getInstance(this);
						try {
							instance.setStream(photoAssetStream);
						} finally {
							photoAssetStream.close();
						}
						getActivityTitleForAnalytics();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float v, int positionOffsetPixels) {
		// During a drag, page i and page i+1 can both be on screen, so both get the current state.
		// An i+1 past the last page is dropped by the bounds check in updateFragmentCaption.
		updateFragmentCaption(i, captionsVisible, false);
		updateFragmentCaption(i + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Resets the pager's activeItem before syncing the newly selected page.
		pager.activeItem = null;
		updateFragmentCaption(position, captionsVisible, false);
	}

	private void updateFragmentCaption(int fragmentIndex, boolean showCaption,
			boolean animate) {
		// The bounds check keeps out-of-range indexes, such as the one after the last page, away
		// from the adapter. instantiateItem returns the fragment held for that position, or
		// creates one, and records it in the weak map.
		if (fragmentIndex >= 0 && fragmentIndex < adapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) adapter
					.instantiateItem(pager, fragmentIndex);
			if (null != fragment) {
				fragment.setCaptionsVisible(showCaption, animate);
			}
		}
	}
}
