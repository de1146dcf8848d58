package ui;

/**
 * Told by the map view whenever its zoom level changes.
 */
public interface ZoomChangeListener {
	/**
	 * zoomLevel is the level after the change.
	 */
	void onZoomLevelChanged(int zoomLevel, boolean animate);
}
