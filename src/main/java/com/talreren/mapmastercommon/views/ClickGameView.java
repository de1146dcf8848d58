/*
 * Draws clickable places on top of what the GameView base draws, using its scroll offset, zoom
 * level and map type, and turns a tap into a selection. Places come in a map keyed by tile, so
 * drawing and hit-testing look up only the tiles around the screen or the tap. The game drives the
 * marks: setupPlayer sets the pin and start, showSpotLocation and markMissedSpot add the right and
 * missed places, and clearSelection wipes all three. onDraw paints the plain place dots first,
 * then the missed, right and selected marks on top in that order.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talreren.mapmastercommon.utils.MercatorProjection;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.TilePoint;
import com.talreren.mapmastercommon.utils.ZoomedSpot;

import ui.SpotSelectListener;

import java.util.List;
import java.util.Map;

/**
 * The map with clickable places. The places come pre-zoomed, filed by the tile they fall in at
 * zoom 3 to 6 (MercatorProjection.tileKey of map type, world pixel and zoom); a tap near one
 * selects it and tells the listener.
 */
public class ClickGameView extends GameView {

    // Colours of the right place by score category: 0 a plain hit, 1 fast, 2 super fast.
    private static final int[] CATEGORY_COLORS = {Color.GREEN, Color.CYAN, Color.YELLOW};

    /**
     * Null until setPreZoomedSpotsMap is called; until then no places are drawn and no tap selects
     * anything.
     */
    private Map<String, List<ZoomedSpot>> preZoomedSpotsMap;
    private SpotSelectListener spotSelectListener;
    /**
     * Only a tap sets selectedSpot, while shownSpot, shownCategory and missedSpot are set only by
     * the game's calls.
     */
    private Spot selectedSpot;
    private Spot shownSpot;
    private int shownCategory;
    private Spot missedSpot;
    private Bitmap playerPin;
    private boolean showMapText = false;
    private final Paint spotPaint = new Paint();
    private final Paint textPaint = new Paint();
    /**
     * density turns dp into pixels. touchSlop is the system's movement limit under which a touch
     * still counts as a tap.
     */
    private final float density;
    private final int touchSlop;
    private float downX;
    private float downY;

