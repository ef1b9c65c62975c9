/*
 * Loads bitmaps from app assets on a background thread and hands them, as drawables, to callbacks
 * on the thread that created the loader. load returns a drawable at once on a cache hit; otherwise
 * it queues a request and starts the worker thread if that thread is new or finished. The worker
 * takes requests under the loader's lock, decodes each asset, keeps it in a soft-reference cache
 * and posts the callback through the Handler. When the queue is empty it swaps in a fresh thread
 * object so the next load can start it.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getName();
	
	protected interface BitmapCache {
		public Bitmap get(String url);
		public void put(String url, Bitmap bitmap);
		public boolean contains(String url);
	}
	
	/**
	 * Soft references let bitmaps be cleared, so contains() can be true while get() returns null;
	 * callers check for null.
	 */
	protected static final class MemoryBitmapCache implements BitmapCache {
		public final synchronized Bitmap get(String url) {
			SoftReference<Bitmap> item = entries.get(url);
            return item.get();
		}

		public final synchronized void put(String url, Bitmap bitmap) {
			entries.put(url, new SoftReference<Bitmap>(bitmap));
		}

		public final synchronized boolean contains(String url) {
			return entries.containsKey(url);
		}
		
		private final HashMap<String, SoftReference<Bitmap>> entries;
		
		public MemoryBitmapCache() {
			entries = new HashMap<String, SoftReference<Bitmap>>();
		}
	}
	
	private final Handler handler;
	private final LoaderTask loaderTask;
	private final ArrayList<LoadRequest> pendingRequests;
	private WeakReference<Context> contextRef = null;
	
	final BitmapCache cache;
	private Thread loaderThread = null;
	
	private ImageLoader(BitmapCache cache, Context context) {
		this.handler = new Handler();
		this.loaderTask = new LoaderTask();
		this.loaderThread = new Thread(loaderTask);
		this.cache = cache;
		this.pendingRequests = new ArrayList<LoadRequest>();
		// The context is held weakly; once it is collected, queued requests are dropped without
		// any callback.
		this.contextRef = new WeakReference<Context>(context);
	}
	
	public static ImageLoader create(Context context) {
		BitmapCache cache = new MemoryBitmapCache();
		return new ImageLoader(cache, context);
	}
	
	/**
	 * Returns null on a miss or when the cached bitmap was cleared; the drawable then arrives
	 * later through the callback, but only if decoding succeeds.
	 */
	public final synchronized BitmapDrawable load(String url, LoadCallback callback) {
		if (cache.contains(url)) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}
		
		LoadRequest request = new LoadRequest(url, callback);
		pendingRequests.add(request);
		
		// a finished thread cannot be restarted, so a new one is created
		if (loaderThread.getState() == Thread.State.NEW) {
			loaderThread.start();
		} else if (loaderThread.getState() == Thread.State.TERMINATED) {
			loaderThread  =  new Thread(loaderTask); 
			loaderThread.start();
		}

		return null;
	}
	
	public interface LoadCallback {
		public void onLoaded(BitmapDrawable drawable);
	}

	final class LoadRequest {
		final String url;
		final LoadCallback callback;
		
		public LoadRequest(String url, LoadCallback callback) {
			this.url = url;
			this.callback = callback;
		}
	}
	
	final class LoaderTask implements Runnable {
		public final void run() {
			// Every worker thread runs this same task object, so this lock keeps a newly started
			// thread waiting until the previous one has left the loop.
			synchronized (this) {
				while (true) {
					final LoadRequest request;
					synchronized (ImageLoader.this) {
						if (pendingRequests.isEmpty()) {
							// this thread is ending, so load() starts a fresh one
							loaderThread = new Thread(this);
							break;
						}
						request = pendingRequests.remove(0);
					}
					
					if (request == null)
						break;
					
					// A url requested twice before its first decode finishes hits the cache here
					// and only posts the cached bitmap.
					if (cache.contains(request.url)) {
						Bitmap bitmap = cache.get(request.url);
						if (bitmap != null) {
							handler.post(new Runnable() {
								public final void run() {
									if (request.callback != null) {
										// The bitmap is read again on the callback thread because
										// the soft reference may have been cleared since the
										// check; in that case no callback fires.
										Bitmap bitmap = cache.get(request.url);
										if (bitmap != null) {
									         request.callback.onLoaded(new BitmapDrawable(bitmap));
										}
								    }
								}
				            });	
							continue;
						}
					}
					
					Context context = null;
					if (contextRef != null) {
						context = contextRef.get();
					}
		            
					if (context != null) {
			            try {
							// request.url is opened as a path inside the app's assets, not as a
							// network address.
							InputStream inputStream = context.getResources().getAssets().open(request.url);
							try {
								// A null decode result skips both caching and the callback.
								final Bitmap bitmap = BitmapDecoder.decode(inputStream);
								if (bitmap != null) {
									cache.put(request.url, bitmap);
									final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
									handler.post(new Runnable() {						
										public final void run() {
											if (request.callback != null) {
									            request.callback.onLoaded(drawable);
											}
									    }
									});
								}
							} finally {
		            	 		inputStream.close();
							}
						} catch (IOException e) {
							// asset missing or unreadable; skip this request
						}
					}
				}
			}
		}
    }
}
