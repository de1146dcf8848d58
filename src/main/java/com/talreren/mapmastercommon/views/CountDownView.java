package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round clock: a bar showing the time left against the time limit, with the seconds left.
 * The countdown threads change the time left, so it is guarded and redrawn with postInvalidate.
 */
public class CountDownView extends View {

	/**
	 * A limit of 0 means the view draws nothing.
	 */
	private int timeLimitMS = 0;
	private int msLeft = 0;
	private final Paint barPaint = new Paint();
	private final Paint textPaint = new Paint();

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
	}

	public synchronized void setTimeLimitMS(int timeLimitMS) {
		this.timeLimitMS = timeLimitMS;
		// postInvalidate, because the countdown threads call these setters off the UI thread.
		postInvalidate();
	}

	public synchronized void setMsLeft(int msLeft) {
		this.msLeft = msLeft;
		postInvalidate();
	}

	public synchronized int getMsLeft() {
		return msLeft;
	}

	/**
	 * Never goes below zero, so the countdown loops end.
	 */
	public synchronized void decreaseMsLeft(int ms) {
		msLeft = Math.max(0, msLeft - ms);
		postInvalidate();
	}

	/**
	 * Clears the clock: no limit and no time left, so nothing is drawn.
	 */
	public synchronized void reset() {
		timeLimitMS = 0;
		msLeft = 0;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int limit;
		int left;
		// Both values are copied under the lock, so one frame shows a matching limit and time
		// left.
		synchronized (this) {
			limit = timeLimitMS;
			left = msLeft;
		}
		if (limit <= 0) {
			return;
		}
		// The cap keeps the bar within the view when more time is left than the limit. For
		// example, 15000 of 20000 ms is 0.75, a green bar three quarters wide.
		float fraction = Math.min(1f, (float) left / limit);
		// Green while more than half is left, then yellow, red in the last quarter.
		barPaint.setColor(fraction > 0.5f ? Color.GREEN : fraction > 0.25f ? Color.YELLOW : Color.RED);
		canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), barPaint);
		// Integer division rounds down, so 1999 ms shows "1 s".
		canvas.drawText((left / 1000) + " s", 4, getHeight() - 2, textPaint);
	}
}
