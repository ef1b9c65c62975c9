package com.mivorio.dev717430.app775316;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

	@Override
	public final void a(GlideBuilder builder) {
		// Every builder passed in gets DecodeFormat.PREFER_ARGB_8888 assigned to g.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
