/*
 * Draws a square crop box from a nine-patch image and lets the user drag it or resize it by its
 * lower-right corner, keeping it inside bounds given by setRect. A touch-down chooses the mode,
 * each move applies only the change since the previous event, and a touch-up clears the mode.
 * setRect should be called before the user drags, since the bounds are zero until then; reset
 * recentres a 100x100 box and needs the view to be laid out.
 */
package cn.teltenor.in.android.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.teltenor.in.android.R;

public class CropView extends View {
	/**
	 * Top-left corner and size of the box in view pixels; resizing keeps mw and mh equal.
	 */
	private float mx = 0;
	private float my = 0;
	private float mw = 100;
	private float mh = 100;
	/**
	 * Last touch point, so each move event adds only the distance moved since the previous event.
	 */
	private float mhx;
	private float mhy;
	private float minw = 70;
	private float minh = 70;
	/**
	 * Limits set by setRect; check and checkSize clamp the box to them.
	 */
	private float minx;
	private float miny;
	private float maxx;
	private float maxy;
	
	/**
	 * Chosen on ACTION_DOWN and read on each ACTION_MOVE.
	 */
	private int mtype = TYPE_NULL;
	
	public static final int TYPE_MOVE = 101;
	public static final int TYPE_RESIZE = TYPE_MOVE + 1;
	public static final int TYPE_NULL = TYPE_RESIZE + 1;
	
	private NinePatch ninePatch;
	
	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap result = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.icon_crop);
		ninePatch = new NinePatch(result, result.getNinePatchChunk(), null);
	}
	
	public CropView(Context context) {
		super(context);
		Bitmap result = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.icon_crop);
		ninePatch = new NinePatch(result, result.getNinePatchChunk(), null);
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		RectF rect = new RectF(mx, my, mx+mw, my+mh);
		ninePatch.draw(canvas, rect);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The resize handle is a 60x60 square centred on the bottom-right corner, reaching 30
			// px outside the box; it is tested first, so a touch near the corner resizes instead
			// of moving.
			if (x > mx + mw - 30 && x < mx + mw + 30 && y > my + mh - 30 && y < my + mh + 30) {
				mtype = TYPE_RESIZE;
			} else if (x >= mx && x <= mx + mw && y >= my && y <= my + mh) {
				mtype = TYPE_MOVE;
			} else {
				// A touch outside the box and the handle leaves the mode and the last point as
				// they were.
				break;
			}
			mhx = x;
			mhy = y;
			break;
		case MotionEvent.ACTION_UP:
			mtype = TYPE_NULL;
			break;
		case MotionEvent.ACTION_MOVE:
			switch (mtype) {
			case TYPE_MOVE:
				mx = x - mhx + mx;
				my = y - mhy + my;
				check();
				break;
			case TYPE_RESIZE:
				float tx = x - mhx;
				float ty = y - mhy;
				// Only a diagonal drag, with both deltas of the same sign, changes the size, using
				// the smaller delta: tx=5, ty=3 grows the box by 3, while tx=-5, ty=-3 shrinks it
				// by 5.
				if (tx * ty > 0) {
					mw += Math.min(tx, ty);
					mh = mw;
				}
				checkSize();
				break;
			default:
				break;
			}
			mhx = x;
			mhy = y;
			invalidate();
			break;
		}
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}
	
	/**
	 * The minimum is applied first and the room left towards maxx and maxy second, so near an edge
	 * the upper limit wins; each clamp sets the other side to the same value to keep the box
	 * square.
	 */
	private boolean checkSize() {
		if (mw < minw) mw = minw;
		if (mh < minh) mh = minh;
		if (mw + mx > maxx) {
			mw = maxx - mx;
			mh = mw;
		}
		if (mh + my > maxy) {
			mh = maxy - my;
			mw = mh;
		}
		return true;
	}
	
	/**
	 * The upper limits are applied before the lower ones, so if the box is larger than the area it
	 * ends up at minx and miny.
	 */
	private boolean check() {
		if (mx > maxx - mw) mx = maxx - mw;
		if (my > maxy - mh) my = maxy - mh;
		if (mx < minx) mx = minx;
		if (my < miny) my = miny;
		return true;
	}
	
	public void reset() {
		mw = 100;
		mh = 100;
		mx = (getWidth() - mw) / 2;
		my = (getHeight() - mh) / 2;
		invalidate();
	}
	
	/**
	 * Passes the size and the box offset measured from the minx/miny corner, so the position is
	 * relative to the image area, still in view pixels.
	 */
	public Rect getRect() {
		return new Rect(mw, mh, mx - minx, my - miny);
	}
	
	/**
	 * Arguments come as the x pair, then the y pair, unlike the order of the fields.
	 */
	public void setRect(float minx, float maxx, float miny, float maxy) {
		this.minx = minx;
		this.miny = miny;
		this.maxx = maxx;
		this.maxy = maxy;
	}
	
}
