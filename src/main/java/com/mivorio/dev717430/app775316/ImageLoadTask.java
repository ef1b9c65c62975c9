/*
 * The image loader calls this with a finished drawable. It holds the target view weakly, so a
 * pending load does not keep a discarded view alive, and it checks the view's tag before drawing.
 */
package com.mivorio.dev717430.app775316;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Shows a loaded thumbnail only while the view still waits for that path: a recycled view has
 * been tagged with another.
 */
final class ImageLoadTask implements ImageLoader.LoadCallback {
    private final WeakReference<ImageView> viewRef;
    private final String path;

    ImageLoadTask(ImageView view, String path) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        if (view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a second delivery for this path is
            // ignored.
            view.setTag(null);
        }
    }
}
