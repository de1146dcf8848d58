/*
 * Fills its bounds with a translucent gray box edged in black, then draws its child views over it;
 * either paint can be swapped through the setters.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class InfoView extends RelativeLayout {

	private Paint innerPaint, borderPaint;
	
	private void initPaints() {
		setWillNotDraw(false);

       
        innerPaint = new Paint();
        // Alpha 192 of 255 gives about 75% opacity.
        innerPaint.setARGB(192, 75, 75, 75); //gray
        innerPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setARGB(192, 0, 0, 0);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the rectangle's edge, so about half of its width lies outside
        // the bounds.
        borderPaint.setStrokeWidth(6);
        
        
	}
	
	public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF rect = new RectF();
		rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRect(rect, innerPaint);
		canvas.drawRect(rect, borderPaint);
		// Children are drawn after the box, so they sit on top of it.
		super.dispatchDraw(canvas);
	}

	/**
	 * Takes effect on the next draw; nothing here invalidates.
	 */
	public void setBorderPaint(Paint borderPaint) {
		this.borderPaint = borderPaint;
	}
	
	public void setInnerPaint(Paint innerPaint) {
		this.innerPaint = innerPaint;
	}
	
}
