/*
 * Layout that draws once to read the hardware canvas's maximum bitmap size into BitmapDecoder's
 * static limits, then turns drawing off again.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout{
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Drawing is enabled so that onDraw runs at least once.
		setWillNotDraw(false);
	}
	
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setWillNotDraw(false);
	}
	 
	@Override
	public void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		// The maximum size getters need API 14, and software canvases leave the limits untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    if (canvas.isHardwareAccelerated()) {
		        BitmapDecoder.maxBitmapWidth = canvas.getMaximumBitmapWidth();
		        BitmapDecoder.maxBitmapHeight = canvas.getMaximumBitmapHeight();
		    }
		}
		this.setWillNotDraw(true);
	} 
}
