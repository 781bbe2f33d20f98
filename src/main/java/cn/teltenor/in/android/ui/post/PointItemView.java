/*
 * One row showing a label and a point value, inflated into itself from a layout; the context must
 * be an Activity, because it is cast to use that activity's inflater.
 */
package cn.teltenor.in.android.ui.post;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;

public class PointItemView extends LinearLayout {
	private TextView mText;
	private TextView mPoint;

	public PointItemView(Context context) {
		super(context);
		
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.post_point_item, this);
		
		mText = (TextView) findViewById(R.id.text);
		mPoint = (TextView) findViewById(R.id.point);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setPoint(String point) {
		mPoint.setText(point);
	}

}
