/*
 * Shows the pinpoint challenge menu: the player picks a difficulty level and one of nine challenge
 * buttons, and the screen starts PinPointGamePlayActivity with that level and challenge key. The
 * chosen level lives in selectedLevel. It is stored for the pinpoint mode through GlobalGameUtils
 * and read back in onCreate. Every level change recolors the three level titles and reloads the
 * nine challenge icons for that level, so onCreate must bind all views before setLevel runs. When
 * a started game comes back finished, the screen shows either a review dialog or a full-screen ad.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.mapmastercommon.views.MenuBackgroundView;
import com.talreren.mapmasterfree.R;

import java.util.Arrays;

public class PinPointSelectsActivity extends BaseAdActivity implements
        View.OnClickListener {

    private ImageView africaIcon;
	private ImageView usStatesIcon;

	private ImageView europeIcon;
	
	private ImageView americasIcon;

	private ImageView asiaIcon;

	private ImageView oceaniaIcon;

    private RelativeLayout africaButton;

    private TextView mediumLevelTitle;

    private MenuBackgroundView challengeBackground;

	private ImageView usLargeCitiesIcon;

	private ImageView famousPlacesIcon;

	private ImageView mountainsIcon;

	private RelativeLayout europeButton;
	
	private RelativeLayout usStatesButton;
	
	private RelativeLayout americasButton;

	private RelativeLayout asiaButton;

	private RelativeLayout oceaniaButton;
	
	private TextView easyLevelTitle;
	
	private RelativeLayout largeCitiesButton;

	private RelativeLayout famousPlacesButton;

	private RelativeLayout mountainsButton;

	/**
	 * One Animation instance, loaded in onCreate, is shared by every challenge button.
	 */
	private Animation shakeAnimation;
	
	/**
	 * Index of the current difficulty; it starts at 0, but onCreate replaces it with the level
	 * stored for the pinpoint mode before any click can read it.
	 */
	private int selectedLevel = 0;
	
	private TextView hardLevelTitle;

    /**
     * Reloads all nine challenge icons for selectedLevel. Each key here is the same challenge key
     * that onClick sends to the game, so an icon and the game its button launches refer to the
     * same challenge. Called after a level change, on resume and from refreshView.
     */
    private void refreshIcons(){
        europeIcon.setImageResource(loadChallengeIconResource("europe_capital", selectedLevel));
        usStatesIcon.setImageResource(loadChallengeIconResource("northamerica_state_capital", selectedLevel));
        americasIcon.setImageResource(loadChallengeIconResource("americas_capital", selectedLevel));
        asiaIcon.setImageResource(loadChallengeIconResource("asia_capital", selectedLevel));
        oceaniaIcon.setImageResource(loadChallengeIconResource("oceania_capital", selectedLevel));
        africaIcon.setImageResource(loadChallengeIconResource("africa_capital", selectedLevel));
        usLargeCitiesIcon.setImageResource(loadChallengeIconResource("northamerica_largecity", selectedLevel));
        famousPlacesIcon.setImageResource(loadChallengeIconResource("global_famousspot", selectedLevel));
        mountainsIcon.setImageResource(loadChallengeIconResource("global_mountain", selectedLevel));
    }

    /**
     * Highlights the title of the given level in its level color and turns the other two white. A
     * value that matches none of the three constants leaves selectedLevel and the title colors
     * unchanged, but the current level is still saved and the icons are still reloaded.
     */
    private void setLevel(int level){
        switch (level) {
            case GlobalGameUtils.LEVEL_EASY:
                selectedLevel = GlobalGameUtils.LEVEL_EASY;
                easyLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_easy_color));
                mediumLevelTitle.setTextColor(Color.WHITE);
                hardLevelTitle.setTextColor(Color.WHITE);
                break;
            case GlobalGameUtils.LEVEL_MEDIUM:
                selectedLevel = GlobalGameUtils.LEVEL_MEDIUM;
                easyLevelTitle.setTextColor(Color.WHITE);
                mediumLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_medium_color));
                hardLevelTitle.setTextColor(Color.WHITE);
                break;
            case GlobalGameUtils.LEVEL_HARD:
                selectedLevel = GlobalGameUtils.LEVEL_HARD;
                easyLevelTitle.setTextColor(Color.WHITE);
                mediumLevelTitle.setTextColor(Color.WHITE);
                hardLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_hard_color));
                break;
        }
        // Saving on every change is what lets onCreate restore this level the next time the screen
        // opens.
        GlobalGameUtils.saveSelectedLevel(GlobalGameUtils.GameMode.PINPOINT, selectedLevel);
        refreshIcons();
    }

	/**
	 * Delegates to the base class unchanged, as do the configuration, leaderboard and pop-up menu
	 * overrides below.
	 */
	@Override
	public void backNavPressed(View v) {
		super.backNavPressed(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the PinPointGamePlayActivity started in onClick, with a finished
		// game, leads to the review dialog or a full-screen ad. Other results or cancelled games
		// show nothing.
		if(requestCode == START_GAME_REQUEST_CODE && resultCode == GAME_FINISHED_RESPONSE_CODE){
			if(GlobalGameUtils.shouldShowReviewDialog()){
				showReviewDialog();
			} else {
				showFullScreenAdd();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		GlobalGameUtils.playClickSound();
		String gameType = "";
		Bundle changeGameModeBundle = new Bundle();
		// Each branch picks the challenge key for the tapped button and shakes that button. The
		// game starts in the same call, without waiting for the animation to end.
		if(v.equals(europeButton)){
			gameType = "europe_capital";
            europeButton.startAnimation(shakeAnimation);
		} else if(v.equals(usStatesButton)){
			gameType = "northamerica_state_capital";
            usStatesButton.startAnimation(shakeAnimation);
		} else if(v.equals(americasButton)){
			gameType = "americas_capital";
            americasButton.startAnimation(shakeAnimation);
		} else if(v.equals(asiaButton)){
			gameType = "asia_capital";
            asiaButton.startAnimation(shakeAnimation);
        } else if(v.equals(africaButton)){
            gameType = "africa_capital";
            africaButton.startAnimation(shakeAnimation);
        } else if(v.equals(oceaniaButton)){
            gameType = "oceania_capital";
            oceaniaButton.startAnimation(shakeAnimation);
        } else if(v.equals(largeCitiesButton)){
            gameType = "northamerica_largecity";
            largeCitiesButton.startAnimation(shakeAnimation);
        } else if(v.equals(famousPlacesButton)){
            gameType = "global_famousspot";
            famousPlacesButton.startAnimation(shakeAnimation);
        } else if(v.equals(mountainsButton)){
            gameType = "global_mountain";
            mountainsButton.startAnimation(shakeAnimation);
        }	
		
		// Bundle keys "selected_level" and "selected_game" and the extra name
		// "com.talreren.mapmastercommon.game_setup" must match what PinPointGamePlayActivity
		// reads.
		changeGameModeBundle.putInt("selected_level", selectedLevel);
		changeGameModeBundle.putString("selected_game",gameType);
			
		Intent changeGameModeIntent = new Intent(PinPointSelectsActivity.this, PinPointGamePlayActivity.class);
		changeGameModeIntent.putExtra("com.talreren.mapmastercommon.game_setup", changeGameModeBundle);
		// The request code lets onActivityResult recognize the return from this game.
		startActivityForResult(changeGameModeIntent, START_GAME_REQUEST_CODE);
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}


	@Override 

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinpointselectlayout);
		
		super.tryAutoSignIn();
		super.loadFullScreenAdd();

        easyLevelTitle = (TextView) findViewById(R.id.pinpoint_easy_level_title);
        // Easy is colored here first, but setLevel at the end of onCreate recolors all three
        // titles from the stored level.
        easyLevelTitle.setTextColor(ContextCompat.getColor(this,R.color.mapmaster_level_easy_color));
        mediumLevelTitle = (TextView) findViewById(R.id.pinpoint_medium_level_title);
        hardLevelTitle = (TextView) findViewById(R.id.pinpoint_hard_level_title);
		
        europeIcon = (ImageView) findViewById(R.id.EuropeChallengeIcon);
        europeButton = (RelativeLayout) findViewById(R.id.ButtonMasterEurope);
		europeButton.setOnClickListener(this);
		
		usStatesIcon = (ImageView) findViewById(R.id.UsStatesChallengeIcon);
		usStatesButton = (RelativeLayout) findViewById(R.id.ButtonMasterUSStaeCapitals);
		usStatesButton.setOnClickListener(this);
		
		americasIcon = (ImageView) findViewById(R.id.AmericasChallengeIcon);
		americasButton = (RelativeLayout) findViewById(R.id.ButtonMasterAmericas);
		americasButton.setOnClickListener(this);
		
		asiaIcon = (ImageView) findViewById(R.id.AsiaChallengeIcon);
		asiaButton = (RelativeLayout) findViewById(R.id.ButtonMasterAsia);
		asiaButton.setOnClickListener(this);

		africaIcon = (ImageView) findViewById(R.id.AfricaChallengeIcon);
		africaButton = (RelativeLayout) findViewById(R.id.ButtonMasterAfrica);
		africaButton.setOnClickListener(this);
		
		oceaniaIcon = (ImageView) findViewById(R.id.OceaniaChallengeIcon);
		oceaniaButton = (RelativeLayout) findViewById(R.id.ButtonMasterOceania);
		oceaniaButton.setOnClickListener(this);
		
		
		usLargeCitiesIcon = (ImageView) findViewById(R.id.UsLargeCitiesChallengeIcon);
		largeCitiesButton = (RelativeLayout) findViewById(R.id.ButtonMasterLargeCitysUS);
		largeCitiesButton.setOnClickListener(this);
		

		famousPlacesIcon = (ImageView) findViewById(R.id.FamousPlacesChallengeIcon);
		famousPlacesButton = (RelativeLayout) findViewById(R.id.ButtonMasterFamousPlaces);
		famousPlacesButton.setOnClickListener(this);
		
		mountainsIcon = (ImageView) findViewById(R.id.MountainsChallengeIcon);
		mountainsButton = (RelativeLayout) findViewById(R.id.ButtonMasterMountais);
		mountainsButton.setOnClickListener(this);
		
		challengeBackground = (MenuBackgroundView) findViewById(R.id.select_challengecapitals_background);
		
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Runs last because setLevel recolors the titles and refreshIcons needs every icon view
        // bound above.
        setLevel(selectedLevel = GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameMode.PINPOINT));
	}

	@Override
	protected void onResume() {
        // Reloading on each resume picks up any change in what loadChallengeIconResource returns,
        // for example after coming back from a game.
        refreshIcons();
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Releases the background's tiles when the screen stops being visible, before the base
		// class stops.
		challengeBackground.recycleTiles();
	  super.onStop();
	}

	/**
	 * Sign-in results need no handling on this screen, so both callbacks are left empty.
	 */
	@Override
	protected void signInFailed() {

	}

	@Override
	protected void signInSuccess() {

	}

    @Override
    public void refreshView() {
        refreshIcons();
        super.refreshView();
    }

    /**
     * Maps a tapped level title to 0, 1 or 2. These numbers go straight into setLevel's switch, so
     * they must equal the easy, medium and hard constants there for the titles to recolor. Any
     * other view leaves level at -1 and returns early, so nothing is saved or refreshed.
     */
    public void selectLevel(View view){
        int level = -1;
        if(easyLevelTitle.equals(view)){
            level = 0;
        } else if (mediumLevelTitle.equals(view)){
            level = 1;
        } else if (hardLevelTitle.equals(view)){
            level = 2;
        }
        if(level == -1){
            return;
        }
        setLevel(level);
    }

	/**
	 * Shows stats for the six capital challenges at the current level; together with
	 * showOtherStats it covers the same nine keys the icons use.
	 */
	public void showCapitalStats(View v){
        showChallengeStats(Arrays.asList("europe_capital", "northamerica_state_capital", "americas_capital", "asia_capital",
                "oceania_capital", "africa_capital"),selectedLevel);
	}

    /**
     * Covers the three challenges that are not capitals, at the current level.
     */
    public void showOtherStats(View v){
        showChallengeStats(Arrays.asList("northamerica_largecity", "global_famousspot", "global_mountain"),selectedLevel);
    }

	@Override
	public void viewAllLeaderBoards(View v) {
		super.viewAllLeaderBoards(v);
	}

	@Override
	public void showPopUpMenu(View v) {
		super.showPopUpMenu(v);
	}

}
