/*
 * A ViewPager with one extra public field and no behaviour of its own; all paging comes from the
 * support ViewPager.
 */
package com.mivorio.dev717430.app775316;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewers' pager. The viewer clears activeItem whenever a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    public Object activeItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
