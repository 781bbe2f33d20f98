/*
 * A clickable span for one topic that opens the topic screen for it, with a short vibration.
 */
package cn.teltenor.in.android.ui.tools;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.feed.TopicAct;

/**
 * 话题的事件支持
 */
public class TopicClickableSpan extends ClickableSpan {

	private String text;
	
	public TopicClickableSpan(String text) {
		// Both ASCII # and full-width ＃ are stripped, so "#news#" is stored as "news".
		this.text = text.replaceAll("(\\#|＃)", "");
	}
	
	@Override
	public void onClick(View widget) {
		AndroidUtil.vibrator(widget.getContext());
		// The widget's context must be an Activity; the last argument, 0, is passed unchanged to
		// TopicAct.start.
		TopicAct.start((Activity)widget.getContext(), text, 0);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}		
}
