/*
 * A ViewPager that moves to the next page every five seconds on a java.util.Timer and wraps from
 * the last page back to the first. The timer starts when the view is attached to a window or given
 * an adapter. It stops when the view is detached or when onInterceptTouchEvent sees a finger go
 * down. It restarts through resumeTimer when a finger lifts or the gesture is cancelled. Timer
 * ticks run on the timer's own thread, so each page change is posted to the view's UI thread.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class AdBar extends ViewPager {
	/**
	 * Used as both the first delay and the repeat period, in milliseconds.
	 */
	private static final int AUTO_FADING_TIME = 5000;
	/**
	 * A new Timer is made on each start because a cancelled Timer cannot be scheduled again.
	 */
	private Timer mTimer;
	
	public AdBar(Context context) {
		super(context);
	}
	
	public AdBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pausing on ACTION_DOWN keeps the page from moving while the user's finger is on it.
			stopTimer();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resumeTimer();
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startTimer();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cancelling before the detach goes through means no later tick posts page changes to a
		// view that has left the window.
		stopTimer();
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resumeTimer();
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Restarts auto-advance when a touch ends, if there are pages to advance.
	 */
	private void resumeTimer() {
		PagerAdapter adapter = getAdapter();
		if (null != adapter && adapter.getCount() > 0) {
			startTimer();
		}
	}
	
	public void startTimer() {
		if (null == getAdapter()) {
			return;
		}
		// Cancelling any running timer first means repeated starts from attach, setAdapter and
		// touch-up leave a single schedule.
		stopTimer();
		
		mTimer = new Timer();
		mTimer.schedule(new AutoFadingTask(), AUTO_FADING_TIME, AUTO_FADING_TIME);
	}
	
	public void stopTimer() {
		if (null != mTimer) {
			mTimer.cancel();
		}
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		
		startTimer();
	}
	
	private class AutoFadingTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask.run runs on the Timer's background thread, and post hands the page change
			// to the UI thread that owns this view.
			post(new Runnable() {
				@Override
				public void run() {
					int count = getAdapter().getCount();
					// With 3 pages the items go 0, 1, 2; at 2, which equals count - 1, the pager
					// jumps back to 0 with a smooth scroll.
					if (getCurrentItem() == count - 1) {
						setCurrentItem(0, true);
					} else {
						setCurrentItem(getCurrentItem() + 1, true);
					}
				}
			});
		}
	}
}
