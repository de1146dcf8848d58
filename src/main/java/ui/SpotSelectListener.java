package ui;

import com.talreren.mapmastercommon.utils.Spot;

/**
 * Told by the clickable map which place the player tapped.
 */
public interface SpotSelectListener {
	/**
	 * Called from a tap on the UI thread, and only when a place was within reach.
	 */
	void onSpotSelected(Spot spot);
}
