/*
 * The main menu: buttons for each game mode screen, achievements and sign-in, an upgrade banner
 * driven by purchase state, a sign-in dialog on first startup and a dialog of external links plus
 * an about box. onCreate wires the seven menu buttons to onClick, hides the banner when full
 * features are already unlocked, and either shows the sign-in dialog or tries an automatic
 * sign-in. The billing callbacks inherited from BillingActivity move the banner: a failed query, a
 * failed purchase or no purchase shows it while features are locked. A found or completed purchase
 * unlocks features and hides it, and a setup failure hides it. Sign-in callbacks swap the sign-in
 * and achievements buttons, and dialogs are kept in fields so onDestroy can dismiss any still
 * showing.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.talreren.mapmastercommon.views.MenuBackgroundView;
import com.talreren.mapmasterfree.R;

import ui.MapListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class GameStartActivity extends BillingActivity implements View.OnClickListener {
    /**
     * Also acts as a guard: showMoreDialog builds a dialog only while this is null, and both ways
     * of closing it set it back to null.
     */
    private AlertDialog moreDialog;
    private AlertDialog aboutDialog;
    private AlertDialog signInDialog;

    private RelativeLayout buttonStartTimeAttack;
    private RelativeLayout buttonStartPinPointGame;
    private RelativeLayout buttonStartMultiplayerGame;
    private RelativeLayout buttonStudyMode;
    private RelativeLayout buttonAchievements;
    private RelativeLayout buttonSignIn;
    private RelativeLayout buttonFlags;
    /**
     * Null-checked by the banner helpers and billing callbacks before its visibility is changed.
     */
    private RelativeLayout upgradeBanner;

    private MenuBackgroundView menuBackgroundView;

    private Animation anim;

    /**
     * Rows are in the order the item listener in showMoreDialog expects: positions 0 to 2 open
     * links and position 3 opens the about dialog. Each icon is stored as the decimal string of
     * its drawable id, under the same keys later passed to MapListAdapter.
     */
    private ArrayList<HashMap<String, String>> createMoreOptionsList() {
        HashMap<String, String> map;
        ArrayList<HashMap<String, String>> moreOptionsList = new ArrayList<HashMap<String, String>>();

        map = new HashMap<String, String>();
        map.put("more_options_icon", String.valueOf(R.drawable.ic_action_good));
        map.put("more_options_text", getString(R.string.more_rate_text));
        moreOptionsList.add(map);

        map = new HashMap<String, String>();
        map.put("more_options_icon", String.valueOf(R.drawable.ic_action_social_share));
        map.put("more_options_text", getString(R.string.like_on_facebook));
        moreOptionsList.add(map);

        map = new HashMap<String, String>();
        map.put("more_options_icon", String.valueOf(R.drawable.ic_action_important));
        map.put("more_options_text", getString(R.string.more_from_talreren_text));
        moreOptionsList.add(map);

        map = new HashMap<String, String>();
        map.put("more_options_icon", String.valueOf(R.drawable.ic_action_about));
        map.put("more_options_text", getString(R.string.about_title));
        moreOptionsList.add(map);

        return moreOptionsList;
    }

    /**
     * A new dialog is built on each call and is not cancelable, so only its OK button closes it;
     * the field lets onDestroy dismiss it.
     */
    private void showAboutDialog() {
        aboutDialog = new AlertDialog(this, R.style.mapmaster_dialog_theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };

        aboutDialog.setCustomTitle(createDialogTitle(getString(R.string.about_title)));
        aboutDialog.setView(createDialogTextNoneCentered(getString(R.string.about_text)));
        aboutDialog.setCancelable(false);

        aboutDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        aboutDialog.show();
    }

    /**
     * Not cancelable, so the player must pick a button. Both buttons call setFirstTimeStartup
     * first; the sign-in button then starts sign-in, while the other does nothing more.
     */
    private void showSignInDialog(final String message) {
        signInDialog = new AlertDialog(this, R.style.mapmaster_dialog_theme) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };

        signInDialog.setCustomTitle(createDialogTitleWithImage(getString(R.string.sign_in), R.drawable.mm_sign_in_game_services));

        signInDialog.setView(createDialogTextNoneCentered(message));
        signInDialog.setCancelable(false);

        signInDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.sign_in), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                GlobalGameUtils.setFirstTimeStartup();
                startSignIn();
            }
        });

        signInDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.not_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                GlobalGameUtils.setFirstTimeStartup();
            }
        });

        signInDialog.show();
    }

    /**
     * Only ever shows the banner, and only while full features are locked; hiding is left to
     * unlockFullVersion and iabSetupFailed.
     */
    private void showUpgradeBanner() {
        if (GlobalGameUtils.isFullVersionFeaturesLocked() && upgradeBanner != null) {
            upgradeBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by inventoryQueryFoundPurchase and purchaseOK: features are unlocked before the
     * banner is hidden.
     */
    private void unlockFullVersion() {
        GlobalGameUtils.unlockFullVersionFeatures();

        if (upgradeBanner != null) {
            upgradeBanner.setVisibility(View.GONE);
        }
    }

    /**
     * A setup failure hides the banner even when features are locked, unlike a failed inventory
     * query, which shows it.
     */
    @Override
    protected void iabSetupFailed() {
        if (upgradeBanner != null) {
            upgradeBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void inventoryQueryFailed() {
        showUpgradeBanner();
    }

    @Override
    protected void inventoryQueryFoundPurchase() {
        unlockFullVersion();
    }

    @Override
    protected void noPurchaseFound() {
        showUpgradeBanner();
    }

    @Override
    public void onClick(View v) {
        GlobalGameUtils.playClickSound();

        // Stays null for achievements and sign-in, which act in place; only the navigating buttons
        // start an activity, and none of them asks for a result.
        Intent newActivity = null;

        if (v.equals(buttonStartMultiplayerGame)) {
            buttonStartMultiplayerGame.startAnimation(anim);
            newActivity = new Intent(this, MultiplayerSetupStartActivity.class);
        } else if (v.equals(buttonStartTimeAttack)) {
            buttonStartTimeAttack.startAnimation(anim);
            newActivity = new Intent(this, TimeAttackSelectActivity.class);
        } else if (v.equals(buttonStudyMode)) {
            buttonStudyMode.startAnimation(anim);
            newActivity = new Intent(this, StudyModeActivity.class);
        } else if (v.equals(buttonStartPinPointGame)) {
            buttonStartPinPointGame.startAnimation(anim);
            newActivity = new Intent(this, PinPointSelectsActivity.class);
        } else if (v.equals(buttonAchievements)) {
            buttonAchievements.startAnimation(anim);
            viewAchievements();
        } else if (v.equals(buttonFlags)) {
            buttonFlags.startAnimation(anim);
            newActivity = new Intent(this, FlagsSelectActivity.class);
        } else if (v.equals(buttonSignIn)) {
            buttonSignIn.startAnimation(anim);
            startSignIn();
        }

        if (newActivity != null) {
            startActivity(newActivity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamestartlayout);
        enableSignOut();

        buttonStartPinPointGame = (RelativeLayout) findViewById(R.id.button_start_pinpoint_game);
        buttonStartPinPointGame.setOnClickListener(this);

        buttonStartTimeAttack = (RelativeLayout) findViewById(R.id.button_start_time_attack_game);
        buttonStartTimeAttack.setOnClickListener(this);

        buttonStartMultiplayerGame = (RelativeLayout) findViewById(R.id.button_start_multiplayer_game);
        buttonStartMultiplayerGame.setOnClickListener(this);

        buttonStudyMode = (RelativeLayout) findViewById(R.id.button_start_study_mode);
        buttonStudyMode.setOnClickListener(this);

        buttonAchievements = (RelativeLayout) findViewById(R.id.button_achievements);
        buttonAchievements.setOnClickListener(this);

        buttonSignIn = (RelativeLayout) findViewById(R.id.button_sign_in);
        buttonSignIn.setOnClickListener(this);

        buttonFlags = (RelativeLayout) findViewById(R.id.button_flags);
        buttonFlags.setOnClickListener(this);

        upgradeBanner = (RelativeLayout) findViewById(R.id.upgrade_banner_layout);

        menuBackgroundView = (MenuBackgroundView) findViewById(R.id.game_start_background);

        anim = AnimationUtils.loadAnimation(this, R.anim.shake);

        // Hidden up front when already unlocked; the billing callbacks adjust it later.
        if (!GlobalGameUtils.isFullVersionFeaturesLocked()) {
            upgradeBanner.setVisibility(View.GONE);
        }

        // On first startup the explanation dialog replaces the automatic sign-in; tryAutoSignIn
        // runs only on later starts.
        if (GlobalGameUtils.isFirstTimeStartup()) {
            showSignInDialog(getString(R.string.google_game_info_dialog_text));
        } else {
            tryAutoSignIn();
        }
    }

    @Override
    protected void onDestroy() {
        // Any dialog still showing is dismissed before the activity is destroyed, so no dialog
        // window outlives it; moreDialog may already be null if it was closed.
        if (signInDialog != null && signInDialog.isShowing()) {
            signInDialog.dismiss();
        }

        if (aboutDialog != null && aboutDialog.isShowing()) {
            aboutDialog.dismiss();
        }

        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Background tiles are released each time the screen stops.
        menuBackgroundView.recycleTiles();
        super.onStop();
    }

    /**
     * The banner comes back (if features are still locked) and the billing error text is shown as
     * a short toast.
     */
    @Override
    protected void purchaseFailed(String errMsg) {
        showUpgradeBanner();
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void purchaseOK() {
        unlockFullVersion();
    }

    /**
     * Builds and shows a dialog only when none is held, so taps while it is open do nothing.
     */
    public void showMoreDialog(View view) {
        if (moreDialog == null) {
            moreDialog = new AlertDialog(this, R.style.mapmaster_dialog_theme) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                }
            };

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout moreOptionsLayout = (LinearLayout) inflater.inflate(R.layout.defaultlistlayout, null);
            ListView listViewMoreOptions = (ListView) moreOptionsLayout.findViewById(R.id.default_list_layout);
            ArrayList<HashMap<String, String>> moreOptions = createMoreOptionsList();

            MapListAdapter moreOptionssAdapter = new MapListAdapter(this, moreOptions,
                    R.layout.listitemmoreoption, new String[]{"more_options_icon",
                    "more_options_text"}, new int[]{R.id.more_options_icon,
                    R.id.more_options_text});

            listViewMoreOptions.setDividerHeight(1);
            listViewMoreOptions.setAdapter(moreOptionssAdapter);

            listViewMoreOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent newActIntent = null;

                    // Positions 0 to 2 each open a fixed URI through an ACTION_VIEW intent via
                    // starActivityFromIntent; position 3 opens the about dialog instead.
                    if (position == 0) {
                        newActIntent = new Intent(Intent.ACTION_VIEW);
                        newActIntent.setData(Uri.parse("market://details?id=com.example.geoquiz"));
                        starActivityFromIntent(newActIntent);
                    } else if (position == 1) {
                        newActIntent = new Intent(Intent.ACTION_VIEW);
                        newActIntent.setData(Uri.parse("http://social.example/geoquiz"));
                        starActivityFromIntent(newActIntent);
                    } else if (position == 2) {
                        newActIntent = new Intent(Intent.ACTION_VIEW);
                        newActIntent.setData(Uri.parse("market://search?q=pub:examplestudio"));
                        starActivityFromIntent(newActIntent);
                    } else if (position == 3) {
                        showAboutDialog();
                    }

                    // After any item the menu closes and the field is cleared, so the next call
                    // builds a fresh dialog; the about dialog is separate and stays open.
                    if (moreDialog != null && moreDialog.isShowing()) {
                        moreDialog.dismiss();
                        moreDialog = null;
                    }
                }
            });

            // Not cancelable, so it closes only through an item or the Back button, and both clear
            // moreDialog; closing it any other way would leave the field set and block reopening.
            moreDialog.setCancelable(false);
            moreDialog.setView(moreOptionsLayout);

            moreDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.back), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (moreDialog != null && moreDialog.isShowing()) {
                        moreDialog.dismiss();
                        moreDialog = null;
                    }
                }
            });
            moreDialog.show();
        }
    }

    @Override
    public void showPopUpMenu(View anchor) {
        super.showPopUpMenu(anchor);
    }

    /**
     * Sign-in and achievements buttons are kept mutually exclusive: only the sign-in button shows
     * after a failure.
     */
    @Override
    public void signInFailed() {
        buttonSignIn.setVisibility(View.VISIBLE);
        buttonAchievements.setVisibility(View.GONE);
    }

    /**
     * The opposite state: after success only the achievements button shows.
     */
    @Override
    public void signInSuccess() {
        buttonSignIn.setVisibility(View.GONE);
        buttonAchievements.setVisibility(View.VISIBLE);
    }

    /**
     * Buttons are switched to the signed-out state before the superclass signs out, matching
     * signInFailed.
     */
    @Override
    public void startSignOut(View view) {
        buttonSignIn.setVisibility(View.VISIBLE);
        buttonAchievements.setVisibility(View.GONE);
        super.startSignOut(view);
    }

    /**
     * The result arrives later through purchaseOK or purchaseFailed.
     */
    public void upgradeMapMaster(View view) {
        startPurchase();
    }
}
