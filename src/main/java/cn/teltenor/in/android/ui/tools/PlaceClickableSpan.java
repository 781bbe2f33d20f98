/*
 * A clickable text span that opens the info screen for one place, with a short vibration as
 * feedback.
 */
package cn.teltenor.in.android.ui.tools;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;

/**
 * 场所事件支持
 */
public class PlaceClickableSpan extends ClickableSpan {

	private Place mPlace;

	public PlaceClickableSpan(Place p) {
		this.mPlace = p;
	}

	@Override
	public void onClick(View widget) {
		// A null place or an id of 0 makes the tap do nothing.
		if (this.mPlace == null || this.mPlace.id == 0) {
			return;
		}
		AndroidUtil.vibrator(widget.getContext());
		// The widget's context must be an Activity, or this cast fails.
		PlaceInfoAct.onAction((Activity) widget.getContext(),
				this.mPlace.id);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// ClickableSpan's default link styling is not applied, so the text keeps its own colour
		// (set by a ForegroundColorSpan in TextTools) and only loses the underline.
		ds.setUnderlineText(false);
	}
}
