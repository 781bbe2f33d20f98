package cn.teltenor.in.android.ui.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its URI is shown; later displays of the same URI (from the
 * memory cache) appear at once.
 */
public class CustomImageLoadingListener extends SimpleImageLoadingListener {

    private static final int FADE_IN_DURATION = 300;

    private static final Set<String> sDisplayedImages = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view != null) {
            if (sDisplayedImages.add(imageUri)) {
                FadeInBitmapDisplayer.animate(view, FADE_IN_DURATION);
            }
        }
    }

}
