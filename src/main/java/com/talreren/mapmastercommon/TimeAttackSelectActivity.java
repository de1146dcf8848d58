/*
 * Screen where the player picks a time attack difficulty and one of ten map categories, then
 * launches the game screen for that pair. The chosen level is read from GlobalGameUtils storage
 * for the TIMEATTACK mode and written back there. Every level change recolors the three level
 * titles and reloads all ten category icons for that level. A tap on a category button shakes it
 * and starts TimeAttackGamePlayActivity for a result; when that result reports a finished game,
 * either a review dialog or a full-screen ad follows. The same category strings drive icon
 * loading, game launch and the two stats views.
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

public class TimeAttackSelectActivity extends BaseAdActivity implements View.OnClickListener{

    private MenuBackgroundView backgroundView;
    /**
     * Each button here pairs with the icon at the same place in the next list. onCreate binds both
     * from the layout, and only the buttons get this activity as click listener.
     */
    private RelativeLayout europeCountryButton, asiaCountryButton, usStateButton, africaCountryButton,
        americasCountryButton, oceaniaCountryButton, riversButton, lakesButton, rangesButton, islandsButton;
    private ImageView europeCountryIcon, asiaCountryIcon, usStateIcon, americasCountryIcon, africaCountryIcon,
        oceaniaCountryIcon, riversIcon, lakesIcon, rangesIcon, islandsIcon;
    /**
     * Loaded once in onCreate and shared by all ten category buttons.
     */
    private Animation shakeAnimation;
    private TextView easyLevelTitle, mediumLevelTitle, hardLevelTitle;
    // 0 = easy, 1 = medium, 2 = hard
    private int selectedLevel = 0;

    /**
     * Each icon is fetched with the same category string that onClick sends to the game, so the
     * icon and the launched game always name the same category. This runs after every level
     * change, on resume and on refreshView.
     */
    private void updateLevelIcons(){
        europeCountryIcon.setImageResource(loadChallengeIconResource("europe_country", selectedLevel));
        asiaCountryIcon.setImageResource(loadChallengeIconResource("asia_country", selectedLevel));
        usStateIcon.setImageResource(loadChallengeIconResource("us_state", selectedLevel));
        americasCountryIcon.setImageResource(loadChallengeIconResource("americas_country", selectedLevel));
        africaCountryIcon.setImageResource(loadChallengeIconResource("africa_country", selectedLevel));
        oceaniaCountryIcon.setImageResource(loadChallengeIconResource("oceania_country", selectedLevel));
        riversIcon.setImageResource(loadChallengeIconResource("river", selectedLevel));
        lakesIcon.setImageResource(loadChallengeIconResource("lake", selectedLevel));
        rangesIcon.setImageResource(loadChallengeIconResource("range", selectedLevel));
        islandsIcon.setImageResource(loadChallengeIconResource("island", selectedLevel));
    }

    /**
     * Only the three GlobalGameUtils level constants change the field. The chosen title takes its
     * level color and the other two turn white. Any other value leaves the field and title colors
     * as they were, yet the save and icon refresh below still run with the current level.
     */
    private void setSelectedLevel(int selectedLevel){
        if (selectedLevel == GlobalGameUtils.LEVEL_EASY){
            this.selectedLevel = GlobalGameUtils.LEVEL_EASY;
            easyLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_easy_color));
            mediumLevelTitle.setTextColor(Color.WHITE);
            hardLevelTitle.setTextColor(Color.WHITE);
        }
        else if (selectedLevel == GlobalGameUtils.LEVEL_MEDIUM){
            this.selectedLevel = GlobalGameUtils.LEVEL_MEDIUM;
            easyLevelTitle.setTextColor(Color.WHITE);
            mediumLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_medium_color));
            hardLevelTitle.setTextColor(Color.WHITE);
        }
        else if (selectedLevel == GlobalGameUtils.LEVEL_HARD){
            this.selectedLevel = GlobalGameUtils.LEVEL_HARD;
            easyLevelTitle.setTextColor(Color.WHITE);
            mediumLevelTitle.setTextColor(Color.WHITE);
            hardLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_hard_color));
        }
        // Saving on every call, including the first one from onCreate, keeps the stored TIMEATTACK
        // level equal to the one shown.
        GlobalGameUtils.saveSelectedLevel(GlobalGameUtils.GameMode.TIMEATTACK, this.selectedLevel);
        updateLevelIcons();
    }

    @Override
    public void backNavPressed(View view){
        super.backNavPressed(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check if timeattack menu has returned after the game
        if (requestCode == START_GAME_REQUEST_CODE) {
            if (resultCode == GAME_FINISHED_RESPONSE_CODE) {
                if (GlobalGameUtils.shouldShowReviewDialog()){
                    showReviewDialog();
                }
                else{
                    showFullScreenAdd();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        GlobalGameUtils.playClickSound();

        String selectedGameType = "";

        // The game type strings here must match those used in updateLevelIcons and in the
        // showChallengeStats lists, since they name the same categories.
        if (v.equals(europeCountryButton)) {
            europeCountryButton.startAnimation(shakeAnimation);
            selectedGameType = "europe_country";
        } else if (v.equals(asiaCountryButton)) {
            asiaCountryButton.startAnimation(shakeAnimation);
            selectedGameType = "asia_country";
        } else if (v.equals(usStateButton)) {
            usStateButton.startAnimation(shakeAnimation);
            selectedGameType = "us_state";
        } else if (v.equals(africaCountryButton)) {
            africaCountryButton.startAnimation(shakeAnimation);
            selectedGameType = "africa_country";
        } else if (v.equals(americasCountryButton)) {
            americasCountryButton.startAnimation(shakeAnimation);
            selectedGameType = "americas_country";
        } else if (v.equals(oceaniaCountryButton)) {
            oceaniaCountryButton.startAnimation(shakeAnimation);
            selectedGameType = "oceania_country";
        } else if (v.equals(riversButton)) {
            riversButton.startAnimation(shakeAnimation);
            selectedGameType = "river";
        } else if (v.equals(lakesButton)) {
            lakesButton.startAnimation(shakeAnimation);
            selectedGameType = "lake";
        } else if (v.equals(rangesButton)) {
            rangesButton.startAnimation(shakeAnimation);
            selectedGameType = "range";
        } else if (v.equals(islandsButton)) {
            islandsButton.startAnimation(shakeAnimation);
            selectedGameType = "island";
        }

        // Level and category travel in a nested Bundle under the game_setup extra key. The level
        // is whatever is selected at tap time, for example the hard level after tapping the hard
        // title.
        Bundle selectedGameBundle = new Bundle();
        selectedGameBundle.putInt("selected_level", selectedLevel);
        selectedGameBundle.putString("selected_game", selectedGameType);
        Intent timeAttackGamePlay = new Intent(this, TimeAttackGamePlayActivity.class);

        timeAttackGamePlay.putExtra("com.talreren.mapmastercommon.game_setup", selectedGameBundle);
        // request code checked in onActivityResult
        startActivityForResult(timeAttackGamePlay, START_GAME_REQUEST_CODE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timeattackselectlayout);

        // The full-screen ad is loaded here, once per creation; onActivityResult later calls
        // showFullScreenAdd after a finished game.
        tryAutoSignIn();
        loadFullScreenAdd();

        easyLevelTitle = findViewById(R.id.timeattack_easy_level_title);
        // setSelectedLevel at the end of onCreate recolors all three titles, so this color is
        // replaced whenever the stored level is not easy.
        easyLevelTitle.setTextColor(ContextCompat.getColor(this, R.color.mapmaster_level_easy_color));
        mediumLevelTitle = findViewById(R.id.timeattack_medium_level_title);
        hardLevelTitle = findViewById(R.id.timeattack_hard_level_title);

        europeCountryIcon = findViewById(R.id.ButtonTimeAttackEuropeCountryIcon);
        europeCountryButton = findViewById(R.id.ButtonTimeAttackEuropeCountry);
        europeCountryButton.setOnClickListener(this);

        asiaCountryIcon = findViewById(R.id.ButtonTimeAttackAsiaCountryIcon);
        asiaCountryButton = findViewById(R.id.ButtonTimeAttackAsiaCountry);
        asiaCountryButton.setOnClickListener(this);

        usStateIcon = findViewById(R.id.ButtonTimeAttackUSStateIcon);
        usStateButton = findViewById(R.id.ButtonTimeAttackUSState);
        usStateButton.setOnClickListener(this);

        americasCountryIcon = findViewById(R.id.ButtonTimeAttackAmericasCountryIcon);
        americasCountryButton = findViewById(R.id.ButtonTimeAttackAmericasCountry);
        americasCountryButton.setOnClickListener(this);

        africaCountryIcon = findViewById(R.id.ButtonTimeAttackAfricaCoutryIcon);
        africaCountryButton = findViewById(R.id.ButtonTimeAttackAfricaCoutry);
        africaCountryButton.setOnClickListener(this);

        oceaniaCountryIcon = findViewById(R.id.ButtonTimeAttackOceaniaCountryIcon);
        oceaniaCountryButton = findViewById(R.id.ButtonTimeAttackOceaniaCountry);
        oceaniaCountryButton.setOnClickListener(this);

        riversIcon = findViewById(R.id.ButtonTimeAttackRiversIcon);
        riversButton = findViewById(R.id.ButtonTimeAttackRivers);
        riversButton.setOnClickListener(this);

        lakesIcon = findViewById(R.id.ButtonTimeAttackLakesIcon);
        lakesButton = findViewById(R.id.ButtonTimeAttackLakes);
        lakesButton.setOnClickListener(this);

        rangesIcon = findViewById(R.id.ButtonTimeAttackRangesIcon);
        rangesButton = findViewById(R.id.ButtonTimeAttackRanges);
        rangesButton.setOnClickListener(this);

        islandsIcon = findViewById(R.id.ButtonTimeAttackIslandsIcon);
        islandsButton = findViewById(R.id.ButtonTimeAttackIslands);
        islandsButton.setOnClickListener(this);

        backgroundView = findViewById(R.id.select_timeattack_background);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        // setSelectedLevel must come after every title and icon is bound, since it recolors the
        // titles and sets all ten icons.
        selectedLevel = GlobalGameUtils.loadSelectedLevel(GlobalGameUtils.GameMode.TIMEATTACK);
        setSelectedLevel(selectedLevel);
    }

    @Override
    protected void onResume() {
        // Icons are rebuilt each time the screen returns to the foreground, for example after a
        // game, so they follow what loadChallengeIconResource returns at that moment.
        updateLevelIcons();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The background's tiles are recycled each time the screen stops being visible.
        backgroundView.recycleTiles();
        super.onStop();
    }

    @Override
    public void refreshView() {
        updateLevelIcons();
        super.refreshView();
    }

    @Override
    protected void signInFailed() {

    }

    @Override
    protected void signInSuccess() {

    }

    /**
     * Maps the tapped title to 0, 1 or 2, matching the level numbering on the field. A view that
     * is none of the three titles returns early, so nothing is saved or redrawn.
     */
    public void selectLevel(View view){
        int level = 0;

        if (easyLevelTitle.equals(view)) {
            level = 0;
        } else if (mediumLevelTitle.equals(view)) {
            level = 1;
        } else if (hardLevelTitle.equals(view)) {
            level = 2;
        } else{
            return;
        }

        setSelectedLevel(level);
    }

    @Override
    public void showPopUpMenu(View view) {
        super.showPopUpMenu(view);
    }

    public void showTimeAttackCountriesStateStats(View view) {
        // The six region categories, shown at the current level.
        showChallengeStats(Arrays.asList("europe_country", "asia_country", "us_state", "americas_country",
                "africa_country", "oceania_country"), selectedLevel);
    }

    public void showTimeAttackLandmarksStats(View view) {
        // The four landmark categories, shown at the current level.
        showChallengeStats(Arrays.asList("river", "lake", "range", "island"), selectedLevel);
    }

    @Override
    public void viewAllLeaderBoards(View view) {
        super.viewAllLeaderBoards(view);
    }
}
