package com.talreren.mapmastercommon;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talreren.mapmasterfree.R;

/**
 * Settings of the custom pinpoint game, kept in the default shared preferences. Besides these
 * the screen holds show_help and one switch per key of SpotGenerator.PINPOINT_CHALLENGES.
 */
public class PinpointSetupFragment extends PreferenceFragmentCompat {

	/**
	 * The defaults are strings, so readers parse them to numbers. Each key must match its key in
	 * pinpoint_setup_preferences.
	 */
	public static final String PLAYER_COUNT_KEY = "pinpoint_player_count";
	public static final String PLAYER_COUNT_DEFAULT = "2";
	// Seconds a turn; "0" is no limit.
	public static final String TIME_LIMIT_KEY = "pinpoint_time_limit";
	public static final String TIME_LIMIT_DEFAULT = "20";
	public static final String ROUND_COUNT_KEY = "pinpoint_round_count";
	public static final String ROUND_COUNT_DEFAULT = "10";
	// Metres.
	public static final String TARGET_DIAMETER_KEY = "pinpoint_target_diameter";
	/**
	 * 600000 metres is a 600 km target.
	 */
	public static final String TARGET_DIAMETER_DEFAULT = "600000";

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.pinpoint_setup_preferences, rootKey);
	}
}
