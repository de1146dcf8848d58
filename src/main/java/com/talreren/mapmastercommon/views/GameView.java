/*
 * Shows a scrollable tiled map built from drawable resources, one 256-pixel tile per resource, and
 * draws either a centered pin or an animated reveal of target spots with their scores. scrollX and
 * scrollY hold the map-pixel position of the view's top-left corner. Touch drags, double taps,
 * zoom gestures, the zoom methods and the target animation thread all move them, and onDraw turns
 * them into tile positions. onMeasure must run before any start-point math, since centerX,
 * viewWidth and the tile counts come from it, and onSizeChanged then picks the start zoom.
 * showTargets starts a background thread that pans to the target, after which onDraw draws the
 * route and markers.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talreren.mapmastercommon.GlobalGameUtils;
import com.talreren.mapmastercommon.utils.BitmapLruCache;
import com.talreren.mapmastercommon.utils.IconSize;
import com.talreren.mapmastercommon.utils.MercatorProjection;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotScore;
import com.talreren.mapmastercommon.utils.TilePoint;
import com.talreren.mapmastercommon.utils.ZoomGestureDetector;
import com.talreren.mapmasterfree.R;

import ui.ZoomChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class GameView extends RelativeLayout implements Runnable {
    // Volatile, as the target animation thread moves them while the UI thread draws.
    protected volatile int scrollX = 0;
    protected volatile int scrollY = 0;
    /**
     * Loop counters for onDraw's tile grids, kept as fields; row and column are offsets from
     * startTileY and startTileX.
     */
    private int tileRow;
    private int tileCol;
    private int tileResId;
    private String tileKey;

    private int touchDownX;
    private int touchDownY;

    /**
     * Current zoom; zoomIn and zoomOut treat each step as doubling or halving map pixel
     * coordinates.
     */
    protected int zoomLevel = 2;

    private Paint paint = new Paint();
    private long lastMoveTime;
    private long currentTime;
    private GestureDetector gestureDetector;
    private BitmapFactory.Options decodeOptions;
    private int centerX = 0;
    private int centerY = 0;
    private ArrayList<SpotScore> targetList;
    private float density;
    protected String mapType;
    /**
     * Set true by run() only after the pan reaches the target, and false on interrupt or by
     * stopTargetAnimation; onDraw draws the route and markers only while it is true, and the pin
     * only while it is false.
     */
    private volatile boolean animating = false;
    private boolean showPin = false;
    /**
     * Reused for every tile key in onDraw, so no new builder is made per tile.
     */
    private StringBuilder keyBuilder;
    private int viewWidth;
    private int viewHeight;
    private boolean touchEnabled = true;
    private boolean gestureEnabled = true;
    private BitmapLruCache tileCache;
    private Spot spot;
    private ZoomGestureDetector touchTracker;
    private Bitmap pinBitmap;
    private Spot targetSpot;
    private Thread animThread;
    private TilePoint movePoint;
    private TilePoint projectedPoint;

    /**
     * Passed to circlePoints whenever the route is rebuilt; showTargets replaces it with the
     * caller's length.
     */
    private int routeLength = 500000;

    private TilePoint[] route;
    /**
     * Index of the top-left visible tile and the pixel offset into it, recomputed at the start of
     * each onDraw.
     */
    private int startTileX;
    private int startTileY;
    private int pixelOffsetX;
    private int pixelOffsetY;
    private Bitmap currentTile;
    private String scoreText;
    /**
     * Set when the zoom tracker reports 5, so that the next touch event re-anchors the drag at the
     * finger's current position.
     */
    private boolean pendingTouchDown = false;
    private ZoomChangeListener zoomListener;
    
    /**
     * Prepares decode options, the tile cache, the pin image and the gesture detectors; the
     * constructor calls it before any measure or draw.
     */
    private void initView(Context context) {
        mapType= GlobalGameUtils.getMapType();
        keyBuilder = new StringBuilder(10);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDither = false;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = 1;
        decodeOptions.mCancel = false;
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        density = context.getResources().getDisplayMetrics().density;
        tileCache = new BitmapLruCache(IconSize.create().getSize(context));

        // Layouts skip onDraw by default; clearing this flag lets the map draw.
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);

        if (GlobalGameUtils.PinType.PUSHPIN.equals(GlobalGameUtils.getPinType())) {
            pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pin_push_1);
        } else {
            pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pin_1);
        }

        paint.setAntiAlias(true);
        // Set up double tap gesture for zooming
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomIn();
                return true;
            }
        });

        // Set up gesture tracker for zoom gestures
        touchTracker = ZoomGestureDetector.create();
    }

    private boolean isInputEnabled() {
        return touchEnabled && gestureEnabled;
    }

    private void notifyZoomChanged(int zoomLevel, boolean animate) {
        if (zoomListener != null) {
            zoomListener.onZoomLevelChanged(zoomLevel,animate);
        }
    }

    /**
     * Tries zoom levels from the resource default up to the maximum, centering the start point at
     * each one. It keeps the first level where the view fits inside the map with margins: left
     * edge past 0, top more than 256 pixels down, right edge 256 short of the map edge and bottom
     * 512 short. If no level fits, the default stays. The last setStartPoint call leaves the
     * scroll at the chosen zoom, and listeners hear the change without animation.
     */
    private void computeStartZoom() {
        int defaultZoom = getResources().getInteger(R.integer.default_start_zoom_level);
        int finalZoom = defaultZoom;
        for (int resetZoom = defaultZoom; resetZoom <= GlobalGameUtils.getMaxZoomLevel(); resetZoom++) {
            int extraSpace = 256;
            int mapSize = MercatorProjection.getMapSize(resetZoom);
            int resetMapSize = MercatorProjection.getMapSize(resetZoom);
            setStartPoint(resetZoom);
            if (scrollX > 0 && scrollY > extraSpace && scrollX + viewWidth < mapSize - extraSpace && scrollY + viewHeight < resetMapSize - extraSpace * 2) {
                finalZoom = resetZoom;
                break;
            }
        }
        zoomLevel = finalZoom;
        setStartPoint(zoomLevel);
        notifyZoomChanged(zoomLevel, false);
    }

    /**
     * Both the route circle and the target's map-pixel point depend on zoom, so zoomIn and zoomOut
     * call this while animating.
     */
    private void updateRoute() {
        route = MercatorProjection.circlePoints(targetSpot, routeLength, zoomLevel);
        movePoint = MercatorProjection.spotToTile(targetSpot, zoomLevel);
    }

    public void setInputEnabled(boolean enable) {
        touchEnabled = enable;
        gestureEnabled = enable;
    }

    /**
     * Recycled bitmaps can't be drawn, so the cache is cleared with them and the next onDraw
     * decodes the tiles again.
     */
    public void recycleTiles() {
        Iterator<Map.Entry<String, Bitmap>> it = tileCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Bitmap> entry = it.next();
            Bitmap bitmap = entry.getValue();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        tileCache.clear();
    }

    /**
     * Interrupting the thread makes its sleep throw, and run() then clears animating; clearing it
     * here too hides the route and markers at once.
     */
    public void stopTargetAnimation() {
        if (animThread != null && animThread.isAlive()) {
            animThread.interrupt();
            animThread = null;
        }
        animating = false;
        invalidate();
    }

    public boolean isAnimationFinished() {
        return animThread == null || !animThread.isAlive();
    }

    /**
     * Tile keys now begin with z, so tiles are looked up under names such as z5x3y4 until
     * toggleMapType sets a type again.
     */
    public void clearMapType() {
        mapType = "z";
        invalidate();
    }

    /**
     * Wraps a single score in a list. Once showTargets adds the target entry the list has two
     * entries, the size at which onDraw shows score labels.
     */
    public void showTarget(Spot target, SpotScore spotScore, int length) {
        ArrayList<SpotScore> spotScoreList = new ArrayList<SpotScore>();
        spotScoreList.add(spotScore);
        showTargets(target, spotScoreList, length);
    }

    /**
     * Copies the caller's list and puts an entry for the target itself at index 0. Each call
     * starts a new pan thread. The pin is hidden at once, and the route and markers appear when
     * the pan ends.
     */
    public void showTargets(Spot target, ArrayList<SpotScore> cityScoreList, int length) {
        routeLength = length;
        ArrayList<SpotScore> newList = new ArrayList<SpotScore>(cityScoreList);
        SpotScore targetSpotScore = new SpotScore("target", 0, 0);
        targetSpotScore.setLocation(target);
        newList.add(0, targetSpotScore);
        targetList = newList;
        showPin = false;
        targetSpot = target;
        updateRoute();
        animThread = new Thread(this);
        animThread.setName("targetanimation-thread");
        animThread.start(); //onDraw() will check the animating flag, and animate or not
    }

    public void toggleMapType() {
        mapType = GlobalGameUtils.switchMapType();
        invalidate();
    }

    /**
     * Zoom is blocked while the pan thread runs, since both change the scroll. Doubling the
     * center's map coordinate keeps the same point under the view center: scrollX 100 with centerX
     * 200 puts the center at 300, which becomes 600, so scrollX becomes 400.
     */
    public void zoomIn() {
        if (animThread == null || !animThread.isAlive()) {
            int maxZoom = GlobalGameUtils.getMaxZoomLevel();
            if (zoomLevel < maxZoom) {
                zoomLevel++;
                scrollX = (scrollX + centerX) * 2 - centerX;
                scrollY = (scrollY + centerY) * 2 - centerY;
                if (animating) {
                    updateRoute();
                }
                invalidate();

                notifyZoomChanged(zoomLevel, true);
            }
        }
    }

    /**
     * Inverse of zoomIn: scrollX 100 with centerX 200 gives 300 / 2 - 200 = -50; integer division
     * drops a pixel on odd sums.
     */
    public void zoomOut() {
        if (animThread == null || !animThread.isAlive()) {
            if (zoomLevel > GlobalGameUtils.ZOOMLEVEL_MIN) {
                zoomLevel--;
                scrollX = (scrollX + centerX) / 2 - centerX;
                scrollY = (scrollY + centerY) / 2 - centerY;
                if (animating) {
                    updateRoute();
                }
                invalidate();

                notifyZoomChanged(zoomLevel, true);
            }
        }
    }

    public void setGameViewZoomLevelChangesListener(ZoomChangeListener onZoomLevelChangesListener) {
        this.zoomListener = onZoomLevelChangesListener;
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Puts the start spot, or the map's middle when no spot is set, at the view center; centerX
     * and centerY must already be measured.
     */
    private void setStartPoint(int zoom) {
        if (spot != null) {
            TilePoint startPoint = MercatorProjection.spotToTile(spot, zoom);
            scrollX = startPoint.getX() - centerX;
            scrollY = startPoint.getY() - centerY;
        } else {
            scrollX = MercatorProjection.getMapSize(zoom) / 2 - centerX;
            scrollY = MercatorProjection.getMapSize(zoom) / 2 - centerY;
        }
    }

    /**
     * Converts the map point under the view center back into a location at the current zoom.
     */
    public Spot getMove() {
        return MercatorProjection.tileToSpot(scrollX + centerX, scrollY + centerY, zoomLevel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division gives the top-left tile and the offset into it: scrollX 700 gives tile
        // 2 and offset 188, so column 0 is drawn at x -188. For a negative scroll such as -100,
        // division gives tile 0 and offset -100, which pushes column 0 right to x 100.
        startTileX = scrollX / 256;
        startTileY = scrollY / 256;
        pixelOffsetX = scrollX - (startTileX * 256);
        pixelOffsetY = scrollY - (startTileY * 256);

        // The loops run to tilesDown and tilesAcross inclusive, one tile more than the view size
        // needs, to cover the partial tile at the offset.
        for (tileRow = 0; tileRow <= tilesDown; tileRow++) {
            for (tileCol = 0; tileCol <= tilesAcross; tileCol++) {
                keyBuilder.setLength(0);
                // The key is map type, zoom, then x and the column and y and the row; for zoom 3
                // and tile 4, 7 it ends in 3x4y7. It doubles as the drawable resource name.
                keyBuilder.append(mapType).append(zoomLevel).append("x").append(startTileX + tileCol).append("y").append(startTileY + tileRow);
                tileKey = keyBuilder.toString();
                currentTile = (Bitmap) tileCache.get(tileKey);
                if (currentTile == null) {
                    // On a cache miss the tile is looked up by resource name; an id of 0 means
                    // there is no such drawable, and that spot is left on the black background.
                    tileResId = getResources().getIdentifier(tileKey, "drawable", GlobalGameUtils.getAppPackageName());
                    if (tileResId != 0) {
                        currentTile = BitmapFactory.decodeResource(getResources(), tileResId, decodeOptions);
                        tileCache.put(tileKey, currentTile);
                    }
                }
                if (currentTile != null) {
                    canvas.drawBitmap(currentTile, tileCol * 256 - pixelOffsetX, tileRow * 256 - pixelOffsetY, null);
                }
            }
        }

        if (animating) {
            if (movePoint != null) {
                for (tileRow = 0; tileRow <= tilesDown; tileRow++) {
                    for (tileCol = 0; tileCol <= tilesAcross; tileCol++) {
                        //Only draw line when it's on current screen
                        if (movePoint.getX() / 256 <= (startTileX + tileCol) + 1 && movePoint.getX() / 256 >= (startTileX + tileCol) - 1 && movePoint.getY() / 256 == (startTileY + tileRow)) {
                            paint.setColor(Color.BLACK);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setStrokeWidth(2);
                            for (int i = 1; i < route.length; i++) {
                                canvas.drawLine(route[i - 1].getX() - scrollX, route[i - 1].getY() - scrollY, route[i].getX() - scrollX, route[i].getY() - scrollY, paint);
                            }
                            paint.setStyle(Paint.Style.FILL);
                            // The dot's radius equals the zoom level, so it grows as the map zooms
                            // in.
                            canvas.drawCircle(movePoint.getX() - scrollX, movePoint.getY() - scrollY, zoomLevel, paint);
                        }

                    }
                }
            }
            //Draw target markers and their scores
            for (tileRow = 0; tileRow <= tilesDown; tileRow++) {
                for (tileCol = 0; tileCol <= tilesAcross; tileCol++) {
                    // Each target's tile is compared with every grid cell, so a marker is drawn
                    // only when its tile is on screen.
                    for (int i = 0; i < targetList.size(); i++) {

                        final SpotScore spotScore = targetList.get(i);
                        Spot spot = spotScore.getLocation();
                        projectedPoint = MercatorProjection.spotToTile(spot, zoomLevel);
                        if (projectedPoint.getX() / 256 == (startTileX + tileCol) && projectedPoint.getY() / 256 == (startTileY + tileRow)) {
                            Bitmap bitmap = null;
                            // Entries whose index is 0 get no marker image. Others show the
                            // drawable whose id getLevelNumber returns, decoded again on each
                            // frame.
                            if(spotScore.getIndex()!=0){
                                bitmap = BitmapFactory.decodeResource(getResources(), spotScore.getLevelNumber());
                            }
                            if (bitmap != null) {
                                // The bitmap's bottom center sits on the spot.
                                canvas.drawBitmap(bitmap, projectedPoint.getX() - scrollX - bitmap.getWidth() / 2, projectedPoint.getY() - scrollY - bitmap.getHeight(), paint);

                                // Labels appear only with at most two entries, as with
                                // showTarget's single score plus the target entry, and only for a
                                // positive score.
                                if (targetList.size() <= 2 && spotScore.getPoints() > 0) {
                                    scoreText = (spotScore.getPoints()) + "";
                                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                                    paint.setStyle(Paint.Style.FILL);
                                    paint.setColor(Color.BLACK);
                                    // Category 2 adds a Perfect! line and an X 2 suffix, and
                                    // category 1 an Excellent +100 line. Both sit 32
                                    // density-scaled pixels above the score text.
                                    if(spotScore.getCategory()==2){
                                        scoreText = scoreText + " X 2";
                                        paint.setTextSize(density * 16);
                                        // Each label is drawn twice, black offset by 2 pixels and
                                        // then white, giving a drop shadow.
                                        canvas.drawText("Perfect!", projectedPoint.getX() - scrollX + 2, projectedPoint.getY() - scrollY - bitmap.getHeight() - 2 - 32 * density, paint);
                                        paint.setColor(Color.WHITE);
                                        canvas.drawText("Perfect!", projectedPoint.getX() - scrollX, projectedPoint.getY() - scrollY - bitmap.getHeight() - 4 - 32 * density, paint);

                                    }else if(spotScore.getCategory()==1){
                                        paint.setTextSize(density * 16);
                                        canvas.drawText("Excellent +100", projectedPoint.getX() - scrollX + 2, projectedPoint.getY() - scrollY - bitmap.getHeight() - 2 - 32 * density, paint);
                                        paint.setColor(Color.WHITE);
                                        canvas.drawText("Excellent +100", projectedPoint.getX() - scrollX, projectedPoint.getY() - scrollY - bitmap.getHeight() - 4 - 32 * density, paint);
                                    }

                                    // The score is drawn at twice the caption size, black and then
                                    // white, with the black copy 3 pixels right of and 3 below the
                                    // white one.
                                    paint.setTextSize(density * 32);
                                    paint.setColor(Color.BLACK);
                                    canvas.drawText(scoreText, projectedPoint.getX() - scrollX + 3, projectedPoint.getY() - scrollY - bitmap.getHeight() - 2, paint);
                                    paint.setColor(Color.WHITE);
                                    canvas.drawText(scoreText, projectedPoint.getX() - scrollX, projectedPoint.getY() - scrollY - bitmap.getHeight() - 5, paint);

                                }
                            }

                        }
                    }
                }
            }
        } else {
            if (showPin) {
                //Draw only pin
                canvas.drawBitmap(pinBitmap, centerX - pinBitmap.getWidth() / 2, centerY - pinBitmap.getHeight(), null);
            }
        }
    }

    /**
     * Set in onMeasure; while still 0, the inclusive loops draw a single tile.
     */
    private int tilesAcross = 0;
    private int tilesDown = 0;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The view center anchors start points, zoom and getMove.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        // Rounded up: a 720-pixel-wide view needs ceil(2.81) = 3 columns, and the inclusive loops
        // draw 4, covering 1024 pixels, enough for 720 plus any offset up to 255.
        tilesAcross = (int) Math.ceil((double) viewWidth / 256);
        tilesDown = (int) Math.ceil((double) viewHeight / 256);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // With input off and a spot set, the view shows a pin at the fixed zoom 6; otherwise it
        // picks a start zoom now that the size is known.
        if (!isInputEnabled() && spot != null) {
            setupPinAtSpot(spot);
        } else {
            computeStartZoom();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Feeds each event to the double-tap detector first, then drags when touch is on, then passes
     * the event to the zoom tracker when gestures are on. Returning true keeps the later events of
     * the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        if (touchEnabled) {
            // Raw screen coordinates are used, so the drag does not depend on where the view sits
            // on screen.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if(pendingTouchDown) {
                touchDownX = x;
                touchDownY = y;
                touchTracker.setState(0);
                pendingTouchDown = false;
            }
            int action = event.getAction();
            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    touchTracker.setState(0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    currentTime = System.currentTimeMillis();
                    // Like zoom, dragging waits until the target animation has stopped moving the map.
                    if (touchTracker.getState() == 0 && isAnimationFinished()) {
                        if (currentTime - lastMoveTime > 30) {   // Throttle updates to the map
                            // Finger movement is subtracted, so moving the finger left raises
                            // scrollX and the map follows the finger.
                            int moveX = touchDownX - x;
                            int moveY = touchDownY - y;
                            lastMoveTime = currentTime;
                            // Each map edge can come at most to the view center: scrollX stays
                            // between -viewWidth/2 and the map size minus viewWidth/2. The anchor
                            // moves to the finger only when no clamp applied.
                            if (scrollX + moveX > (MercatorProjection.getMapSize(zoomLevel) - viewWidth / 2)) {
                                scrollX = MercatorProjection.getMapSize(zoomLevel) - viewWidth / 2;
                            } else if (scrollX + moveX < 0 - viewWidth / 2) {
                                scrollX = 0 - viewWidth / 2;
                            } else {
                                scrollX += moveX;
                                touchDownX = x;
                            }
                            if (scrollY + moveY > (MercatorProjection.getMapSize(zoomLevel) - viewHeight / 2)) {
                                scrollY = MercatorProjection.getMapSize(zoomLevel) - viewHeight / 2;
                            } else if (scrollY + moveY < 0 - viewHeight / 2) {
                                scrollY = 0 - viewHeight / 2;
                            } else {
                                scrollY += moveY;
                                touchDownY = y;
                            }
                            invalidate();
                        }
                    }
                    break;
            }
        }

        if (gestureEnabled) {
            int result = touchTracker.onTouchEvent(event);
            // Tracker results 2 and 3 zoom in and out; 5 makes the next event re-anchor the drag.
            if (result == 2) {
                zoomIn();
            } else if (result == 3) {
                zoomOut();
            }else if(result == 5){
                pendingTouchDown = true;
            }
        }
        return true;
    }

    /**
     * Runs on the pan thread. Each pass steps scrollX and scrollY by zoomLevel pixels toward the
     * scroll that centers the target, sleeps 1 ms and posts a redraw, since this is off the UI
     * thread. Each axis snaps to its destination once it is reached or passed, and animating turns
     * true only after both axes have arrived.
     */
    @Override
    public void run() {
        TilePoint currentPoint = MercatorProjection.spotToTile(targetSpot, zoomLevel);
        int destX = currentPoint.getX() - viewWidth / 2;
        int destY = currentPoint.getY() - viewHeight / 2;
        // The direction is fixed before the loop, so overshoot is caught: with scrollX 95, destX
        // 100 and zoom 6 the step gives 101, which is at least 100, so it snaps to 100. An axis
        // already at its destination is done on the first pass.
        final boolean moveLeft = scrollX < destX;
        final boolean moveUp = scrollY < destY;
        boolean doneX = false;
        boolean doneY = false;
        try {
            while( doneX == false || doneY == false) {
                if (scrollX > destX) {
                    //Map point moves left, initial map point in right side moves to left
                    scrollX -= zoomLevel;
                } else if (scrollX < destX) {
                    scrollX += zoomLevel;
                }
                if (scrollY > destY) {
                    scrollY -= zoomLevel;
                } else if (scrollY < destY) {
                    scrollY += zoomLevel;
                }

                if ((moveLeft && scrollX >= destX) || (!moveLeft && scrollX <= destX)) {
                    scrollX = destX;
                    doneX = true;
                }
                if ((moveUp && scrollY >= destY) || (!moveUp && scrollY <= destY)) {
                    scrollY = destY;
                    doneY = true;
                }

                // An interrupt from stopTargetAnimation surfaces here, and the catch then leaves
                // animating false.
                Thread.sleep(1);

                postInvalidate();
            }
            animating = true;
        } catch (InterruptedException e) {
            animating = false;
        }
    }

    /**
     * Swaps the pin for the player's level image when one is given, recenters on the start spot at
     * the current zoom and shows the pin.
     */
    public void setPlayerAndResetMapAtStartSpot(SpotScore  spotScore) {
        if(spotScore != null){
            pinBitmap = BitmapFactory.decodeResource(getResources(), spotScore.getLevelNumber());
        }
        setStartPoint(zoomLevel);
        showPin = true;
        invalidate();
    }

    /**
     * Zoom choice reads the measured view size, so a call before measuring works with a zero size;
     * onSizeChanged chooses again when input is enabled.
     */
    public void setStartSpot(Spot spot) {
        this.spot = spot;
        computeStartZoom();
        invalidate();
    }

    /**
     * Fixes zoom at 6, centers the spot and shows the pin; onSizeChanged calls this when input is
     * off.
     */
    public void setupPinAtSpot(Spot spot) {
        this.spot = spot;
        zoomLevel = 6;
        setStartPoint(zoomLevel);
        notifyZoomChanged(zoomLevel, false);
        showPin = true;
        invalidate();
    }
}
