/*
 * An image view whose background is a frame animation that runs only while the view is attached to
 * a window. init sets the background in every constructor and keeps the drawable, so attaching
 * starts the frames and detaching stops them.
 */
package cn.teltenor.in.android.ui.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.teltenor.in.android.R;

public class SmallLoadingGreenView extends ImageView {

    private AnimationDrawable mAnimationDrawable;

    public SmallLoadingGreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SmallLoadingGreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallLoadingGreenView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundResource(R.anim.loading_red);
        // The cast requires the background resource to be a frame animation list.
        mAnimationDrawable = (AnimationDrawable) getBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimationDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the frames from running while the view is off screen.
        mAnimationDrawable.stop();
    }
}
