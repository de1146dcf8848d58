/*
 * Shows a white linear layout with a 4-pixel gray line along its bottom edge.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UnderLinedLinearLayout extends LinearLayout {

	private Paint underlinePaint;
	
	private void initPaint() {
		setWillNotDraw(false);
		
        underlinePaint = new Paint();
        underlinePaint.setColor(Color.GRAY);
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(4);
        setBackgroundColor(Color.WHITE);
	}
	
	public UnderLinedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The line runs at y equal to the height, so the stroke is centered on the bottom edge and
		// half of it falls outside the view.
		canvas.drawLine(0,getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(),underlinePaint);
		super.dispatchDraw(canvas);
	}

	/**
	 * Replaces the underline paint; nothing redraws until the next invalidate.
	 */
	public void setBorderPaint(Paint underlinePaint) {
		this.underlinePaint = underlinePaint;
	}
	
}
