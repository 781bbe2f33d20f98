// Stand-in for the pinguo image SDK us.pinguo.androidsdk (not served by any registry): one instance at a time; a render
// action runs synchronously and its ra_* calls decode a JPEG, scale it down to a maximum side, apply the named effect
// as a ColorMatrix (Sketch: greyscale, Retro: sepia, LOMO: saturation plus tint, Funny: strong saturation) and return
// the result as ARGB pixels.
package us.pinguo.androidsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PGImageSDK {
    public interface PGSDKRenderAction {
        void renderAction();
    }

    public enum EM_MAKE_TYPE {
        RENDER_NORMAL
    }

    public static class PGColorBuffer {
        private final int mWidth;
        private final int mHeight;
        private final int[] mColors;

        PGColorBuffer(int width, int height, int[] colors) {
            mWidth = width;
            mHeight = height;
            mColors = colors;
        }

        public int getImageWidth() {
            return mWidth;
        }

        public int getImageHeight() {
            return mHeight;
        }

        public int[] getColorBuffer() {
            return mColors;
        }
    }

    private static PGImageSDK sInstance;

    private Bitmap mImage;
    private ColorMatrix mEffect;
    private PGColorBuffer mResult;

    public static synchronized PGImageSDK getCurrentInstance() {
        return sInstance;
    }

    public static synchronized void createInstance(Activity activity, String key, PGGLSurfaceView view) {
        sInstance = new PGImageSDK();
    }

    public static synchronized void destoryInstance() {
        sInstance = null;
    }

    public synchronized void renderAction(PGSDKRenderAction action, boolean wait) {
        action.renderAction();
    }

    /** RENDER_NORMAL is the only render type. */
    public void ra_setRenderType(EM_MAKE_TYPE type) {
    }

    public boolean ra_setImageFromJPEG(int index, byte[] data, int length) {
        mImage = BitmapFactory.decodeByteArray(data, 0, length);
        mResult = null;
        return mImage != null;
    }

    /**
     * Only maxLength is applied: the image is scaled so its longer side is at most maxLength. The other arguments are
     * the SDK's rotate, mirror and crop controls, which the app always passes as "unchanged".
     */
    public boolean ra_adjustImage(int index, boolean mirror, int rotate, int cropLeft, int cropTop, int cropRight,
            int cropBottom, boolean flipX, boolean flipY, int maxLength) {
        if (mImage == null) {
            return false;
        }
        int longer = Math.max(mImage.getWidth(), mImage.getHeight());
        if (maxLength > 0 && longer > maxLength) {
            float scale = (float) maxLength / longer;
            mImage = Bitmap.createScaledBitmap(mImage, Math.max(1, Math.round(mImage.getWidth() * scale)),
                    Math.max(1, Math.round(mImage.getHeight() * scale)), true);
        }
        return true;
    }

    /** param is "Effect=<name>"; false for an unknown effect. */
    public boolean ra_setEffect(String param) {
        String name = param.startsWith("Effect=") ? param.substring("Effect=".length()) : param;
        ColorMatrix m = new ColorMatrix();
        if (name.contains("Sketch")) {
            m.setSaturation(0);
            if (name.endsWith("ColorMul")) {
                m.postConcat(scale(1.1f, 1.0f, 0.85f));
            }
        } else if (name.contains("Retro")) {
            m.set(new float[] {
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0 });
            if (name.endsWith("Blue")) {
                m.postConcat(scale(0.8f, 0.95f, 1.25f));
            }
        } else if (name.contains("LOMO")) {
            m.setSaturation(1.3f);
            if (name.endsWith("Greenish")) {
                m.postConcat(scale(0.9f, 1.1f, 0.9f));
            } else if (name.endsWith("Recall")) {
                m.postConcat(scale(1.1f, 1.0f, 0.8f));
            } else if (name.endsWith("Leaf")) {
                m.postConcat(scale(0.95f, 1.15f, 0.8f));
            }
        } else if (name.contains("Funny")) {
            m.setSaturation(2.0f);
        } else {
            return false;
        }
        mEffect = m;
        return true;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1);
        return m;
    }

    public boolean ra_make() {
        if (mImage == null || mEffect == null) {
            return false;
        }
        int width = mImage.getWidth();
        int height = mImage.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(mEffect));
        new Canvas(out).drawBitmap(mImage, 0, 0, paint);
        int[] colors = new int[width * height];
        out.getPixels(colors, 0, width, 0, 0, width, height);
        out.recycle();
        mResult = new PGColorBuffer(width, height, colors);
        return true;
    }

    public PGColorBuffer ra_getMakedImage2Buffer() {
        return mResult;
    }
}
