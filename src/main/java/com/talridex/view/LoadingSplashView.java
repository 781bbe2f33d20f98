/*
 * A custom view that paints one line of text in its middle, using an anti-aliased paint that the
 * constructor sets up once.
 */
package com.talridex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 引擎启动前显示的启动画面：白底，居中一行"正在加载…"。
 */
public class LoadingSplashView extends View {
	private static final String TEXT = "正在加载…";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LoadingSplashView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Multiplying by scaledDensity makes the 18 follow the user's font size setting, as an sp
		// unit would.
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative, so this puts the text box's middle at the view's middle: with height
		// 800, ascent -17 and descent 4, y = (800 + 17 - 4) / 2 = 406.5.
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(TEXT, getWidth() / 2f, y, paint);
	}
}
