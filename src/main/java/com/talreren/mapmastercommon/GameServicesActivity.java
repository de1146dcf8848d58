/*
 * Adds games-service sign-in and score reporting on top of the base screen. Sign-in goes through
 * tryAutoSignIn, which silently reuses a previous account that has the needed permissions. It can
 * also go through startSignIn, which falls back to the sign-in screen; that screen's result comes
 * back in onActivityResult. The shared state is signedInAccount, and gameServiceAvailabe gates
 * every achievement, event and leaderboard call on it, as well as the sign-out row in the base
 * popup. Publishing calls are skipped silently when the user is not signed in, while the viewing
 * screens show a sign-in prompt instead.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.talreren.mapmastercommon.utils.GamePlayedEvents;
import com.talreren.mapmastercommon.utils.LeaderboardIds;
import com.talreren.mapmasterfree.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

public abstract class GameServicesActivity extends BaseGameActivity {
		
	/**
	 * Set on successful sign-in by startSignIn, tryAutoSignIn or onActivityResult, and passed to
	 * every games client call.
	 */
	private GoogleSignInAccount signedInAccount;
			
	/**
	 * Runs after signedInAccount is set, so the games client shows its popups centered over this
	 * activity's content view.
	 */
	private void initGameServices() {
		if (gameServiceAvailabe()) {
			Games.getGamesClient(this, signedInAccount).setGravityForPopups(Gravity.CENTER);
			Games.getGamesClient(this, signedInAccount).setViewForPopups(this.findViewById(android.R.id.content));
		}
	}
	
	@Override
	protected boolean gameServiceAvailabe() {
		// Also requires the client's last signed-in account, so the field alone does not keep the
		// services enabled once that account is gone.
		return (signedInAccount != null) && (GoogleSignIn.getLastSignedInAccount(this) != null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Only the sign-in request is handled here; achievement and leaderboard results pass
		// through. A sign-in screen closed without result data gives no result, which fails.
		if (requestCode == REQUEST_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
			// On success the account is stored before initGameServices, which depends on it, and
			// only then is the subclass told.
			if (result != null && result .isSuccess()) {
				signedInAccount = result .getSignInAccount();
				initGameServices();
				signInSuccess();
	        } else {
	            signInFailed();
	        }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Skipped silently when not signed in or when the id is null.
	 */
	protected void publishAchievement(String achievemntIdentifier) {
		if (gameServiceAvailabe() && (achievemntIdentifier != null)) {
			Games.getAchievementsClient(this, signedInAccount).unlock(achievemntIdentifier);
		}
	}
	
	/**
	 * Unlocks each id in turn; nothing is sent when not signed in.
	 */
	protected void publishAchievements(List<String> achievements) {
		if (gameServiceAvailabe()) {
			for (String achievement: achievements) {
				 Games.getAchievementsClient(this, signedInAccount).unlock(achievement);
			}
		}
	}
	
	/**
	 * Increments the played event for the current language by one; a language without an event id
	 * is skipped.
	 */
	protected void publishLanguageEvent() {
		if (gameServiceAvailabe()) {
			String eventId = GamePlayedEvents.getGamePlayedEventName(this, GlobalGameUtils.getInGameLanguageCode());
			if (eventId != null) {
				Games.getEventsClient(this, signedInAccount).increment(eventId, 1);				
			}
		}
	}
	
	/**
	 * The leaderboard is chosen by play mode and difficulty; a combination without an id submits
	 * nothing.
	 */
	protected void publishScoreToLeaderBoard(String playMode, int difficultyLevel, long score) {
		if (gameServiceAvailabe()) {
			String leaderboardId = LeaderboardIds.getLeaderboardId(this, playMode, difficultyLevel);

			if (leaderboardId != null) {
				Games.getLeaderboardsClient(this, signedInAccount).submitScore(leaderboardId, score);
			}
		}
	}
	
	/**
	 * Not cancelable, so the user must choose either Sign In, which calls startSignIn, or Not now.
	 */
	protected void showNeedToSignInDialog() {
		AlertDialog dialog = new AlertDialog(this, R.style.mapmaster_dialog_theme) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			}
		};
		final View dialogTitleView = createDialogTitleWithImage(getString(R.string.sign_in), R.drawable.mm_sign_in_game_services);
		dialog.setCustomTitle(dialogTitleView);	
		
		final View dialogContentView = createDialogTextNoneCentered(getString(R.string.sign_in_required));
		dialog.setView(dialogContentView);

		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.sign_in), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				startSignIn();
				d.dismiss();
			} 
		});		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.not_now), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
			}
		});
		dialog.show();
	}

	protected abstract void signInFailed();
	
	protected abstract void signInSuccess();
	
	/**
	 * Reuses a previous account that already has the needed permissions; otherwise it starts the
	 * sign-in screen, whose result arrives in onActivityResult under REQUEST_SIGN_IN.
	 */
	public void startSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		if (account != null && GoogleSignIn.hasPermissions(account)) {
			signedInAccount = account;
			initGameServices();
			signInSuccess();
		} else {
			final Intent intent = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
			startActivityForResult(intent, REQUEST_SIGN_IN);
		}
	}
	
	/**
	 * Sign-out runs only when the user is signed in, but the popup is closed either way;
	 * signedInAccount is not cleared here.
	 */
	public void startSignOut(View view) {
		if (gameServiceAvailabe()) {
			GoogleSignInClient gsc = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
			gsc.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					// Nothing to do once signed out.
				}
			});
		}
		dismissPopupMenu();
	}
	
	/**
	 * Silent form of startSignIn: with no usable previous account it does nothing and reports no
	 * failure.
	 */
	public void tryAutoSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		if (account != null && GoogleSignIn.hasPermissions(account)) {
			signedInAccount = account;
			initGameServices();
			signInSuccess();
		}
	}
	
	/**
	 * The achievements screen opens only once its intent task succeeds; when the user is not
	 * signed in, the sign-in prompt is shown instead.
	 */
	protected void viewAchievements() {
		if (gameServiceAvailabe()) {
			Games.getAchievementsClient(this, signedInAccount).getAchievementsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
						}
					});
			
		} else {
			showNeedToSignInDialog();
		}
		
	}
	
	
	/**
	 * Same pattern as viewAchievements, for the all-leaderboards screen; it takes a View so it can
	 * serve as a click handler.
	 */
	public void viewAllLeaderBoards(View view) {
		if (gameServiceAvailabe()) {	 
			Games.getLeaderboardsClient(this, signedInAccount).getAllLeaderboardsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							startActivityForResult(intent, REQUEST_ALL_LEADERBOARDS);
						}
					});
		} else {
			showNeedToSignInDialog();
		}
	}
	
	/**
	 * Distinct codes let onActivityResult pick out REQUEST_SIGN_IN; results for the other two are
	 * only passed through.
	 */
	private final static int REQUEST_ACHIEVEMENTS = 76;
	private final static int REQUEST_ALL_LEADERBOARDS = 77;
	private final static int REQUEST_SIGN_IN = 78;
	
}
