package cn.teltenor.in.android.ui.image;

/**
 * Crop box reported by CropView: width, height and the top-left corner, in view pixels relative to
 * the image's drawn area.
 */
public class Rect {

    private float mW;
    private float mH;
    private float mX;
    private float mY;

    public Rect(float w, float h, float x, float y) {
        mW = w;
        mH = h;
        mX = x;
        mY = y;
    }

    public float getW() {
        return mW;
    }

    public float getH() {
        return mH;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

}
