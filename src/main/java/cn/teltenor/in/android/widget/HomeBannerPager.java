/*
 * A ViewPager banner that moves to the next page every three seconds and wraps from the last page
 * to the first. setAdapter starts the timer. A finger going down, seen in onInterceptTouchEvent,
 * stops it, and touch-up or cancel in either touch method restarts it through resumeTimer. Each
 * Timer tick runs off the UI thread and posts its page change back to the view.
 */
package cn.teltenor.in.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class HomeBannerPager extends ViewPager {
	/**
	 * Both the first delay and the repeat period, in milliseconds.
	 */
	private static final int AUTO_FADING_TIME = 3000;
	private Timer mTimer;
	
	public HomeBannerPager(Context context) {
		super(context);
	}
	
	public HomeBannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Auto-advance pauses while a finger is down so the banner doesn't scroll out from
			// under it.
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
		// Stopping comes before the adapter check, so a call with no adapter still ends any
		// running schedule.
		stopTimer();
		if (null == getAdapter()) {
			return;
		}
		
		mTimer = new Timer();
		// Each call makes a fresh Timer, since a cancelled one cannot be scheduled again.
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
			// The tick runs on the Timer's thread; post moves setCurrentItem onto the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					int count = getAdapter().getCount();
					// With 4 pages the items go 0, 1, 2, 3, and at 3 (count - 1) the banner goes
					// back to 0.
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