    public ClickGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spotPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12 * density);
    }

    public void setClickGameViewListener(SpotSelectListener listener) {
        spotSelectListener = listener;
    }

    public void setPreZoomedSpotsMap(Map<String, List<ZoomedSpot>> map) {
        preZoomedSpotsMap = map;
        invalidate();
    }

    public void refreshSpots() {
        clearSelection();
    }

    public void toggleMapText() {
        showMapText = !showMapText;
        invalidate();
    }

    /**
     * The player's pin marks the selected place; the map starts at the given spot.
     */
    public void setupPlayer(int pinDrawableId, Spot start) {
        // An id of 0 means no pin, so a selected place is then drawn as a magenta dot.
        playerPin = pinDrawableId == 0 ? null : BitmapFactory.decodeResource(getResources(), pinDrawableId);
        // The old marks are cleared before the new start is set, so marks left from an earlier
        // game are not drawn at the new start.
        clearSelection();
        setStartSpot(start);
    }

    public void showSpotLocation(Spot spot, int category) {
        shownSpot = spot;
        shownCategory = category;
        invalidate();
    }

    public void markMissedSpot(Spot spot) {
        missedSpot = spot;
        invalidate();
    }

    public void clearSelection() {
        selectedSpot = null;
        shownSpot = null;
        missedSpot = null;
        invalidate();
    }

    /**
     * Once playerPin is null, onDraw falls back to the dot if a selection is still drawn.
     */
    public void releaseResources() {
        recycleTiles();
        if (playerPin != null) {
            playerPin.recycle();
            playerPin = null;
        }
    }

    private List<ZoomedSpot> spotsOfTile(int tileX, int tileY) {
        if (preZoomedSpotsMap == null) {
            return null;
        }
        // Tile indexes are turned back into the world pixel of the tile's top-left corner
        // (256-pixel tiles), and the key is built from that pixel, the map type and the current
        // zoom. For example, tile (2, 1) gives pixel (512, 256). Tiles with no entry, including
        // ones off the map, return null.
        return preZoomedSpotsMap.get(MercatorProjection.tileKey(mapType, tileX * 256, tileY * 256, zoomLevel));
    }

    private void drawMark(Canvas canvas, Spot spot, int color, float radius) {
        // Unlike the filed places, these marks are projected again on each draw at the current
        // zoom.
        TilePoint point = MercatorProjection.spotToTile(spot, zoomLevel);
        spotPaint.setStyle(Paint.Style.FILL);
        spotPaint.setColor(color);
        canvas.drawCircle(point.getX() - scrollX, point.getY() - scrollY, radius, spotPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 5 * density;
        // The loops start one tile before the first visible one, so a dot or label in the tile
        // left of or above the screen that reaches into view still gets drawn. For example, with
        // scrollY 300 and a height of 800, rows 0 to 4 are drawn: 300/256 is 1, minus 1 gives 0,
        // and 1100/256 is 4.
        for (int tileY = scrollY / 256 - 1; tileY <= (scrollY + getHeight()) / 256; tileY++) {
            for (int tileX = scrollX / 256 - 1; tileX <= (scrollX + getWidth()) / 256; tileX++) {
                List<ZoomedSpot> spots = spotsOfTile(tileX, tileY);
                if (spots == null) {
                    continue;
                }
                for (ZoomedSpot spot : spots) {
                    TilePoint point = spot.getPointsForZoom(zoomLevel);
                    float x = point.getX() - scrollX;
                    float y = point.getY() - scrollY;
                    // A white fill and then a black outline of the same radius, so the dot shows
                    // on light and dark map areas alike.
                    spotPaint.setStyle(Paint.Style.FILL);
                    spotPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius, spotPaint);
                    spotPaint.setStyle(Paint.Style.STROKE);
                    spotPaint.setColor(Color.BLACK);
                    canvas.drawCircle(x, y, radius, spotPaint);
                    if (showMapText) {
                        drawLabel(canvas, spot, x, y, radius);
                    }
                }
            }
        }
        // The order missed, right, selected puts each later mark on top of the earlier ones when
        // they overlap.
        if (missedSpot != null) {
            drawMark(canvas, missedSpot, Color.RED, radius * 1.6f);
        }
        if (shownSpot != null) {
            // The category is clamped to 0..2, so 5 gives yellow and -1 gives green instead of an
            // index error.
            drawMark(canvas, shownSpot, CATEGORY_COLORS[Math.max(0, Math.min(2, shownCategory))], radius * 1.6f);
        }
        if (selectedSpot != null) {
            TilePoint point = MercatorProjection.spotToTile(selectedSpot, zoomLevel);
            if (playerPin != null) {
                // The pin's bottom centre sits on the place: it is shifted left by half its width
                // and up by its full height.
                canvas.drawBitmap(playerPin, point.getX() - scrollX - playerPin.getWidth() / 2, point.getY() - scrollY - playerPin.getHeight(), null);
            } else {
                drawMark(canvas, selectedSpot, Color.MAGENTA, radius);
            }
        }
    }

    // The name on map when set, else the name, placed above, below, left or right of the place.
    private void drawLabel(Canvas canvas, Spot spot, float x, float y, float radius) {
        String label = spot.getNameOnMap() != null ? spot.getNameOnMap() : spot.getName();
        float width = textPaint.measureText(label);
        float textX = x - width / 2;
        // By default the text is centred above the place, with its baseline two radii up. In the
        // b, l and r layouts, a third of the text size below the centre roughly centres the text
        // vertically beside the dot.
        float textY = y - radius * 2;
        switch (spot.getLayout()) {
            case b:
                textY = y + radius * 2 + textPaint.getTextSize();
                break;
            case l:
                textX = x - radius * 2 - width;
                textY = y + textPaint.getTextSize() / 3;
                break;
            case r:
                textX = x + radius * 2;
                textY = y + textPaint.getTextSize() / 3;
                break;
            default:
                break;
        }
        // Black shadow, then white text, as the score texts on the map.
        textPaint.setColor(Color.BLACK);
        canvas.drawText(label, textX + 1, textY + 1, textPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(label, textX, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down and an up within touchSlop of each other on both axes select a place. Any
        // other gesture selects nothing, and every event still goes on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
            selectSpotAt(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Selects the place nearest to the tap within a finger's reach, if there is one.
     */
    private void selectSpotAt(float viewX, float viewY) {
        // View coordinates plus the scroll offset give world pixels at the current zoom, the same
        // space that getPointsForZoom returns.
        int worldX = scrollX + (int) viewX;
        int worldY = scrollY + (int) viewY;
        // The reach is 24 dp, and distances are compared squared to avoid a square root. At
        // density 2 the reach is 48 px, so the bound is 2304.
        float reach = 24 * density;
        double bestDistance = reach * reach;
        ZoomedSpot best = null;
        // It searches the 3×3 block of tiles around the tap, so a place just over a tile edge is
        // still found.
        for (int tileY = worldY / 256 - 1; tileY <= worldY / 256 + 1; tileY++) {
            for (int tileX = worldX / 256 - 1; tileX <= worldX / 256 + 1; tileX++) {
                List<ZoomedSpot> spots = spotsOfTile(tileX, tileY);
                if (spots == null) {
                    continue;
                }
                for (ZoomedSpot spot : spots) {
                    TilePoint point = spot.getPointsForZoom(zoomLevel);
                    double dx = point.getX() - worldX;
                    double dy = point.getY() - worldY;
                    // Because the check uses <=, a later place at exactly the same distance
                    // replaces the earlier one.
                    if (dx * dx + dy * dy <= bestDistance) {
                        bestDistance = dx * dx + dy * dy;
                        best = spot;
                    }
                }
            }
        }
        // A tap with nothing in reach keeps the earlier selection and does not call the listener.
        if (best != null) {
            selectedSpot = best;
            invalidate();
            if (spotSelectListener != null) {
                spotSelectListener.onSpotSelected(best);
            }
        }
    }
}
