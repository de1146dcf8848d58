package com.talreren.mapmastercommon;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talreren.mapmasterfree.R;

/**
 * Settings of the custom time attack game, kept in the default shared preferences. Besides these
 * the screen holds one switch per key of SpotGenerator.TIME_ATTACK_SPOT_TYPES.
 */
public class PreferenceKeys extends PreferenceFragmentCompat {

	/**
	 * The keys must match those in timeattack_setup_preferences. The defaults are strings that
	 * readers parse.
	 */
	public static final String PLAYER_COUNT = "timeattack_player_count";
	public static final String DEFAULT_PLAYER_COUNT = "2";
	public static final String ROUND_COUNT = "timeattack_round_count";
	public static final String DEFAULT_ROUND_COUNT = "10";

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.timeattack_setup_preferences, rootKey);
	}
}
