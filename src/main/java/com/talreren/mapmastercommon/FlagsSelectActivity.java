/*
 * A menu screen where the player picks one of seven flag quizzes, each launched in
 * FlagsGamePlayActivity with a setup bundle. onCreate stores each quiz's button and icon view and
 * registers this activity as every button's click listener. onResume and refreshView reload every
 * icon from the challenge data at level 0, so the icons are refreshed each time the screen comes
 * back. onClick maps the tapped button to a pair of game keys, packs them with the fixed level and
 * starts the game for a result. When that game reports it finished, onActivityResult shows either
 * a review prompt or a full-screen ad.
 */
package com.talreren.mapmastercommon;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talreren.mapmastercommon.views.MenuBackgroundView;
import com.talreren.mapmasterfree.R;

import java.util.ArrayList;
import java.util.List;

public class FlagsSelectActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * Level sent with every game launch; it is final and 0, matching the literal 0 that the icon
     * and stats lookups in this class pass.
     */
    private final int selectedLevel = 0;

    /**
     * onClick compares the clicked view against these buttons with equals to decide which quiz to
     * start.
     */
    private RelativeLayout flagEuropeButton;
    private RelativeLayout flagAmericasButton;
    private RelativeLayout flagAfricaButton;
    private RelativeLayout flagAsiaButton;
    private RelativeLayout flagWorldButton;
    private RelativeLayout flagOceaniaButton;
    private RelativeLayout flagUsStatesButton;

    /**
     * Icon views whose images loadFlagIcons replaces on every resume and refresh.
     */
    private ImageView flagEuropeIcon;
    private ImageView flagAmericasIcon;
    private ImageView flagAfricaIcon;
    private ImageView flagAsiaIcon;
    private ImageView flagWorldIcon;
    private ImageView flagOceaniaIcon;
    private ImageView flagUsStatesIcon;

    /**
     * Its tiles are recycled in onStop; it is set in onCreate, so onStop relies on onCreate having
     * run.
     */
    private MenuBackgroundView menuBackground;

    /**
     * Loaded once in onCreate and shared by every button, each playing it when tapped.
     */
    private Animation shakeAnimation;

    @Override
    public void backNavPressed(View view) {
        super.backNavPressed(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the game started in onClick are handled. A review prompt or a full
        // screen ad follows only when that game finished.
        if (requestCode == START_GAME_REQUEST_CODE && resultCode == GAME_FINISHED_RESPONSE_CODE) {
            if (GlobalGameUtils.shouldShowReviewDialog()) {
                showReviewDialog();
            } else {
                showFullScreenAdd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        GlobalGameUtils.playClickSound();
        // Each branch sets both keys: selectedGame is the same key that loadFlagIcons and
        // showFlagsCountriesStateStats use, and selectedGameSpots is a second key that equals
        // selectedGame only for the world quiz. Both stay empty when v matches no button.
        String selectedGame = "";
        String selectedGameSpots = "";

        // Example: tapping the Asia button shakes it and sends selected_game "flags_asia_country"
        // with selected_game_spots "asia_country".
        if (v.equals(flagEuropeButton)) {
            flagEuropeButton.startAnimation(shakeAnimation);
            selectedGame = "flags_europe_country";
            selectedGameSpots = "europe_country";
        } else if (v.equals(flagAmericasButton)) {
            flagAmericasButton.startAnimation(shakeAnimation);
            selectedGame = "flags_americas_country";
            selectedGameSpots = "americas_country";
        } else if (v.equals(flagAsiaButton)) {
            flagAsiaButton.startAnimation(shakeAnimation);
            selectedGame = "flags_asia_country";
            selectedGameSpots = "asia_country";
        } else if (v.equals(flagAfricaButton)) {
            flagAfricaButton.startAnimation(shakeAnimation);
            selectedGame = "flags_africa_country";
            selectedGameSpots = "africa_country";
        } else if (v.equals(flagOceaniaButton)) {
            flagOceaniaButton.startAnimation(shakeAnimation);
            selectedGame = "flags_oceania_country";
            selectedGameSpots = "oceania_country";
        } else if (v.equals(flagWorldButton)) {
            flagWorldButton.startAnimation(shakeAnimation);
            selectedGame = "flags_world";
            selectedGameSpots = "flags_world";
        } else if (v.equals(flagUsStatesButton)) {
            flagUsStatesButton.startAnimation(shakeAnimation);
            selectedGame = "flags_us_states";
            selectedGameSpots = "us_state";
        }

        // The three values are nested in one bundle under a single extra key, so the game screen
        // has to read that extra first and then the keys inside it.
        Bundle bundle = new Bundle();

        bundle.putInt("selected_level", selectedLevel);
        bundle.putString("selected_game", selectedGame);
        bundle.putString("selected_game_spots", selectedGameSpots);
        Intent flags_game_intent = new Intent(this, FlagsGamePlayActivity.class);
        flags_game_intent.putExtra("com.talreren.mapmastercommon.game_setup", bundle);
        // Started for a result with START_GAME_REQUEST_CODE so onActivityResult can recognise the
        // return from this launch.
        startActivityForResult(flags_game_intent, START_GAME_REQUEST_CODE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flagsselectlayout);
        // The full-screen ad is requested at creation, ahead of the showFullScreenAdd call that
        // follows a finished game.
        super.loadFullScreenAdd();

        flagEuropeIcon = findViewById(R.id.ButtonFlagsEuropeCountryIcon);
        flagEuropeButton = findViewById(R.id.ButtonFlagsEuropeCountry);
        flagEuropeButton.setOnClickListener(this);

        flagAsiaIcon = findViewById(R.id.ButtonFlagsAsiaCountryIcon);
        flagAsiaButton = findViewById(R.id.ButtonFlagsAsiaCountry);
        flagAsiaButton.setOnClickListener(this);

        flagWorldIcon = findViewById(R.id.ButtonFlagsWorldIcon);
        flagWorldButton = findViewById(R.id.ButtonFlagsWorld);
        flagWorldButton.setOnClickListener(this);

        flagAmericasIcon = findViewById(R.id.ButtonFlagsAmericasCountryIcon);
        flagAmericasButton = findViewById(R.id.ButtonFlagsAmericasCountry);
        flagAmericasButton.setOnClickListener(this);

        flagAfricaIcon = findViewById(R.id.ButtonFlagsAfricaCountryIcon);
        flagAfricaButton = findViewById(R.id.ButtonFlagsAfricaCountry);
        flagAfricaButton.setOnClickListener(this);

        flagOceaniaIcon = findViewById(R.id.ButtonFlagsOceaniaCountryIcon);
        flagOceaniaButton = findViewById(R.id.ButtonFlagsOceaniaCountry);
        flagOceaniaButton.setOnClickListener(this);

        flagUsStatesIcon = findViewById(R.id.ButtonFlagsUsStatesIcon);
        flagUsStatesButton = findViewById(R.id.ButtonFlagsUsStates);
        flagUsStatesButton.setOnClickListener(this);

        menuBackground = findViewById(R.id.select_flags_background);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    protected void onResume() {
        // Icons are reloaded before super.onResume on every resume, including the return from a
        // game.
        loadFlagIcons();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Tiles are recycled before super.onStop while the view is still held.
        menuBackground.recycleTiles();
        super.onStop();
    }

    @Override
    public void refreshView() {
        loadFlagIcons();
        super.refreshView();
    }

    /**
     * Shows stats for all seven flag quizzes, the world quiz first, at level 0; the keys match
     * those onClick sends as selected_game.
     */
    public void showFlagsCountriesStateStats(View view) {
        List<String> gameList = new ArrayList<>();
        gameList.add("flags_world");
        gameList.add("flags_europe_country");
        gameList.add("flags_asia_country");
        gameList.add("flags_americas_country");
        gameList.add("flags_africa_country");
        gameList.add("flags_oceania_country");
        gameList.add("flags_us_states");

        showChallengeStats(gameList, 0);
    }

    @Override
    public void showPopUpMenu(View anchor) {
        super.showPopUpMenu(anchor);
    }

    @Override
    protected void signInFailed() {
        // Sign-in events are not handled here
    }

    @Override
    protected void signInSuccess() {
        // Sign-in events are not handled here
    }

    /**
     * Each icon comes from loadChallengeIconResource for the same key onClick sends and level 0,
     * so a new quiz needs its key here, in onClick and in the stats list.
     */
    private void loadFlagIcons() {
        flagEuropeIcon.setImageResource(loadChallengeIconResource("flags_europe_country", 0));

        flagAsiaIcon.setImageResource(loadChallengeIconResource("flags_asia_country", 0));

        flagWorldIcon.setImageResource(loadChallengeIconResource("flags_world", 0));

        flagAmericasIcon.setImageResource(loadChallengeIconResource("flags_americas_country", 0));

        flagAfricaIcon.setImageResource(loadChallengeIconResource("flags_africa_country", 0));

        flagOceaniaIcon.setImageResource(loadChallengeIconResource("flags_oceania_country", 0));

        flagUsStatesIcon.setImageResource(loadChallengeIconResource("flags_us_states", 0));
    }
}
