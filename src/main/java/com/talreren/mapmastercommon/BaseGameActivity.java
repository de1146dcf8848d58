/*
 * Shared base screen for the map game. It owns a settings popup window that several handlers open,
 * toggle and close, and a per-language translation table read from assets. It also holds an
 * optional full-screen interstitial ad and helpers that inflate custom dialog title and text
 * views. The popup is the main shared state: the back key, onDestroy and each settings handler
 * dismiss it, so a handler acts on its setting and then closes the menu. getTranslation only
 * returns translated text after loadTranslations has succeeded, and showFullScreenAdd only shows
 * an ad once loadFullScreenAdd has finished loading one.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.talreren.mapmastercommon.views.UnderLinedLinearLayout;
import com.talreren.mapmasterfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGameActivity extends FragmentActivity  {

	/**
	 * Set only by enableSignOut and never cleared; the popup shows its sign-out row only when this
	 * flag and gameServiceAvailabe are both true.
	 */
	private boolean enableSignOut = false;
	/**
	 * Keys are the untranslated names. The map is emptied at the start of each loadTranslations
	 * call, so an English or failed load leaves it empty.
	 */
	private Map<String, String> translations = new HashMap<String, String>();

	/**
	 * Returns true only when a showing popup was actually closed, which lets onKeyDown consume the
	 * back key in that case alone.
	 */
	protected boolean dismissPopupMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the view itself is ignored.
	 */
	public void dismissPopupMenu(View view) {
		dismissPopupMenu();
	}
	
	// Maps a challenge name to the image prefix of its region.
	private String getRegionImagePrefix(String regionName) {
		// Names outside these groups pass through unchanged, so "quiz" gives "mm_quiz", while
		// "us_state" gives "mm_northamerica".
		if ("europe_capital".equals(regionName) || "europe_country".equals(regionName) || "flags_europe_country".equals(regionName)) {
			regionName = "europe";
		} else if ("asia_capital".equals(regionName) || "asia_country".equals(regionName) || "flags_asia_country".equals(regionName)) {
			regionName = "asia";
		} else if ("northamerica_state_capital".equals(regionName) ||"us_state".equals(regionName) || "flags_us_states".equals(regionName)) {
			regionName = "northamerica";
		} else if ("americas_capital".equals(regionName) || "americas_country".equals(regionName) || "flags_americas_country".equals(regionName)) {
			regionName = "americas";
		} else if ("africa_capital".equals(regionName) || "africa_country".equals(regionName) || "flags_africa_country".equals(regionName)) {
			regionName = "africa";
		} else if ("oceania_capital".equals(regionName) || "oceania_country".equals(regionName) || "flags_oceania_country".equals(regionName)) {
			regionName = "oceania";
		} else if ("flags_world".equals(regionName)) {
			regionName = "world";
		}
		return "mm_" + regionName;
	}
	
	/**
	 * Finishes this screen, so a back-arrow view acts like leaving the activity.
	 */
	public void backNavPressed(View view) {
		finish();
	}
	
	/**
	 * Inflates a fresh, parentless layout on every call, so each dialog gets its own view; the
	 * text keeps whatever gravity the layout declares.
	 */
	protected View createDialogText(String text) {
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogtextcontent, null);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_text_content_text);
		textView.setText(text);
		return layout;
	}
	
	/**
	 * Reuses createDialogText and only changes the gravity to TOP, so long text starts at the top
	 * of its area.
	 */
	protected View createDialogTextNoneCentered(String text) {
		RelativeLayout layout = (RelativeLayout) createDialogText(text);
		TextView textView = layout.findViewById(R.id.dialog_text_content_text);
		textView.setGravity(Gravity.TOP);
		return layout;
	}
	
	protected View createDialogTitle(String title) {
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogtitleonlylayout, null);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_title_only_title);
		textView.setText(title);
		return layout;
	}
	
	/**
	 * Same inflate-and-fill pattern as createDialogTitle, plus an image taken from the given
	 * drawable resource id.
	 */
	protected View createDialogTitleWithImage(String title, int imageResourceId) {
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogtitlewithimagelayout, null);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_title_and_image_title);
		ImageView image = (ImageView) layout.findViewById(R.id.dialog_title_and_image_image);
		textView.setText(title);
		image.setImageResource(imageResourceId);
		return layout;
	}
	
	/**
	 * Title plus explanation header; selectLanguage uses it as the custom title of its dialog.
	 */
	protected View createDialogTitleWithText(String title, String text) {
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogtitlewithtextcontent, null);
		TextView titleTextView = (TextView) layout.findViewById(R.id.dialog_title_with_text_title);
		TextView textTextView = (TextView) layout.findViewById(R.id.dialog_title_with_text_text);
		titleTextView.setText(title);
		textTextView.setText(text);
		return layout;
	}
	
	/**
	 * Has no visible effect until gameServiceAvailabe also returns true when the settings popup is
	 * built.
	 */
	public void enableSignOut() {
		enableSignOut = true;
	}
	
	/**
	 * Always false here; GameServicesActivity overrides it with a signed-in check, and the
	 * settings popup reads it.
	 */
	protected boolean gameServiceAvailabe() {
		return false;
	}
	
	/**
	 * Casts the Application, so the app's Application class must implement SpotGeneratorProvider
	 * or this throws ClassCastException.
	 */
	protected SpotGenerator getSpotGenerator() {
		return ((SpotGeneratorProvider) getApplication()).getSpotGenerator();
	}
	
	/**
	 * Falls back to the input itself, so with English or after a failed load every name is shown
	 * as given; with no entry, "Chad" returns "Chad".
	 */
	public String getTranslation(String untranslated) {
		String translation = translations.get(untranslated);
		return (translation == null) ? untranslated : translation;
	}
	
	/**
	 * Empty hook that the language dialog's OK button calls; subclasses may override it.
	 */
	public void languageChanged() {
		
	}
	
	/**
	 * Builds "<prefix>_<level>" plus "_m" when mastered, so "asia_country" at level 3, mastered,
	 * gives "mm_asia_3_m". A name with no matching drawable yields 0 and falls back to mm_unknown.
	 */
	protected int loadChallengeIconResource(String regionName, int challengeLevel) {
		String suffix = GlobalGameUtils.isChallangeMastered(regionName, challengeLevel) ? "_m" : "";
		int resId = loadImageResource(getRegionImagePrefix(regionName) + "_" + challengeLevel + suffix);
		return (resId == 0) ? R.drawable.mm_unknown : resId;
	}
	
	/**
	 * Loads only while full-version features are locked. The loaded ad is kept in interstitial for
	 * showFullScreenAdd, and a failed load clears it so nothing is shown.
	 */
	public void loadFullScreenAdd() {
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
			InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
				new AdRequest.Builder().build(),
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd ad) {
							interstitial = ad;
						}
						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
							interstitial = null;
						}
					});
		}
	}
	
	/**
	 * Looks up a drawable by name in the app package; getIdentifier returns 0 when none exists,
	 * and callers must handle that.
	 */
	protected int loadImageResource(String imageName) {
		return getResources().getIdentifier(imageName, "drawable", GlobalGameUtils.getAppPackageName());
	}
	
	// Reads "key:translation" lines from the asset file of the selected language.
	public boolean loadTranslations() {
		String inGameLanguage = GlobalGameUtils.getInGameLanguageCode();
		// Cleared first so entries from a previous language never survive a switch, including a
		// switch to English.
		translations.clear();		
		// English uses names as they are, so no file is read and false is returned.
		if (!"en".equals(inGameLanguage)) {
			// The reader, and the asset stream under it, is closed on success and on a read error.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(inGameLanguage + ".txt"), "UTF-8"))) {
			    String mLine;
			    while ((mLine = reader.readLine()) != null) {
			    	// A limit of 2 splits only at the first colon: "a:b:c" gives key "a" and value
			    	// "b:c". A line without a colon yields one element and is skipped.
			    	String[] split = mLine.split(":", 2);
			    	if (split.length >= 2) {
			    		// A repeated key keeps the value from its last line.
			    		translations.put(split[0], split[1]);
			    	}
			    }
				// True only after the whole file has been read.
				return true;
			} catch (IOException e) {
				// A missing file or a read error leaves no partial table, so lookups fall back to
				// the raw names.
				translations.clear();
			}
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys control the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	protected void onDestroy() {
		// Closing the popup before teardown keeps its window from outliving the activity.
		dismissPopupMenu();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open settings popup and is consumed there; only with no popup does
		// it reach the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (dismissPopupMenu()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onPinSelected(View view) {
		// Each settings handler changes the stored preference and closes the popup; the radio
		// buttons are set from the stored values the next time the popup opens.
		GlobalGameUtils.changePinType();
		dismissPopupMenu();
	}
	
	public void onSoundSelected(View view) {
		GlobalGameUtils.toogleSoundEnabled();
		dismissPopupMenu();
	}
	
	public void onUnitSelected(View view) {
		GlobalGameUtils.toogleUnitKm();
		dismissPopupMenu();
	}
	
	public void refreshView() {
		
	}
	
	public void selectLanguage(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.mapmaster_dialog_theme);
		final View dialogView = createDialogTitleWithText("Language for places", "Places in the game like countries, capital etc. will be shown in the selected language");
		builder.setCustomTitle(dialogView);
		// The language is saved as soon as a row is tapped, not on OK, which is why Cancel has to
		// restore originalCode.
		final List<String> codes = Arrays.asList(GlobalGameUtils.SUPPORTED_LANGUAGE_CODES);
		final String originalCode = GlobalGameUtils.getInGameLanguageCode();
		// indexOf returns -1 for a code not in the list, and the dialog then starts with no row
		// checked.
		int currentSelection = codes.indexOf(originalCode);
		builder.setSingleChoiceItems(GlobalGameUtils.getInGameLanguageNames(), currentSelection, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped row indexes SUPPORTED_LANGUAGE_CODES, so the names array must list
				// languages in the same order as the codes.
				GlobalGameUtils.setInGameLanguageCode(GlobalGameUtils.SUPPORTED_LANGUAGE_CODES[which]);
			}
		});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	           @Override
			public void onClick(DialogInterface dialog, int id) {
	    	   // OK keeps the choice that was already saved and lets the subclass react through
	    	   // languageChanged.
	    	   languageChanged();
	           dialog.cancel();
			}
	       });
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
	           @Override
			public void onClick(DialogInterface dialog, int id) {
	        	   GlobalGameUtils.setInGameLanguageCode(originalCode);
		           dialog.cancel();
		 		}
		 });
		Dialog dialog = builder.create();
		// Outside touches and the back key are ignored so the user must choose OK or Cancel, the
		// only paths that finalise or revert the choice.
		dialog.setCanceledOnTouchOutside(false);	
		dialog.setCancelable(false);
		dialog.show();
		// The settings popup is closed behind the newly shown dialog.
		dismissPopupMenu();
	}
	
	/**
	 * Shows an ad only if one finished loading. The dismiss callback drops it, so
	 * loadFullScreenAdd must run again before another ad can be shown.
	 */
	public void showFullScreenAdd() {
		if (GlobalGameUtils.isFullVersionFeaturesLocked()) {
			if (interstitial != null) {
				interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						interstitial = null;
					}
				});
				interstitial.show(this);
			}
		}
	}
	
	public void showHowToPlay(View view) {
		// Opens the bundled instructions page in WebViewer, passing the URL inside a Bundle under
		// the same extra key that viewMoreSpotInfo uses.
		Intent i = new Intent(getApplicationContext(), WebViewer.class);
		Bundle extras = new Bundle();
		extras.putString("url", "file:///android_asset/instructions.html");
		i.putExtra("com.talreren.mapmastercommon.web_viewer_data", extras);
		starActivityFromIntent(i);
		dismissPopupMenu();
	}
	
	/**
	 * One popup at a time; a new window replaces it on each open, and it may still refer to a
	 * window that was already dismissed.
	 */
	private PopupWindow popupWindow;
	
	private void showSettingsPopup(View view, boolean isInGame) {
		
		// A second tap while the popup is showing acts as a toggle: it closes the popup without
		// rebuilding it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
	    }
		
		// The activity's own inflater, so the popup's android:onClick handlers find this screen.
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupView = layoutInflater.inflate(R.layout.gamesettingslayout, null);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// One button in each radio group is checked to match the stored setting.
		RadioButton unitButton = popupView.findViewById(GlobalGameUtils.getSelectedUnitKm() ? R.id.radioButtonKm : R.id.radioButtonMiles);
		unitButton.setChecked(true);
		
		RadioButton soundButton = popupView.findViewById(GlobalGameUtils.getSoundEnabled() ? R.id.radioButtonSoundOn : R.id.radioButtonSoundOff);
		soundButton.setChecked(true);
		
		// The pin choice only applies in a game, so the minimal menu hides its whole row.
		if (isInGame) {
			RadioButton pinButton = popupView.findViewById(GlobalGameUtils.PinType.DEFAULT.equals(GlobalGameUtils.getPinType()) ? R.id.radioButtonPinDefault : R.id.radioButtonPinPush);
			pinButton.setChecked(true);			
		} else {
			final UnderLinedLinearLayout pinLayout = (UnderLinedLinearLayout) popupView.findViewById(R.id.settings_pin_layout);
			pinLayout.setVisibility(View.GONE);		
		}
		
		TextView textView = popupView.findViewById(R.id.textViewsLanguageSelected);
		textView.setText(GlobalGameUtils.getInGameLanguageName(GlobalGameUtils.getInGameLanguageCode()));
		
		// The sign-out row needs both an available games session and a prior enableSignOut call.
		if (this.gameServiceAvailabe() && this.enableSignOut) {
			popupView.findViewById(R.id.settings_sign_out_layout).setVisibility(View.VISIBLE);
		} else {
			popupView.findViewById(R.id.settings_sign_out_layout).setVisibility(View.GONE);
		}
		
		popupWindow.setAnimationStyle(R.style.mapmaster_dialog_animation);
		// An x offset equal to the anchor's width puts the popup's left edge at the anchor's right
		// edge, just below it.
		popupWindow.showAsDropDown(view, view.getWidth(), 0);
	}
	
	public void showPopUpMenu(View view) {
		showSettingsPopup(view, true);				
	}
	
	public void showPopUpMenuMinimum(View view) {
		showSettingsPopup(view, false);				
	}
	
	/**
	 * Shows a short toast instead of crashing when no app can handle the intent.
	 */
	protected void starActivityFromIntent(Intent intent) {
		try{
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(BaseGameActivity.this, R.string.intent_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void viewMoreSpotInfo(Spot spot) {
		// Null spots are ignored. With a helper the page title becomes "<name>, <helper>", so name
		// "Paris" with helper "France" gives "Paris, France".
		if (spot != null) {
			Intent intent = new Intent(this, WebViewer.class);
			Bundle extras = new Bundle();
			String suffix;
			if (spot.isIncludeHelper()) {
				suffix = "http://en.m.wikipedia.org/wiki/" + spot.getName() + ", " + spot.getHelper(); 
			} else {
				suffix = "http://en.m.wikipedia.org/wiki/" + spot.getName();
			}
			extras.putString("url", Uri.parse(suffix).toString());
			extras.putBoolean("onlinecheck", true);
			intent.putExtra("com.talreren.mapmastercommon.web_viewer_data", extras);
			startActivity(intent);
		}
	}
	
	/**
	 * Set by loadFullScreenAdd's callback, and cleared on a load failure or after the ad is
	 * dismissed.
	 */
	private InterstitialAd interstitial;
	
	protected final static int GAME_FINISHED_RESPONSE_CODE = 75;
	protected final static int START_GAME_REQUEST_CODE = 76;
	
}
