/*
 * Menu for choosing a local multiplayer mode. Tapping the pinpoint or time-attack layout plays the
 * click sound, shakes that layout and opens MultiplayerLocalSetupActivity. The chosen mode's enum
 * name travels inside a bundle stored under MULTIPLAYER_GAME_SETUP_EXTRA, keyed by
 * MULTIPLAYER_GAME_TYPE, which is where the setup activity looks for it. When the activity stops,
 * the background view's tiles are recycled.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talreren.mapmastercommon.GlobalGameUtils.GameMode;
import com.talreren.mapmastercommon.views.MenuBackgroundView;
import com.talreren.mapmasterfree.R;

/**
 * 
 * Let users select between different multi player games.
 * 
 */
public class MultiplayerSetupStartActivity extends BaseGameActivity implements OnClickListener {

	/**
	 * Looked up in onCreate and used only to recycle tiles in onStop.
	 */
	private MenuBackgroundView backgroundView;
	/**
	 * One Animation instance is shared by both layouts.
	 */
	private Animation shakeAnimation;
	
	private RelativeLayout pinpointLayout;
	private RelativeLayout timeAttackLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// The click sound plays before the view check, so even an unmatched view clicks.
		GlobalGameUtils.playClickSound();
		Bundle bundle = new Bundle();
		Intent intent;
		
		// Matches against the two layouts stored in onCreate; any other view returns without
		// starting an activity.
		if (v.equals(pinpointLayout)) {
			pinpointLayout.startAnimation(shakeAnimation);
			bundle.putString(GlobalGameUtils.MULTIPLAYER_GAME_TYPE, GameMode.PINPOINT.name());
			intent = new Intent(this, MultiplayerLocalSetupActivity.class);
		} else if (v.equals(timeAttackLayout)) {
			timeAttackLayout.startAnimation(shakeAnimation);
			bundle.putString(GlobalGameUtils.MULTIPLAYER_GAME_TYPE, GameMode.TIMEATTACK.name());
			intent = new Intent(this, MultiplayerLocalSetupActivity.class);
		} else {
			return;
		}
		
		// The mode is nested in a bundle rather than set as a direct extra, because the receiving
		// activity reads it with getBundleExtra.
		intent.putExtra(GlobalGameUtils.MULTIPLAYER_GAME_SETUP_EXTRA, bundle);
		startActivity(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiplayersetuplayout);

		pinpointLayout = findViewById(R.id.button_local_pinpoint_layout);
		pinpointLayout.setOnClickListener(this);
		
		timeAttackLayout = findViewById(R.id.button_local_timeattack_layout);
		timeAttackLayout.setOnClickListener(this);
		
		backgroundView = findViewById(R.id.select_multiplayer_background);

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {
		// Runs before super.onStop and depends on onCreate having found the background view.
		backgroundView.recycleTiles();
		super.onStop();
	}
}
