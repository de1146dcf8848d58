/*
 * Outlines text by first stroking it in the outline color and width, then letting the normal text
 * view paint its fill on top.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OutlinedTextView extends AppCompatTextView {
	
	private TextPaint textPaint;
	private int strokeColor = Color.BLACK;
	private int strokeWidth = 2;

	public OutlinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (textPaint == null) {
			textPaint = new TextPaint();
		}
		// The stroke paint copies size, typeface and flags on every draw, so the outline matches
		// the fill.
		textPaint.setTextSize(this.getTextSize());
		textPaint.setTypeface(this.getTypeface());
		textPaint.setFlags(this.getPaintFlags());
		
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(strokeColor);
        textPaint.setStrokeWidth(strokeWidth);

    	String text = getText().toString();
        float textWidth = textPaint.measureText(text);
    	// Centering uses the measured text width, so the outline lines up with the fill only for
    	// one line of horizontally centered text.
    	canvas.drawText(text, (getWidth() - textWidth) / 2 , getBaseline(), textPaint);
    	
		super.onDraw(canvas);
	}



	/**
	 * Applies on the next draw; this setter doesn't redraw the view.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}



	
}
