/*
 * An Android activity that shows the photos bundled in the app's assets as a swipeable pager with
 * a title and caption per photo, and lets the user toggle captions, share the current photo, or
 * set it as wallpaper. The adapter builds a viewer fragment per position from three parallel
 * string arrays and keeps weak references to live fragments, so a caption toggle can reach pages
 * besides the current one. Setting a wallpaper runs from checkStoragePermission (directly or via
 * onRequestPermissionsResult) into setAsWallpaper. That method has exportPhotoToStorage copy the
 * asset into a public Pictures folder, registers the copy with MediaStore and opens a "set as"
 * chooser, with direct WallpaperManager writes as fallback. The wallpaperPending flag is shared
 * between setAsWallpaper and a broadcast receiver registered in onCreate and unregistered in
 * onDestroy; caption visibility survives recreation under the "CaptionState" key.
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

public class Gallery142341_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper serves every instance; it is used only by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();
	
    int selectedIndex = -1;
    private boolean useIntentIndex = true;
    /**
     * Evaluated once when the activity is constructed; it gates the wallpaper menu entries and
     * both branches of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;
    
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before a wallpaper stream is written; the receiver shows the success toast
     * only while it is set and then clears it, so wallpaper changes made elsewhere produce no
     * toast.
     */
    private boolean wallpaperPending = false;
    
    /**
     * Caption state applied to every viewer page and passed to each new fragment; restored from
     * saved state in onCreate and onRestoreInstanceState.
     */
    private boolean captionsVisible = captionsEnabledByDefault;
    /**
     * Created in onCreate before the adapter is attached, then handed to every fragment that
     * getItem builds.
     */
    private ImageLoader imageLoader = null;
 
    /**
     * Supplies one PhotoViewerFragment per photo and tracks the fragment instantiated at each
     * position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; weak references let destroyed fragments be collected. The
         * captions menu action reads this map to update pages other than the current one.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    	public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the files array alone; getItem indexes the titles and captions
            // arrays by the same position, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery142341_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
        	// Stays null if resources or any of the three arrays are unavailable.
        	Fragment frag = null;
        	Resources res = getResources();
        	if (res != null) {
        		String[] files = res.getStringArray(R.array.Gallery142341_photo_files);
        		String[] titles = res.getStringArray(R.array.Gallery142341_photo_titles);
        		String[] captions = res.getStringArray(R.array.Gallery142341_photo_captions);
        		if (files != null && titles != null && captions != null) {
                    // The asset path is the fixed gallery folder plus the file name, the same path
                    // getPhotoPath builds.
                    frag = PhotoViewerFragment.newInstance("Gallery142341/gallery_775316_717430_142341/" + files[position], titles[position], captions[position], captionsVisible, imageLoader);
        		}
        	}
            return frag;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// The base class returns the fragment the manager already holds for this position, or
        	// calls getItem to make one; updateFragmentCaptions relies on this to fetch a live
        	// page.
        	Object frag = super.instantiateItem(container, position);
        	if (frag != null) {
        		PhotoViewerFragment viewerFragment = (PhotoViewerFragment)frag;
        		WeakReference<Fragment> weakRef = fragmentRefs.get(position);
        		if (weakRef != null) {
        			// The previous reference for this position is cleared before it is replaced,
        			// so only the newest fragment is reachable through the map.
        			weakRef.clear();
        		}
        		weakRef = new WeakReference<Fragment>(viewerFragment);
        		fragmentRefs.put(position, weakRef);
        	}
        	return frag;
        }
       
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	super.destroyItem(container, position, object);
        	// The entry stays in the map but is cleared, so later lookups get a reference whose
        	// get() returns null instead of the destroyed fragment.
        	WeakReference<Fragment> weakRef = fragmentRefs.get(position);
    		if (weakRef != null) {
    			weakRef.clear();
    		}
        }
    }
    
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate; it reports success only for changes
     * this activity started.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}        	
    }
    
    
    private Uri exportPhotoToStorage(int index, boolean forWallpaper) {
    	Uri outputUri = null;
    	
    	String imageFilePath = getPhotoPath(index);
    	if (imageFilePath != "") {
        	Uri assetUri = Uri.parse(imageFilePath);

        	if (assetUri != null) {
        		String filenameUri = assetUri.getLastPathSegment();
        		// The extension includes the dot and is cut at the last '.', e.g. ".jpg" from
        		// "photo.jpg".
        		String extension = filenameUri.substring(filenameUri.lastIndexOf("."));
        		String filename = filenameUri;
    			if (forWallpaper) {
    				if (filenameUri != null && !"".equals(filenameUri)) {
    					filename = "wallpaper";
    					extension = filenameUri.substring(filenameUri.lastIndexOf("."));
    				} else {
    					filename = "wallpaper";
    					extension = ".jpg";
    				}
    			} 
    			else {
    				if (filenameUri != null && !"".equals(filenameUri)) {
    					filename = filenameUri;
    				}
    				else {
    					filename = "image";
    					extension = ".jpg";
    				}
    			}
    			
        		File accessiblePhotosFolder;
        		// From API 8 the standard public Pictures directory is used; older versions build
        		// the same path under the external storage root by hand.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        			accessiblePhotosFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
        		} else {
        			accessiblePhotosFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
        		}
    			// Creates the folder and any missing parents on the first export.
    			if (!accessiblePhotosFolder.exists()) {
    				accessiblePhotosFolder.mkdirs();
    			}
    			String folderPath = accessiblePhotosFolder.getAbsolutePath();
    			if (folderPath != null) {
    				// The numbered suffix keeps earlier exports from being overwritten.
    				String filePath = uniqueFilePath(folderPath, filename, extension);
    				if (filePath != null) {
    					outputUri = Uri.parse(filePath);
    				}

    				File destFile = null;
    				if (outputUri != null) {
    					destFile = new File(outputUri.getPath());
    				}
    				if (destFile != null) {
    					try {
    						// openFd works only for assets stored uncompressed in the package;
    						// otherwise it throws, and the catch below handles it.
    						AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(imageFilePath);
    						
    						copyAssetToFile(assetDescriptor, destFile);
    						// The scan adds the copy to MediaStore, where setAsWallpaper looks it
    						// up by path.
    						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
    						sendBroadcast(scanIntent);
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
    				}
    			}
        	}
    	}

		return outputUri;
    }

	/**
	 * Streams the asset's bytes into destFile in 8 KB chunks; both streams are closed in finally,
	 * and any IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File destFile) throws IOException{
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(assetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at the end of the stream; the last chunk can be shorter than the
            // buffer, so only len bytes are written.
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
                    // Closing the buffered output stream flushes its remaining bytes to the file.
                    out.close();
                }
            } catch (IOException e) {
            	e.printStackTrace();
                throw e;
            
            }
        }
	}

	private static String uniqueFilePath(String folder, String prefix, String extension) {
		int addedNumber = 0;
		String filename = prefix + extension;
		File f = new File(folder, filename);
		while (f.exists()) {
			addedNumber += 1;
			filename = prefix + addedNumber + extension;
			f = new File(folder, filename);
		}
		
		return "file://" + folder + File.separator + filename;
    }
    
    /**
     * Gets WRITE_EXTERNAL_STORAGE before setAsWallpaper, since the export writes to shared
     * storage. If already granted, the current page is set at once; otherwise the grant arrives in
     * onRequestPermissionsResult under code 2, which does the same. When a rationale is due, a
     * dialog comes first: OK sends the request, Cancel does nothing.
     */
    private void checkStoragePermission() {
    	// This code must match the case in onRequestPermissionsResult.
    	permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request); 
		        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			            switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
							// Prompt the user once explanation has been shown
							ActivityCompat.requestPermissions(Gallery142341_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							break;

			            case DialogInterface.BUTTON_NEGATIVE:
			                break;
			            }
					}		        			
				};
				// Rationale dialog whose buttons both go to the listener above.
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Gallery142341_Content.this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode = 2);
			}
		} else {
			// Permission has already been granted.
			setAsWallpaper(viewPager.getCurrentItem());
		}
    }

	/**
	 * Builds an image/jpeg ACTION_SEND whose stream is a content Uri from the app's provider, with
	 * the asset path appended, wrapped in a chooser titled from resources. Returns null when
	 * sharing is off or getPhotoPath yields "" for the index.
	 */
	private Intent createShareIntent(int index) {
		Intent shareIntent = null;
		if (shareEnabled) {
			String imageFilePath = "";
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				imageFilePath = getPhotoPath(index);
				if (imageFilePath != "") {
					Uri assetUri = Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + imageFilePath);
	    
					shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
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
    
    /**
     * Maps a pager index to its asset path; returns "" for an index outside the array, e.g. -1 or
     * the array length, or for an empty file entry.
     */
    private String getPhotoPath(int index) {
    	String imageFilePath = "";
    	String[] photos = getResources().getStringArray(R.array.Gallery142341_photo_files);
    	if (index >= 0 && index < photos.length) {
    		if (!"".equals(photos[index])) {
    			imageFilePath = "Gallery142341/gallery_775316_717430_142341/" + photos[index];
    		}
    	}
    	return imageFilePath;
    }
    
    /**
     * On API 9+ or where the helper reports chooser support, exports the photo, finds or inserts
     * its MediaStore row and opens a "set as" chooser on that content Uri. If no activity handles
     * the chooser, it opens the helper's wallpaper chooser when one exists, else writes the asset
     * straight to WallpaperManager. Other devices get the direct write only.
     */
    private void setAsWallpaper(int index) {
    	if (wallpaperEnabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported())) {
        	String imageFilePath = getPhotoPath(index);
    		if (imageFilePath != "") {
    			Uri fileUri = exportPhotoToStorage(index, wallpaperEnabled);
    			File destFile = new File(fileUri.getPath());

    			// Search for the file in the images provider
    			Uri wallpaperUri = null;
    			String wallpaperPath = destFile.getAbsolutePath();
    			// Looks up the exported file's MediaStore id by its DATA path; if the media
    			// scanner has not added it yet, the branch below inserts a row instead.
    			Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID },
    					MediaStore.Images.Media.DATA + "=? ",
    					new String[] {wallpaperPath}, null);
    			if (cur != null && cur.moveToFirst()) {
    				int wallpaperId = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
    				// For id 42 this yields EXTERNAL_CONTENT_URI followed by "/42".
    				wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(wallpaperId) );
    			}
    			else if (destFile.exists()) {
    				ContentValues values = new ContentValues();

    				values.put(MediaStore.Images.Media.DATA, wallpaperPath);
    				// insert returns the new row's Uri, or null, in which case no chooser is
    				// shown.
    				wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    			}
    			if (cur != null) cur.close();

    			if (wallpaperUri != null) {
    				Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

    				wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
    				wallpaperIntent.putExtra("mimeType", "image/*");
    				// Lets the app chosen from the chooser open the content Uri.
    				wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    				String chooserTitle = getString(R.string.set_as_chooser_title);
    				Intent chooserIntent = Intent.createChooser(wallpaperIntent, chooserTitle);
    				// Needed because the chooser may start an activity in another task.
    				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				getActivityTitleForAnalytics();
    				try {
    					startActivity(chooserIntent);
    				} catch (ActivityNotFoundException e) {
    					if (WallpaperHelper.hasFallback()) {
    						WallpaperHelper.openWallpaperChooser(this);
    					} else {
        					// No activity accepts the attach-data intent; set the wallpaper stream directly.
    						try {
    							if (imageFilePath != "") {
        							// Set before setStream so the resulting
        							// ACTION_WALLPAPER_CHANGED broadcast produces the success
        							// toast.
        							wallpaperPending = true;
        							InputStream is = getResources().getAssets().open(imageFilePath);
        							WallpaperManager wm = WallpaperManager.getInstance(this);
        							try {
	        							// Closing in finally releases the asset stream even if
	        							// setStream throws.
	        							wm.setStream(is);
        							} finally {
        								is.close();
        							}
            						getActivityTitleForAnalytics();
    							}
    						} catch (IOException ex) {
    							// Cleared so a later wallpaper change from elsewhere does not show
    							// the success toast.
    							wallpaperPending = false;
    							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    						} catch (NullPointerException ex2) {
    							// ignore
    						}
    					}
    				}
    			}
    		}
    	} 
    	else if (wallpaperEnabled) {
    		// Direct path for devices with neither API 9 nor chooser support: the asset stream
    		// goes straight to WallpaperManager.
    		String imageFilePath = getPhotoPath(index);
    		if (imageFilePath != "") {
    			try {
    				wallpaperPending = true;
    				InputStream is = getResources().getAssets().open(imageFilePath);
    				WallpaperManager wm = WallpaperManager.getInstance(this);
    				try {
	    				wm.setStream(is);
    				} finally {
    					is.close();
    				}
    				getActivityTitleForAnalytics();
    			} catch (IOException ex) {
    				wallpaperPending = false;
    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    			}
    		}
    	}
    }
    
    private int permissionRequestCode;
    
	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles are swapped for their pinned forms; any other style is returned
		// unchanged.
		int themeId = super.getDetailOverridesResId();
		
		// Ensure use of pinned overrides
		if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
			themeId = R.style.DetailOverrides_PinnedNoImage;
		}

		return themeId;
	}
	
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
	
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
	
    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo";
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery142341_activity_title);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery142341_activity_title);
        if (savedInstanceState != null) {
        	// The default of true applies when the key is missing from the bundle.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
        	captionsVisible = captionsEnabledByDefault;
        }
        // Created before the adapter is attached so the first fragments from getItem receive it.
        imageLoader = ImageLoader.create(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Stays registered until onDestroy, so wallpaper broadcasts are seen while the activity
        // exists.
        registerReceiver(wallpaperChangeReceiver, intentFilter );
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        // 16 dp converted to pixels for the current density, e.g. 32 px at density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // Opens on the page given by the "index_position" extra without animation; a missing extra
        // or -1 leaves the pager on page 0.
        if (useIntentIndex) {
        	Bundle extras = getIntent().getExtras();
        	int selectedIndex = -1;
        	if (extras != null) {
        		selectedIndex = extras.getInt("index_position", -1);
        	}
        	if (selectedIndex != -1) {
        		viewPager.setCurrentItem(selectedIndex, false);
        	}
        }
      
        LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout, AdConfig.AdPlacement.CONTENT);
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
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }
    
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one checkStoragePermission uses.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        			// Uses the page current when the result arrives, which may differ from the one
        			// shown when the request was made.
        			setAsWallpaper(viewPager.getCurrentItem()); 
                }
                return;
            }
            default: {
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle(R.string.photo_context_menu_title);
    	if (wallpaperEnabled) {
    		// The group id carries the action: 1 for wallpaper, 3 for share; every item id is 0,
    		// so onContextItemSelected switches on group id.
    		menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    	}
    	if (shareEnabled) {
    		menu.add(3, 0, 0, R.string.photo_context_menu_share);
    	}
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean handled = false;
       	final int selectedPosition = viewPager.getCurrentItem();
       	if (selectedPosition != -1) {
           	// Group 2 is consumed without action; unknown groups go straight to the superclass.
           	switch (item.getGroupId()) {
	        	case 1: {
	            	if (wallpaperEnabled) {
	            		checkStoragePermission();
	            	}
	            	handled = true;
	            	break;
	        	}

	        	case 2: {
	        		handled = true;
	        		break;
	        	}

	        	case 3: {
	            	if (shareEnabled) {
	            		Intent shareIntent = createShareIntent(selectedPosition);
	            		if (shareIntent != null) {
	            			startActivity(shareIntent);
	            		}
	            	}
	            	handled = true;
	            	break;
	        	}
	        	
	        	default: {
	        		return super.onContextItemSelected(item);
	        	}
           	}
        }
    	if (!handled) {
    		handled = super.onContextItemSelected(item);
    	}
    	return handled;
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, the page at position and the one to its right are both visible, so each
		// gets the current caption state without animation.
		updateFragmentCaptions(position, captionsVisible, false);
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int selectedPosition) {
		// Resets the pager's activeItem field before the new page gets the caption state.
		viewPager.activeItem = null;
		updateFragmentCaptions(selectedPosition, captionsVisible, false);
	}

	/**
	 * Fetches the fragment through instantiateItem, which returns the existing fragment for a live
	 * position; out-of-range indexes, such as position + 1 past the last page, are ignored.
	 */
	private void updateFragmentCaptions(int index, boolean captionsVisible, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment viewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
			if (viewerFragment != null) {
				viewerFragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions toggle only exists when captions are on by default.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }
            
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Share is added in code rather than inflated, and always shown in the action bar with
            // the share icon.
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
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        
        switch (item.getItemId()) {
            case R.id.captions: {
            	{
                    // The current page animates its change; other live pages update without
                    // animation, and pages created later pick up captionsVisible through getItem.
                    captionsVisible = !captionsVisible;
                    int position = viewPager.getCurrentItem();
                    updateFragmentCaptions(position, captionsVisible, true);
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    	WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
                    	PhotoViewerFragment viewerFragment = null;
                    	if (weakRef != null) {
                    		viewerFragment = (PhotoViewerFragment)weakRef.get();
                    	}
                		if (i != position && viewerFragment != null) {
                   			viewerFragment.setCaptionsVisible(captionsVisible, false);
                		}
                   	}
            	}
            	handled = true;
                break;
            }
            
            case R.id.set_as_wallpaper: {
            	checkStoragePermission();
            	handled = true;
                break;
            }
            
            case R.id.share: {
            	// createShareIntent may return null when the current index has no photo or sharing
            	// is off.
            	Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
            	startActivity(shareIntent);
            	handled = true;
            	break;
        	}
        	
            default:
                return super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
	
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back under the same key in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
        	// Defaults to true when the key is missing.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override    
	protected boolean isParentReachable() {
		// The helper receives this activity and the "material" string to decide whether the parent
		// screen can be reached.
		return themeHelper.isParentReachable(this, "material");
	}

	@Override    
	public String[] getParentClassNamesArray() {
		// Parent activity class names come from a shared resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
}
