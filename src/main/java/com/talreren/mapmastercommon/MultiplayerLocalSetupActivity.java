/*
 * Shows the settings screen for a local multiplayer game and starts the matching game. onCreate
 * reads the game mode from the bundle sent by the mode picker and shows the preference fragment
 * for that mode. startCustGame launches the PINPOINT or TIMEATTACK gameplay activity only when at
 * least one of that mode's spot switches is turned on in the default shared preferences.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.preference.PreferenceFragmentCompat;

import com.talreren.mapmastercommon.GlobalGameUtils.GameMode;
import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.talreren.mapmasterfree.R;

/**
 * 
 * Setup screen for multi player.
 * 
 */
public class MultiplayerLocalSetupActivity extends BaseGameActivity {
	
	/**
	 * Stays PINPOINT when the intent carries no setup bundle.
	 */
	private GameMode gameType = GameMode.PINPOINT;
	
	/**
	 * Keys not yet stored count as false. An empty key array returns false.
	 */
	private boolean hasAnyPreferenceEnabled(String [] prefs) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		for (String prefKey : prefs) {
			if (sharedPreferences.getBoolean(prefKey, false)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void goBack(View view) {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.multiplayersetupbaselayout);

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra(GlobalGameUtils.MULTIPLAYER_GAME_SETUP_EXTRA);
		// Without the bundle no fragment is added, and the mode stays PINPOINT.
		if (bundle != null) {
			// valueOf throws if the stored string is not a GameMode name.
			gameType = GameMode.valueOf(bundle.getString(GlobalGameUtils.MULTIPLAYER_GAME_TYPE, GameMode.PINPOINT.name()));
			// Every mode other than PINPOINT gets the PreferenceKeys fragment.
			PreferenceFragmentCompat fragment = gameType.equals(GameMode.PINPOINT) ? new PinpointSetupFragment() : new PreferenceKeys();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void startCustGame(View view) {
		Intent intent;
		// Each mode checks its own key list; the gameplay intent carries no extras, so the game
		// must read its settings from preferences.
		if (gameType.equals(GameMode.PINPOINT) && hasAnyPreferenceEnabled(SpotGenerator.PINPOINT_CHALLENGES)) {
			intent = new Intent(this, PinPointGamePlayActivity.class);
		} else if (gameType.equals(GameMode.TIMEATTACK) && hasAnyPreferenceEnabled(SpotGenerator.TIME_ATTACK_SPOT_TYPES)) {
			intent = new Intent(this, TimeAttackGamePlayActivity.class);
		} else {
			// No switch enabled for the chosen mode: warn the user and start nothing.
			Toast.makeText(this, getString(R.string.error_message_places), Toast.LENGTH_LONG).show();
			return;
		}
		
		startActivity(intent);
	}
	
}
