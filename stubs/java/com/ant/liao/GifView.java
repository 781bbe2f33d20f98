// Stand-in for the GifView widget com.ant.liao.GifView (no registry serves it): decodes a GIF resource with
// android.graphics.Movie and draws the frame for the current time, looping. Where Movie cannot decode (it
// returns null, as under Robolectric), the GIF's first frame is drawn still, decoded by BitmapFactory.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    private Movie mMovie;
    private Bitmap mFrame;
    private long mStartTime;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie cannot draw on a hardware-accelerated canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImage(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            byte[] data = readAll(in);
            mMovie = Movie.decodeByteArray(data, 0, data.length);
            mFrame = mMovie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        } catch (IOException e) {
            mMovie = null;
            mFrame = null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
        mStartTime = 0;
        requestLayout();
        invalidate();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else if (mFrame != null) {
            setMeasuredDimension(resolveSize(mFrame.getWidth(), widthMeasureSpec),
                    resolveSize(mFrame.getHeight(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            if (mFrame != null) {
                canvas.drawBitmap(mFrame, 0, 0, null);
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStartTime == 0) {
            mStartTime = now;
        }
        int duration = mMovie.duration();
        mMovie.setTime(duration > 0 ? (int) ((now - mStartTime) % duration) : 0);
        mMovie.draw(canvas, 0, 0);
        if (duration > 0) {
            invalidate();
        }
    }
}
