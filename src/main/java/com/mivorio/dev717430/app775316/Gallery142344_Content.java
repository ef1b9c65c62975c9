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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This activity shows a section of photos
 */
public class Gallery142344_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * This is a Pager adapter specifically for PhotoViewerFragments
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position. Weak references keep the map from holding destroyed fragments
         * alive. Entries are cleared rather than removed, so the map holds at most one entry per
         * page.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>(); //used to remove references when the fragment is destroyed

		public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //handle destruction of the view
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference makes later get() calls return null, so the caption toggle
            // loop in onOptionsItemSelected skips pages that have been destroyed.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> r = fragmentRefs.get(position);
            if (r != null) r.clear();
        }

        //we return the number of items in our content array
		@Override
		public final int getCount() {
			// The count comes from photo_files alone. getItem indexes titles and captions by the
			// same position, so those arrays need at least as many entries as photo_files.
			return getResources().getStringArray(R.array.Gallery142344_photo_files).length;
		}

		//for a given position, we want to return a newly crated instance of a PhotoViewerFragment
		//appropriate to that position
		@Override
		public final Fragment getItem(int position) {
			Fragment result = null;
			//get the resources from the context
			Resources r = getResources();
			if (r != null) {
				//get the data for this action from the arrays we set up at design time:
				String[] files = r.getStringArray(R.array.Gallery142344_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery142344_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery142344_photo_captions);
                if (files != null && titles != null && captions!= null) {
                    //pull the required data out for the current position
                    String file = "Gallery142344/gallery_775316_717430_142344/" + files[position];
                    String title = titles[position];
                    String caption = captions[position];

                    //finally we create the Fragment from data specfic for our current position
                    result = PhotoViewerFragment.newInstance(file, title, caption, captionsShown, imageLoader);
                }
            }

			return result;
		}

        //handle instantiation of the view
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment already held for this position, or
            // builds one through getItem. Either way the map below ends up pointing at the live
            // instance.
            Object object = super.instantiateItem (container, position);
            if (object != null) {
                // The cast only holds because getItem builds nothing but PhotoViewerFragment.
                PhotoViewerFragment frag = (PhotoViewerFragment) object;
                WeakReference<Fragment> r = fragmentRefs.get(position);
                // Any older reference for this position is cleared before it is replaced.
                if (r != null) r.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return object;
        }
	}
	
	private ImageLoader imageLoader = null;      //passed to each PhotoViewerFragment
	private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedIndex = -1;
    private boolean restorePosition = true;  //enable/disables restoring the viewpager item location
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();  //enables/disables the wallpaper button
    private boolean shareEnabled = true;  //enables/disables the share icon
    private boolean captionsEnabledByDefault = true;  //show captions by default?
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();  //receives and handles wallpaper changed (success) intents
    private boolean wallpaperPending = false;  //used by wallpaper code to show Toast on completion
    /**
     * Field initialisers run in textual order, so captionsEnabledByDefault is already set when
     * this one runs.
     */
    private boolean captionsShown = captionsEnabledByDefault;  //controls whether captions are shown or hidden
    private int permissionRequestCode;

    // wallpaper broadcast receiver  - used to display a toast on sucessfully setting wallpaper.
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive (Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change. This flag limits the
            // toast to changes this activity started. Resetting it gives one toast per request.
            if (wallpaperPending) {
                Toast t = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                t.show();
                wallpaperPending = false;
            }
        }
    }

    //exports the selected photo in the viewpager to external storage with a NEW file name
    //this file is not cleaned up later
    private Uri exportPhotoToStorage (int selectedIndex, boolean isWallpaper) {
        Uri result = null;
        File f = null;
        String fileName;
        String extension = ".jpg";
        String path = getPhotoPath(selectedIndex);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension runs from the last '.' of the asset name, so "photo.png" gives
                // ".png".
                extension = name.substring(name.lastIndexOf("."));
                if (isWallpaper) {
                    if (name != null && !"".equals(name)) {
                        // Wallpaper exports share the base name "wallpaper". uniqueFilePath then
                        // turns this into wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
                        fileName = "wallpaper";
                        extension = name.substring(name.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (name != null && !"".equals(name)) {
                        fileName = name;
                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                /// Create directories and prepare for writing.
                File storageDir = null;
                // getExternalStoragePublicDirectory exists only from API 8. Older devices build
                // the same Pictures folder by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
                }
                if (!storageDir.exists()) storageDir.mkdirs();
                String dirPath = storageDir.getAbsolutePath();
                if (dirPath != null) {
                    String filePath = uniqueFilePath(dirPath, fileName, extension);

                    //add to uri result
                    if (filePath != null) result = Uri.parse(filePath);

                    //the file the photo is written to
                    if (result != null) f = new File(result.getPath());
                }
            }

            //copy asset directly to storage without importing to memory - this save copying to bitmap only to save to file
            if (f != null) {
                AssetFileDescriptor fd;
                try {
                    // openFd works only for assets stored uncompressed in the package. Its
                    // FileNotFoundException is an IOException, which the catch below handles.
                    fd = getResources().getAssets().openFd(path);
                    copyAssetToFile(fd, f);
                    //here we broadcast the new file to the MediaScanner
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result); //push this out onto the intent
                    // The media scanner broadcast is asynchronous, so the file may not be in
                    // MediaStore yet when setAsWallpaper queries for it.
                    sendBroadcast(scanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    //creates a filename uniquified for the provided directory (that is will return a file name incrementally higher
    //then any existing one in the directory)
    private static String uniqueFilePath (String dirPath, String fileName, String extension) {
        // Each call probes file names until one is free. With wallpaper.jpg and wallpaper1.jpg
        // present, it returns wallpaper2.jpg. Nothing is created here, so two calls made before a
        // write return the same name.
        String result;
        String basicFileName = fileName + extension;

        File f = new File(dirPath, basicFileName);
        int addition = 0;
        while (f.exists()) {
            addition += 1;
            basicFileName = fileName + addition + extension;
            f = new File(dirPath, basicFileName);
        }

        result = "file://" + dirPath + File.separator + basicFileName;
        return result;
    }

    //checks that the application has write permissions, explaining why they are needed if required.
    //If permission is already given, setAsWallpaper is called directly; otherwise it is called
    //from onRequestPermissionsResult once permission is granted
    private void ensureStoragePermission() {
        //check for permissions, grant if needed
        permissionRequestCode = 2;
        // The request code 2 must match the case in onRequestPermissionsResult.
        String permissionToRequest = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // When permission is already held, the wallpaper is set at once. Otherwise it is set later
        // from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permissionToRequest)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionToRequest)) {
                // Explain to the user why we need to write to storage
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission. Any other button just
                        // dismisses the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                            {
                                // permissionRequestCode holds 2, the same code as the direct
                                // request below.
                                ActivityCompat.requestPermissions(Gallery142344_Content.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            }
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();

            } else {
                // No explanation needed, we can request the permission.
                 ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else { //if we already have permissions just call the code directly
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    //hide or shows the caption for a fragment at position, according to captionstate
    //this is used by the menu to toggle captions onj or off and also to show the state
    //hidden or not when paging away from the view pager's central position
    private void updateFragmentCaptions(int position, boolean captionState, boolean animate) {
        // Positions outside 0..count-1 are ignored. This covers the position + 1 past the last
        // page during paging.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem is used as a lookup here. It returns the existing fragment for the
            // position and refreshes that position's entry in fragmentRefs.
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (f != null)
                f.setCaptionsVisible(captionState, animate);
        }
    }

    // Does a fast copy (without loading bitmaps to memory of an Asset to a File
    private static void copyAssetToFile(AssetFileDescriptor asset, File destFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try{
            // The 8 KB buffer copies raw bytes, so the image is never decoded into a bitmap.
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(asset.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int count = 0;
            while ((count = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, count);
            }
            // Closing and nulling the streams on the success path stops the finally block from
            // closing them a second time.
            inStream.close();
            inStream = null;
            outStream.close();
            outStream = null;
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so that exportPhotoToStorage skips the media scanner
            // broadcast.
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
                // A failure while closing is also rethrown, and it replaces any exception thrown
                // earlier in the try block.
                throw e;
            }
        }
    }

    ///creates the share intent to broadcast image for the curretly selected file
    private Intent createShareIntent (int selectedIndex) {
        Intent result = null;
		if (shareEnabled) {
            Intent i = null;
            if (shareEnabled) {
                //create base intent
                i = new Intent(android.content.Intent.ACTION_SEND);
                // The MIME type is always image/jpeg, whatever the asset's extension.
                String shareType = "image/jpeg";
                i.setType(shareType);

                String path = getPhotoPath(selectedIndex);
                if (path != "") {
                    //add filepath and help to uri
                    Uri u = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + path);
                    i.putExtra(Intent.EXTRA_STREAM, u);
                } else {
                    i = null;
                }
            }

            //then create the chooser intent if we created a broadcast intent
            if (i != null) {
                result = Intent.createChooser(i, getString(R.string.share_using));
            }
		}
        
        return result;
	}
	
	private String getPhotoPath(int selectedIndex) {
		//retrieve fileArray from resources
		String[] fileArray = getResources().getStringArray(R.array.Gallery142344_photo_files);
		
		//If the selected index is within the bounds of the array and the array item is non-empty 
		if (selectedIndex < 0 || selectedIndex >= fileArray.length || "".equals(fileArray[selectedIndex])) {
			return "";
		}

		// Same prefix as in PhotoPagerAdapter.getItem. Both must name the same asset folder.
		return "Gallery142344/gallery_775316_717430_142344/" + fileArray[selectedIndex];
	}

	//sets the selected photo as wallpaper, either through the system chooser or directly
    private void setAsWallpaper(int selectedIndex) {
        if (wallpaperEnabled) {
            // From Gingerbread on, or when WallpaperHelper supports a chooser, the photo is
            // exported and offered through the system chooser. Older devices get the asset written
            // directly through WallpaperManager.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                Uri path = null;
                if (wallpaperEnabled) {
                    String p = getPhotoPath(selectedIndex);
                    if (p  != "") {
                        path = exportPhotoToStorage(selectedIndex, wallpaperEnabled);
                        File f = new File(path.getPath());
                        String strFilePth = f.getAbsolutePath();
                        // Looks up an existing MediaStore row for the exported file by its
                        // absolute path. This finds the row only if the media scanner has already
                        // indexed the file.
                        Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {strFilePth}, null);
                        if (localCursor != null && localCursor.moveToFirst()) {
                            int id = localCursor.getInt(localCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
                            path = Uri.withAppendedPath(baseUri, "" + id );
                        } else if (f.exists()) {
                            ContentValues localContentValues = new ContentValues();
                            localContentValues.put(MediaStore.Images.ImageColumns.DATA, strFilePth);
                            // When no row exists yet, one is inserted for the file. insert returns
                            // the new content Uri, or null.
                            path = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                        }
                        if (localCursor != null) localCursor.close();
                        //continue if the path was generated.
                        if (path != null) {
                            try {
                                //attach this image using ATTACH_DATA and the content uri to the wallpaper manager
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(path, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                // The grant flags let the app chosen from the chooser open the
                                // content Uri.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent attachIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                startActivity(attachIntent);
                            } catch (ActivityNotFoundException e) {
                                //no chooser available - use the wallpaper helper if it can handle this,
                                //otherwise set the asset photo directly
                                boolean proceed = true;
                                // When WallpaperHelper has a fallback, the direct set is skipped
                                // and openFallback is used instead.
                                if (WallpaperHelper.hasFallback()) {
                                    proceed = false;
                                }

                                if (proceed) {
                                    try {
                                        if (p != "") {
                                            // The flag is set before setStream so that the
                                            // resulting ACTION_WALLPAPER_CHANGED broadcast shows
                                            // the success toast.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(p);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException ioe) {
                                        // Resetting the flag on failure keeps a later, unrelated
                                        // wallpaper change from showing a success toast.
                                        wallpaperPending = false;
                                        Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        t.show();
                                    } catch (NullPointerException npe) {
                                        //ignored
                                    }
                                } else {
                                    WallpaperHelper.openWallpaperChooser(this);
                                }
                            }
                        }
                    }
                }
            } else {
                try {
                    String p = getPhotoPath(selectedIndex);
                    if (p  != "") {
                        // Set before setStream for the same reason as in the chooser fallback
                        // above.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(p);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException ioe) {
                    // Reset so that only a successful set can trigger the toast.
                    wallpaperPending = false;
                    Toast t = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    t.show();
                }
            }
        }
    }

	//when paging handle showing and hiding the caption on the fragment to the right and to the left
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The page at position and the next one can both be partly visible. position + 1 beyond
		// the last page is dropped by the bounds check.
		updateFragmentCaptions(position, captionsShown, false);
		updateFragmentCaptions(position + 1, captionsShown, false);
	}

    //when a page is selected, clear the pager's selection state and apply the caption state to that page
	@Override
	public final void onPageSelected(int position) {
        pager.activeItem = null;
        updateFragmentCaptions(position, captionsShown, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

    //for analytics - we return the activity title for the section
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery142344_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    //get any override for this view when the style is pinned
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts. Any other style id is
        // returned unchanged.
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

	//handle the window background color override for this section
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	//required for menu system to support navigation using parent/child relationships defined in the menu creation
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	//always pinned in photo's
	@Override
    protected boolean isDetailActivity() {
        return true;
    }

	//the parent is only reachable when using the material theme
	@Override
	protected boolean isParentReachable() {
		// themeHelper is static, so every instance of this activity shares it.
		return themeHelper.isParentReachable(this, "material");
	}

    //for photo's we want to enable toolbar even if the theme doesnt' enable it by default
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    //handle context menu presses, for wallpaper and share
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;

        int currentPosition = pager.getCurrentItem();
        // Menu actions run only while the pager reports a real current item.
        if (currentPosition != -1) {
            switch (item.getGroupId()) {
                // Group ids here must match those used in onCreateContextMenu: 1 for wallpaper, 3
                // for share. Group 2 is consumed without any action.
                case 1:
                    //check we have permission
                    if (wallpaperEnabled) {
                        ensureStoragePermission();

                    }
                    result = true;
                    break;

                case 2:
                    result = true;
                    break;

                case 3:    //invoke the share action
                    if (shareEnabled) {
                        Intent i = createShareIntent(currentPosition);
                        if (i != null)
                            startActivity(i);
                    }
                    result = true;
                    break;

                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            //ignore the action if not in a valid item
            result = super.onContextItemSelected(item);
        }

		return result;
	}

    //handle creation of the activity, we set the toolbar title, restore captions if needed
    //then create and load the adapter, load position, and create and receive the wallpaper receiver
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set toolbar title from thge toolbar provided by the base class
        setToolbarTitle(R.string.Gallery142344_activity_title);

        if (savedInstanceState != null) {
            //restore captions state
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabledByDefault;
        }

        //create the helper passed to the fragments
		imageLoader = ImageLoader.create(this);

        //register to recieve the wallapper broadcast
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy. Keep the two calls paired, or the
        // receiver leaks or unregisterReceiver throws.
        registerReceiver(wallpaperReceiver, filter);

        //create the pager adapte rand pager control
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
        // 16dp is converted to pixels, so a display density of 2.0 gives a 32px gap between pages.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// This activity receives the page-change callbacks that keep captions in sync.
		pager.setOnPageChangeListener(this);
		
		if (restorePosition) {
			//get the index passed into us through the incoming bundle
			Bundle extras = getIntent().getExtras();
			int pagerIndex = -1;
			if (extras != null) {
				// "index_position" chooses the starting photo. -1 means no index was supplied.
				pagerIndex = extras.getInt("index_position", -1);
			}
			
			//restore position
			if (pagerIndex != -1) {
				// false jumps straight to the page without a scroll animation.
				pager.setCurrentItem(pagerIndex, false);
			}
		}

        //This section loads the ads for this activity into the content ad layout.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

    //adds the wallpaper and share entries to the context menu when they are enabled
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group 1 here is what onContextItemSelected checks for the wallpaper action.
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        // Group 3 here is what onContextItemSelected checks for the share action.
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

    //inflates the options menu, removes unsupported items and adds share to the toolbar as an icon
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        //remove any menu items that are not supported by the app
        if (menu != null) {
            // The captions toggle is offered only when captions start out enabled.
            if (!captionsEnabledByDefault) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        //add share if supported and non-null
		if (shareEnabled) {
            // The item is added with R.id.share so that onOptionsItemSelected routes it to the
            // share case.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
	}

    //perform cleanup on destroy
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    //handles activity menu item click - handles captions, wallpaper and share
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.captions:
                // The flag is flipped before any fragment is updated, so every page receives the
                // new state.
                captionsShown = !captionsShown;
                int currentSlot = pager.getCurrentItem();
                updateFragmentCaptions(currentSlot, captionsShown, true);

                //update all available fragments from the references held by the adapter
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> r = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment)(r != null ? r.get() : null);

                    if (i != currentSlot) {
                        if (fragment != null) {
                            fragment.setCaptionsVisible(captionsShown, false);
                        }
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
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
    protected void onPause() {
        super.onPause();
    }

    //gets permission result and reruns - if permission was defined
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 2 used in ensureStoragePermission.
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the page current when the result arrives, which may differ from the
                    // page shown when the request was made.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //restore captions state
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            //save captions state
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //set content view for this section
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
	
}
