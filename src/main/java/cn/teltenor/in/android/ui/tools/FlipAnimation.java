/*
 * Rotates the animated view around its vertical centre line on every frame by turning a Camera
 * rotation into the transformation matrix. The angle goes from 0 to 90 degrees in the first half,
 * then jumps to -90 and returns to 0. This way the view is edge-on at the moment the two views
 * swap visibility. The swap happens inside applyTransformation, so it depends on a frame being
 * drawn past the halfway point.
 */
package cn.teltenor.in.android.ui.tools;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * 3-D card flip around the vertical axis of the animated view: the first half turns the front
 * away, at half time the front is hidden and the back shown, the second half turns the back in.
 * With the same view as front and back it just spins.
 */
public class FlipAnimation extends Animation {

    private View mFromView;
    private View mToView;
    private Camera mCamera;
    private float mCenterX;
    private float mCenterY;

    /**
     * Lasts half a second and eases in and out; the transformation is dropped when the animation
     * ends instead of being kept.
     */
    public FlipAnimation(ImageView fromView, View toView) {
        mFromView = fromView;
        mToView = toView;
        setDuration(500);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The view's size is only known once the animation is initialized, so the pivot and the
        // Camera are set up here rather than in the constructor.
        mCenterX = width / 2f;
        mCenterY = height / 2f;
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        // Example: at 0.75, degrees is 135; minus 180 gives -45, the back view turned 45 degrees
        // from flat.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            // When one view is both front and back it is not hidden. Because of the checks,
            // visibility changes only on the first frame past the half.
            if (mFromView.getVisibility() != View.GONE && mFromView != mToView) {
                mFromView.setVisibility(View.GONE);
            }
            if (mToView.getVisibility() != View.VISIBLE) {
                mToView.setVisibility(View.VISIBLE);
            }
        }

        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(-degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // The rotation happens around the origin. preTranslate first moves the view's centre to
        // the origin, and postTranslate moves it back, so the view turns about its own centre.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
