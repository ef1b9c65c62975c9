/*
 * Glide module whose only change is the decode format set in applyOptions; registerComponents adds
 * nothing, so Glide's default components stay in place.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		// Every builder passed in gets DecodeFormat.PREFER_ARGB_8888.
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
	}
}
