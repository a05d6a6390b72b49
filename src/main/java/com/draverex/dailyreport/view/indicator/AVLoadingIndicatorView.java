package com.draverex.dailyreport.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Loading indicator: three dots that pulse in turn while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

	private static final long FRAME_MILLIS = 40;
	private static final long CYCLE_MILLIS = 900;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = getWidth() / 3f;
		// 80% of half the smaller of a slot's width and the view height, so dots never touch. A
		// 300x60 view gives slots of 100 and a radius of 24.
		float maxRadius = Math.min(step, getHeight()) / 2f * 0.8f;
		long phase = SystemClock.uptimeMillis() % CYCLE_MILLIS;
		for (int i = 0; i < 3; i++) {
			// each dot grows and shrinks once per cycle, a third of a cycle after the one before it
			double angle = 2 * Math.PI * (phase / (double) CYCLE_MILLIS - i / 3.0);
			// Keeps the scale between 0.5 and 1, so a dot never vanishes.
			float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(angle));
			canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, maxRadius * scale, paint);
		}
		if (isShown()) {
			// About 25 frames a second, and only while shown, so a hidden indicator stops
			// redrawing itself.
			postInvalidateDelayed(FRAME_MILLIS);
		}
	}
}
