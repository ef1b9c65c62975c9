/*
 * Starts a stored animation on a view when run, holding the view weakly so a queued run does not
 * keep it alive.
 */
package com.mivorio.dev717430.app775316;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {

    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation anim) {
        viewRef = new WeakReference<View>(view);
        animation = anim;
    }

    public final void run() {
        View view = viewRef.get();
        if (view == null || animation == null)
            return;
        // A view that is GONE is skipped, since it is not drawn.
        if (view.getVisibility() == View.GONE)
            return;
        view.startAnimation(animation);
    }
}
