/*
 * Shows a grid of square photo thumbnails from bundled assets and lets the user open a photo,
 * share it, or set it as wallpaper from a long-press menu. onCreate sizes the thumbnails from the
 * display, builds the RecyclerView with GalleryAdapter, and registers a wallpaper-change receiver
 * that onDestroy unregisters. Each context menu item carries the action in its group id and the
 * photo position in its item id, and onContextItemSelected dispatches on both. Setting a wallpaper
 * may first need the write-storage permission, so the chosen position waits in selectedItemId
 * until onRequestPermissionsResult calls setWallpaper. setWallpaper copies the asset into a
 * Pictures subfolder, finds or creates its MediaStore row and offers a "set as" chooser, or else
 * hands the asset stream straight to WallpaperManager.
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

/**
 * Activity for the photo index screen; the full-size photo view is a separate activity opened by
 * class name from ThumbnailHolder.onClick.
 */
public class Gallery142352 extends MivorioActivity {

    /**
     * -1 means not yet resolved; onCreate fills it once through ThemeResolver.
     */
    int themeId = -1;
    /**
     * Static, so one helper is shared by every instance of this activity; used only by
     * isParentReachable.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code passed to requestPermissions from the rationale dialog; set to
     * REQUEST_WRITE_EXTERNAL_STORAGE just before it can be read.
     */
    int storageRequestCode;
    
