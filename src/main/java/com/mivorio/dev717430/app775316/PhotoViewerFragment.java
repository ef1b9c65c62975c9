/*
 * Keeps a page's asset path, title, caption and caption state in the fragment arguments, so a page
 * rebuilt by the fragment manager gets them back; only the image loader is a plain field.
 * onCreateView binds the texts, asks the loader for the photo and applies the caption state.
 * setCaptionsVisible can toggle that state later with a fade.
 */
package com.mivorio.dev717430.app775316;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a viewer: a photo from the assets with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageLoader imageLoader;
    private boolean captionsVisible;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captions show by default when the argument is missing.
        captionsVisible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE, true);
        if (imageLoader == null) {
            // A page restored by the fragment manager was not handed the viewer's loader.
            imageLoader = ImageLoader.create(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A long press on the photo opens the viewer's context menu (wallpaper, share).
        registerForContextMenu(photo);
        titleView = (TextView) view.findViewById(R.id.photo_title);
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        titleView.setText(getArguments().getString(ARG_TITLE));
        captionView.setText(getArguments().getString(ARG_CAPTION));

        // A non-null return is shown at once; the callback sets whatever the loader delivers
        // later.
        BitmapDrawable drawable = imageLoader.load(getArguments().getString(ARG_ASSET_PATH), new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable loaded) {
                photo.setImageDrawable(loaded);
            }
        });
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // No animation here, since the page is only being built.
        setCaptionsVisible(captionsVisible, false);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animate) {
        captionsVisible = visible;
        // Written back into the arguments so a recreated page starts in the latest state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before onCreateView there are no views; the stored state is applied when they are made.
        if (titleView == null) {
            return;
        }
        show(titleView, visible, animate);
        show(captionView, visible, animate);
    }

    private static void show(View view, boolean visible, boolean animate) {
        // INVISIBLE, not GONE, keeps the texts' space, so hiding captions does not shift the
        // layout.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            // The visibility is already final; the 300 ms fade, from transparent to opaque when
            // showing and the reverse when hiding, only eases the change.
            Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            view.post(new AnimationStarter(view, fade));
        }
    }
}
