/*
 * Gallery subclass with no behaviour of its own: each constructor only passes its context,
 * attributes and default style on to Gallery.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 过滤滑动
 */
public class FilterGallery extends Gallery {
    
    public FilterGallery(Context context) {
        super(context);
    }

    public FilterGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