    private int savedIndex = -1;
    /**
     * Fixed when the instance is created; gates the wallpaper context menu entry, the wallpaper
     * handler and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !(WallpaperSupport.isDisabled());
    private boolean shareEnabled = true;
    
    /**
     * Sets the photo at the given grid position as wallpaper; position indexes the photo_files
     * array, the same index used for the thumbnail.
     */
    private void setWallpaper(int position) {
    	Uri pictureUri = null;
    	
    	// When wallpaper support is disabled the call does nothing at all.
    	if (wallpaperEnabled) {
    		// The chooser route is used on Gingerbread and later or when
    		// WallpaperHelper.isChooserSupported() says so; otherwise the else branch writes the
    		// asset directly to WallpaperManager.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
    		    String assetPath = getAssetPath(position);
    		    if (assetPath != "") {
    		    	Uri wallpaperUri = copyAssetToPictures(position, wallpaperEnabled);
    		    	
    		    	File wallpaperFile = new File(wallpaperUri.getPath());
    		        String absoluteFilePath = wallpaperFile.getAbsolutePath();
    		        
    		        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    		                new String[] { MediaStore.Images.ImageColumns._ID },
    		                MediaStore.Images.ImageColumns.DATA + "=? ",
    		                new String[] { absoluteFilePath }, null);

    		        // If a row exists its _ID is appended to the external images URI, e.g. id 42
    		        // gives .../images/media/42.
    		        if (cursor != null && cursor.moveToFirst()) {
    		            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
    		            pictureUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    		        } else if (wallpaperFile.exists()) {
    		            // No row yet but the file is on disk: insert a minimal row holding only
    		            // the path, and use the URI the insert returns.
    		            ContentValues values = new ContentValues();
    		            values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
    		            pictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    		        }
    		        // Closed here, after both branches, because the cursor may be non-null even
    		        // when moveToFirst found no row.
    		        if (cursor != null) cursor.close();
    		        
    		        // If neither lookup nor insert produced a URI, nothing is launched and no
    		        // error is shown.
    		        if (pictureUri != null) {
	    		        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	    		        intent.setDataAndType(pictureUri, "image/*");
	    		        intent.putExtra("mimeType", "image/*");
	    		        // Lets the activity picked in the chooser read the MediaStore entry
	    		        // without holding storage permission itself.
	    		        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
	    		        
	    		        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	    		        // NEW_TASK is added so the picked activity is started in a task of its
	    		        // own.
	    		        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		        
	    		        getActivityTitleForAnalytics();
		    		    try {
		    		        startActivity(chooserIntent);
		    		    } catch (ActivityNotFoundException e) {
			        		// No activity handles ATTACH_DATA: use WallpaperHelper's fallback if
			        		// it has one, otherwise write the asset stream directly through
			        		// WallpaperManager.
			        		if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.openWallpaperChooser(this); 
				        	} else {
				            	String errorMsg = "";
					            try {
						    		if (assetPath != "") {
						    			try {
						    				// Set before setStream so WallpaperReceiver shows the
						    				// success toast when the wallpaper-changed broadcast
						    				// arrives; reset on IOException so a later unrelated
						    				// change raises no toast.
						    				wallpaperPending = true;
						    				InputStream wallpaperStream = getResources().getAssets().open(assetPath);
						    				try {
							    				WallpaperManager.getInstance(this).setStream(wallpaperStream);
						    				} finally {
						    					wallpaperStream.close();
						    				}
						    				
								    	    getActivityTitleForAnalytics();
						    			} catch (IOException e1) {
						    				wallpaperPending = false;
								            errorMsg = getString(R.string.failed_to_set_wallpaper);
								            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
						    			}
						    		}
					            } catch (NullPointerException e1) {
					            }
				        	}
				        	
				        }
    		        }
    		    }
    		} else {
    			// Direct path for older platforms: the original asset stream goes to
    			// WallpaperManager with no copy to storage, so no storage permission is used here.
    			String assetPath = getAssetPath(position);
    			if (assetPath != "") {
    				try {
    					// Same pending-flag protocol as the fallback above; the stream is closed
    					// in finally whether or not setStream succeeds.
    					wallpaperPending = true;
    					InputStream wallpaperStream = getResources().getAssets().open(assetPath);
    					try {
	    					WallpaperManager.getInstance(this).setStream(wallpaperStream);
    					} finally {
    						wallpaperStream.close();
    					}
    					
                	    getActivityTitleForAnalytics();
    				} catch (IOException e) {
    					wallpaperPending = false;
			            String errorMsg = getString(R.string.failed_to_set_wallpaper);
			            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
    				}
    			}
    		}
    	}
	}
    
    private String getAssetPath(int position) {
        // Reads the full-size photo list; an entry left blank marks a position with no photo.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery142352_photo_files);
        // Blank entry gives "", otherwise the asset folder is prefixed, e.g. "p1.jpg" becomes
        // "Gallery142352/gallery_775316_717430_142352/p1.jpg". A position beyond the array throws
        // ArrayIndexOutOfBoundsException.
        return (!"".equals(photoFiles[position]) ? "Gallery142352/gallery_775316_717430_142352/" + photoFiles[position] : "");
    }
    
    private Uri copyAssetToPictures(int position, boolean useWallpaperName) {
    	Uri pictureUri = null;
    	File pictureFile = null;
    	
    	String assetPath = getAssetPath(position);
    	if (assetPath != "") {
	    	// The relative asset path is parsed only to take its last segment as the file name,
	    	// e.g. ".../p1.jpg" gives "p1.jpg".
	    	Uri assetUri = Uri.parse(assetPath);
	    	if (assetUri != null) {
	    		String baseFilename = assetUri.getLastPathSegment();
	    		// Extension includes the dot, e.g. "p1.jpg" gives ".jpg".
	    		String baseExtension = baseFilename.substring(baseFilename.lastIndexOf("."));
	
				// With useWallpaperName the original extension is kept but the base name becomes
				// "wallpaper", e.g. "p1.png" becomes "wallpaper.png"; otherwise the asset's own
				// name is kept and only an empty name falls back to "image.jpg".
				if (useWallpaperName) {
					if (baseFilename != null && !"".equals(baseFilename)) {
						baseExtension = baseFilename.substring(baseFilename.lastIndexOf("."));
					} else {
						baseExtension = ".jpg";
					}
					baseFilename = "wallpaper";
				} else {
					if (baseFilename == null || "".equals(baseFilename)) {
						baseFilename = "image";
						baseExtension = ".jpg";
					}
				}
	
	    		File filePath = null;
				// Froyo added getExternalStoragePublicDirectory; older releases build the same
				// Pictures/<subfolder> path by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "new goku wallpapers 4k");
				} else {
					filePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "new goku wallpapers 4k");
				}
				
		        // mkdirs' result is not checked; if the folder can't be created the copy below
		        // fails with an IOException that is printed and then ignored.
		        if(!filePath.exists()){
		            filePath.mkdirs();
		        }
				String folderPath = filePath.getAbsolutePath();
	    		if (folderPath != null) {
	    			
	    			// Picks a free name so an earlier copy is never overwritten, e.g.
	    			// wallpaper.png, then wallpaper1.png, wallpaper2.png.
	    			String filePathUrl = uniqueFilePath(folderPath, baseFilename, baseExtension);
	
	    			if (filePathUrl != null) {
	    				pictureUri = Uri.parse(filePathUrl);
	    				if (pictureUri != null) {
	    					pictureFile = new File(pictureUri.getPath());
	    				}
	    			}
	    		}
	    		
	    	    // pictureFile stays null if any step of building the path gave null, and then
	    	    // nothing is copied.
	    	    if (pictureFile != null) {
	    	    	try {
	    				copyAsset(getResources().getAssets().openFd(assetPath), pictureFile);
	
						// Asks the media scanner to index the new file; setWallpaper's MediaStore
						// query runs right after and falls back to inserting a row itself if the
						// scan hasn't finished.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    				mediaScanIntent.setData(pictureUri);
	    				this.sendBroadcast(mediaScanIntent);
	    	    	} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    	    }
	    	}
    	}
    	
    	return pictureUri;
    }
    
	/**
	 * Streams the asset to destFile in 8 KB chunks; IOExceptions are printed and rethrown so the
	 * caller skips the media scan broadcast.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File destFile) throws IOException {
	    byte[] buffer = new byte[8192];
	    
	    InputStream is = null;
	    OutputStream os = null;
	    try {
		    is = new BufferedInputStream(assetFile.createInputStream());
		    os = new BufferedOutputStream(new FileOutputStream(destFile));
	
		    // read returns -1 at end of stream; each pass writes only the bytes just read, so a
		    // short last chunk such as 300 bytes writes 300, not 8192.
		    for (int length = is.read(buffer); length != -1; length = is.read(buffer)) {
		        os.write(buffer, 0, length);
		    }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw e;
	    } finally {
	    	// Closing the buffered output stream flushes its remaining buffered bytes to the file.
	    	try {
	    		if (is != null) {
	    			is.close();
	    		}
	    		if (os != null) {
	    			os.close();
	    		}
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		throw e;
	    	}
	    }
	}
    
	private static String uniqueFilePath(String rootPath, String baseFilename, String baseExtension) {
    	String temp = baseFilename + baseExtension;
    	
	    File f = new File(rootPath, temp);
    	int i = 0;
    	// E.g. with image.jpg and image1.jpg present, the loop checks image.jpg, image1.jpg, then
    	// image2.jpg, which is free, so i ends at 2.
    	while (f.exists()){
	        i++;
        	temp = baseFilename + i + baseExtension;
        	f = new File(rootPath, temp);
	    }
    	
	    // Uri.parse of this string later yields rootPath/temp again through getPath().
	    return "file://" + rootPath + File.separator + temp;
	}
	
	/**
	 * Reacts to the system wallpaper-changed broadcast; a toast is shown only while a direct
	 * setStream call of this activity is pending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
        	// Clearing the flag after the toast means only the first broadcast after a setStream
        	// call is reported.
        	if (wallpaperPending) {
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperPending = false;
        	}
        }
    }

	private boolean wallpaperPending = false;
    /**
     * One receiver instance per activity, registered in onCreate and unregistered in onDestroy
     * with the same reference.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /* Lifecycle Methods */
    private int thumbnailSize = 0;
    /**
     * Column count and the square cell size in pixels, both computed in onCreate before any
     * ThumbnailHolder is created.
     */
    private int columnCount = 0;
    /**
     * 1 selects a grid; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;
    
    /**
     * Sets up the receiver, theme, title, the thumbnail list and the ad; if no recycler view is
     * found, only the list setup is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered before anything else so a wallpaper change reported while this activity
        // exists can reach WallpaperReceiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        
        if (themeId == -1) {
        	themeId = ThemeResolver.resolve(this);
        }

		setToolbarTitle(R.string.Gallery142352_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	// Starts from a third of the shorter screen side, so portrait 1080x1920 gives min(360,
        	// 640) = 360 pixels.
        	thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
    		// Integer division; a leftover part of a column is handled by the check below.
    		columnCount = display.getWidth() / thumbnailSize;
        	// Adds a column when the width isn't a whole number of cells: landscape 1920x1080
        	// gives a start size of 360, 1920/360 = 5 while 5.33 is exact, so 6 columns.
        	if ( columnCount < (double)display.getWidth() / thumbnailSize ) {
        		columnCount++;
        	}
        	// Cells are resized so the columns fill the width exactly: 1920/6 = 320 pixels, and
        	// portrait 1080/3 stays 360.
        	thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            
            switch (layoutType) {
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
            	break;
            case 0:
            default:
                layoutManager = new LinearLayoutManager(this);
            	break;
            }
            recyclerView.setLayoutManager(layoutManager);
            
            // Created after thumbnailSize is final, since each ThumbnailHolder reads it when
            // sized.
            adapter = new GalleryAdapter(this);

            // The 4.0 spacing decoration is only added for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

		// Runs whether or not the list was built.
		AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }


    GalleryAdapter adapter;

    /**
     * Binds thumbnail assets to grid cells; the thumbnail list and the full-size list in
     * getAssetPath are read with the same index, so their orders must match.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private ImageLoader imageCache = null;

        private final LayoutInflater inflater;
        private Context context;

        // The photo filenames
        int arrayId = R.array.Gallery142352_photo_index_files;
        /**
         * Field initializers run before the constructor body, reading resources through the
         * enclosing activity.
         */
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(arrayId);

        /*
          Constructs a GalleryAdapter that displays the photo index files.
         */
        public GalleryAdapter(Context context) {
            this.context = context;

            // Layout inflater needed to create ViewHolder.
            inflater = LayoutInflater.from(context);

            // Create the image cache
            imageCache = ImageLoader.create(context);
        }

        // interface RecyclerView.Adapter

        @Override
        public final int getItemCount() {
            // Number of ViewHolder objects we will need is same as number of images.
            return photoFiles.length;
        }

        /**
         * Cells are recycled, so every bind sets the tag again for the new filename.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            // Use the index to retrieve the the data needed to populate the ViewHolder object passed in.
            ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
            // A holder whose layout lacked the thumbnail view is left unbound.
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                /*
                  Look up the image in the image cache. The view is tagged with the filename
                  so the load task can find it; if the cache returns the image right away,
                  it is shown directly and the tag is cleared.
                 */
                String filename = "Gallery142352/gallery_775316_717430_142352/" +
                                  photoFiles[index];

                ImageLoadTask thumbLoadTask = new ImageLoadTask(thumbHolder.thumbnail, filename);
                thumbHolder.thumbnail.setTag(filename);
                // If the cache has no drawable yet, the load task is handed the view and the tag
                // stays set.
                BitmapDrawable thumbnail = imageCache.load(filename, thumbLoadTask);

                // A drawable returned right away is shown at once and the tag is cleared.
                if (thumbnail != null) {
                    thumbHolder.thumbnail.setImageDrawable(thumbnail);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        /*
         * Inflates the ViewHolder that will be used to store and display the data for a view.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // The parent's context is used to inflate rather than the stored inflater, so the cell
            // follows the parent's theme.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view);
        }

        /**
         * Wraps a ImageView that will display the photo thumbnail
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Every cell is clickable; a long-press menu is added only if at least one of its two
             * actions is enabled.
             */
            public ThumbnailHolder(View view) {
                super(view);
                
                view.setOnClickListener(this);
                
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                // Square layout params of thumbnailSize on each side make each cell a square of
                // the computed size.
                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition gives the holder's current position, which stays right after
                // items move.
                int index = getAdapterPosition();

                try {
                    // The detail activity is loaded by name, so if that class can't be found the
                    // click has no effect.
                    Class<?> contentActivity = Class.forName("com.mivorio.dev717430.app775316.Gallery142352_Content");
                    Intent intent = new Intent(Gallery142352.this, contentActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The content activity receives the tapped position under the key
                    // "index_position".
                    intent.putExtra("index_position", index);
                    IntentLauncher.launch(Gallery142352.this, intent);
                } catch (ClassNotFoundException e) {
                }

            }

			/**
			 * The group id names the action and the item id carries the photo position;
			 * onContextItemSelected reads both back.
			 */
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(PHOTO_CONTEXTMENU_WALLPAPER_GROUP_ID, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(PHOTO_CONTEXTMENU_SHARE_GROUP_ID, index, 0, R.string.photo_context_menu_share);
                }
			}
        }


    }

    /**
     * Unregisters the receiver registered in onCreate; each onCreate registration is undone here.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
        unregisterReceiver(wallpaperReceiver);
    }


	/* Context Menu Support Lifecycle Methods */
    private static final int PHOTO_CONTEXTMENU_WALLPAPER_GROUP_ID = 1;
    private static final int PHOTO_CONTEXTMENU_GROUP_ID = 2;
    /**
     * Group ids for the context menu entries; group 2 has a case in onContextItemSelected that
     * does nothing.
     */
    private static final int PHOTO_CONTEXTMENU_SHARE_GROUP_ID = 3;

    /**
     * Request code for the storage permission; onRequestPermissionsResult matches on it to resume
     * the wallpaper action.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Position chosen in the wallpaper menu, kept so setWallpaper can run once the permission is
     * granted.
     */
    private int selectedItemId;
    
    /**
     * Supplies the photo_index_main layout containing the recycler and ad container.
     */
    @Override
    protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean isDetailActivity() {
    	return false;
    }
    
    /**
     * Also called inside setWallpaper after a chooser launch or successful setStream; its return
     * value is not used there.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery142352_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected boolean isParentReachable() {
    	// Asks the shared helper with the "material" argument whether the parent screen can be
    	// reached.
    	return activityHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
    	// Parent activity class names come from a string array resource.
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true for the wallpaper, share and group-2 cases even when nothing was done; other
	 * groups or an item id of -1 go to the superclass.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		
	    int itemId = item.getItemId();
	    // An item id of -1 means the holder had no adapter position when the menu was built, so
	    // the item is passed on instead of being read as a photo.
	    if (itemId != -1) {
	        switch (item.getGroupId()) {
	        case PHOTO_CONTEXTMENU_WALLPAPER_GROUP_ID:
	        	// Without permission, the position waits in selectedItemId until
	        	// onRequestPermissionsResult; with it, setWallpaper runs at once.
	        	if (wallpaperEnabled) {
	        		storageRequestCode = REQUEST_WRITE_EXTERNAL_STORAGE;
			    	selectedItemId = itemId;

	        		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	        			// If a rationale should be shown, a dialog explains it first, and only its
	        			// positive button asks for the permission; cancel leaves the action
	        			// dropped.
	        			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				        	String rationale = getString(R.string.file_save_permission_request);
				        	
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							        switch (which){
							        // storageRequestCode was set to REQUEST_WRITE_EXTERNAL_STORAGE
							        // above, so the result is routed to the same case.
							        case DialogInterface.BUTTON_POSITIVE:
	    								ActivityCompat.requestPermissions(Gallery142352.this, 
	    					                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
	    						        break;
	    
							        default:
							        	break;
							        }
							    }
							};

							// Show the rationale; the dialog's buttons report to the listener above
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(Gallery142352.this, 
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
					    }
			        } else {
			        	setWallpaper(selectedItemId);
			        }
	            }
	            break;

	        case PHOTO_CONTEXTMENU_GROUP_ID:
	        	break;

	        // Shares the full-size photo through a content URI under the app's asset provider
	        // authority, wrapped in a chooser.
	        case PHOTO_CONTEXTMENU_SHARE_GROUP_ID:
	            if (shareEnabled) {
	                Intent shareIntent = null;
	                if (shareEnabled) {
	                    shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	                    shareIntent.setType("image/jpeg");
	                    // itemId is the photo position from the menu item, so it indexes the
	                    // full-size photo list.
	                    String assetPath = getAssetPath(itemId);
	                    if (assetPath != "") {
	                        // The content URI is the provider authority followed by the relative
	                        // asset path; its type is always given as image/jpeg, whatever the
	                        // extension.
	                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev717430.app775316.provider.FileAssetProvider/" + assetPath));
	                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));     
	                    } else {
	                        shareIntent = null;
	                    }
	                }
	
	                if (shareIntent != null) {
	                    startActivity(shareIntent);
	                }
	            }
	            break;
	        
	        // Any group not added by this activity is left to the superclass.
	        default:
	        	handled = super.onContextItemSelected(item);
	        }
	    } else {
	    	handled = super.onContextItemSelected(item);
	    }
	    
	    return handled;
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


    /**
     * Resumes the wallpaper action after the user answers the permission prompt; other request
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
	        // Both request paths use code 2, so this case covers the direct request and the one
	        // from the rationale dialog.
	        case REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                // Uses the position saved when the menu item was chosen; a denial or an empty
	                // result skips the wallpaper silently.
	                setWallpaper(selectedItemId);
	            }
	            return;
	        }
	        default:
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        	break;
	    }
	}
}
