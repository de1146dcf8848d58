/*
 * Paints a menu background from zoom-5 map tiles held as drawables. It chooses a random block of
 * tiles the first time it is measured and keeps that block afterwards. Tiles are decoded on demand
 * into a plain map cache that recycleTiles empties.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.talreren.mapmastercommon.GlobalGameUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class MenuBackgroundView extends ScrollView {

	private String tileKey;
	private Bitmap currentTile = null;
	
	private BitmapFactory.Options decodeOptions;
	/**
	 * Unbounded: every tile drawn stays here until recycleTiles runs.
	 */
	Map<String, Bitmap> tileCache;
	private StringBuilder keyBuilder;
	
	private void initView(Context context) {
		keyBuilder = new StringBuilder(10);
		decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDither = false;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = 1;
        decodeOptions.mCancel = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        setWillNotDraw(false);
        
        tileCache = new HashMap<>();
	}

	/**
	 * Recycled bitmaps can't be drawn, so the cache is cleared with them and the next draw decodes
	 * the tiles again.
	 */
	public void recycleTiles(){
    	Iterator<Map.Entry<String, Bitmap>> it = tileCache.entrySet().iterator();
    	while(it.hasNext()){
    		Map.Entry<String, Bitmap> entry = it.next();
    		Bitmap bitmap = entry.getValue();
    		if (bitmap != null)
    			bitmap.recycle();
    	}
    	tileCache.clear();
    }
	
	public MenuBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int tileRow = 0; tileRow <= tilesDown  ; tileRow++) {
			for (int tileCol = 0; tileCol <= tilesAcross; tileCol++) {
				keyBuilder.setLength(0);
				// Keys and resource names read z5x, the column, y, then the row; offsets 10 and 6
				// with cell 0, 0 give z5x10y6.
				keyBuilder.append("z5x").append(offsetCol + tileCol)
						.append("y").append(offsetRow+tileRow);
				tileKey = keyBuilder.toString();
				currentTile = tileCache.get(tileKey);
				if (currentTile == null) { 
					int tileResId = getResources().getIdentifier(tileKey ,"drawable", GlobalGameUtils.getAppPackageName());
					if (tileResId != 0) {
						currentTile = BitmapFactory.decodeResource(getResources(), tileResId, decodeOptions);
						tileCache.put(tileKey, currentTile);
					}
				}
				if (currentTile != null) {
					// Each tile is scaled into a 256-pixel square at its grid cell, with no scroll
					// offset applied.
					canvas.drawBitmap(currentTile, null, new RectF(tileCol * 256, tileRow * 256,
								tileCol * 256 + 256, tileRow * 256 + 256), null);
				}
			}
		}
	}

	int offsetCol;
	int offsetRow;
    private int tilesAcross = 0;
    private int tilesDown = 0;
    private boolean firstMeasure = true;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Sizes and offsets are fixed at the first measure, so later layouts don't jump to another
		// part of the map.
		if(firstMeasure){
			int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
	        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	
	        // One extra column and two extra rows beyond the rounded-up fit; the draw loops then
	        // add one more of each.
	        tilesAcross = (int) Math.ceil((double) viewWidth / 256)+1;
	        tilesDown = (int) Math.ceil((double) viewHeight / 256)+2;
	        // offsetCol runs from 0 to 30 minus tilesAcross and offsetRow from 4 to 26 minus
	        // tilesDown, so the last column drawn is at most 30 and the last row at most 26. A
	        // 1080 by 1920 view gives tilesAcross 6 and tilesDown 10, so offsetCol falls in 0..24
	        // and offsetRow in 4..16. nextInt needs a positive bound, so tilesAcross must stay
	        // below 31 and tilesDown below 23.
	        offsetCol = new Random().nextInt(31 - tilesAcross);
			offsetRow = new Random().nextInt(23 - tilesDown)+4;

			firstMeasure = false;
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
