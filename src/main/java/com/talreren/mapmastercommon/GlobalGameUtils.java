/*
 * Keeps process-wide game settings and scores in static fields backed by one private
 * SharedPreferences store, and serves them through static getters and setters. onCreate opens the
 * store, copies the sound and unit flags into static fields, and loads four sound effects into a
 * SoundPool. Every static helper that reads prefs or sounds therefore needs onCreate to have run
 * first. Scores are kept per challenge prefix and level under keys built as prefix plus a suffix
 * plus the level number. Each write uses commit(), which saves to disk before returning. The class
 * also acts as a SpotGeneratorProvider, handing out one shared generator that it creates on first
 * use.
 */
package com.talreren.mapmastercommon;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.annotation.Keep;

import com.talreren.mapmastercommon.utils.SpotGenerator;
import com.talreren.mapmasterfree.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Stores global data / preferences.
 *
 */
@Keep
public class GlobalGameUtils extends Application implements SpotGeneratorProvider {
	
	/**
	 * Only whether this key exists matters: isFirstTimeStartup checks contains(), so the stored
	 * value is never read.
	 */
	private final static String FIRST_STARTUP_PREFS_KEY = "is_first_startup_v37";

	// Shared prefs
	private static final String GLOBAL_PREFS = "globalprefs";	
	/**
	 * Saved copy of playSound; onCreate reads it back with a default of true.
	 */
	private static final String SOUND_PREFS_KEY = "sound_enabled";
	/**
	 * Saved copy of selectedUnitKm; onCreate reads it back with a default of true (kilometres).
	 */
	private static final String UNIT_PREFS_KEY = "selected_unit";
	public static final String LEVEL_KEY = "selected_level";

	/**
	 * Legacy flag read only by migrateOldPrefs; when it is true, the full-version features are
	 * unlocked.
	 */
	private static final String ADS_REMOVED = "ads_removed";

	public static final String GAME_KEY = "selected_game";
	public static final String GAME_KEY_SPOTS = "selected_game_spots";
	public static final String GAME_SETUP_EXTRA = "com.talreren.mapmastercommon.game_setup";

	public static final String WEBVIEW_EXTRA = "com.talreren.mapmastercommon.web_viewer_data";
	public static final String MULTIPLAYER_GAME_SETUP_EXTRA = "com.talreren.mapmastercommon.multiplayer_game_setup";
	public static final String MULTIPLAYER_GAME_TYPE = "com.talreren.mapmastercommon.multiplayer_game_setup_game_type";
	
	public static final String WEBVIEW_URL = "url";
	public static final String WEBVIEW_ONLINE_CHECK = "onlinecheck";
	private static final String LANGUAGE_CODE_PREFS_KEY = "language_code";
	public static final String DEFAULT_LANGUAGE_CODE = "en";
	public static final String SPANISH_LANGUAGE_CODE = "es";
	public static final String GERMAN_LANGUAGE_CODE = "de";
	public static final String SWEDISH_LANGUAGE_CODE = "sv";
	public static final String FRENCH_LANGUAGE_CODE = "fr";
	public static final String THAI_LANGUAGE_CODE = "th";

	/**
	 * This order sets the order of getInGameLanguageNames, so name i in that array belongs to code
	 * i here.
	 */
	public static final String[] SUPPORTED_LANGUAGE_CODES = new String[] { 
		DEFAULT_LANGUAGE_CODE,
		GERMAN_LANGUAGE_CODE,
		SPANISH_LANGUAGE_CODE,
		FRENCH_LANGUAGE_CODE,
		SWEDISH_LANGUAGE_CODE,
		THAI_LANGUAGE_CODE
      };
	
	/**
	 * Empty, so no code is removed from the fallback list and no name gets the " (BETA)" suffix.
	 */
	public static final String[] BETA_LANGUAGE_CODES = new String[] { };

	public static final int ZOOMLEVEL_MAX_FULL_VERSION = 6;
	public static final int ZOOMLEVEL_MIN = 2;

	public static final int LEVEL_EASY = 0;
	public static final int LEVEL_MEDIUM = 1;
	public static final int LEVEL_HARD = 2;
	
	public static final String MAP_TYPE_PHYSICAL = "z";
	public static final String MAP_TYPE_POLITICAL = "p";
	private static final String MAP_TYPE_PREFS_KEY = "map_type";

	private final static String FULL_VERSION_FEATURES_UNLOCKED = "full_version_features_unlocked";
	
	public static enum GameMode {
		PINPOINT,
		TIMEATTACK
	}

	public static enum PinType {
		DEFAULT,
		PUSHPIN
	}

	private static final String PIN_TYPE_PREFS_KEY = "pin_type";
	private static final String PIN_TYPE_IMAGE_DEFAULT_PIN = "mm_pin_";
	private static final String PIN_TYPE_IMAGE_PUSH_PIN = "mm_pin_push_";

	/**
	 * Set only in onCreate; every preference helper dereferences it without a null check.
	 */
	private static SharedPreferences prefs; 
	// Sound is enabled by default
	private static boolean playSound = true;
	// Should default unit(km, U.S. miles) be used
	private static boolean selectedUnitKm = true;

	private static String packageName;
	private static boolean isFullVersion;
	private static boolean inAppReviewEnabled = true;
	/**
	 * Number of finished games, counted only by shouldShowReviewDialog while review is enabled.
	 */
	private static final String FINISHED_GAMES_COUNTER = "finished_games_counter";

	/**
	 * Sample IDs returned by SoundPool.load in onCreate and passed to play().
	 */
	private static int soundClick;
	private static int soundHit;
	private static int soundMiss;
	private static int soundGameOver;
	private static SoundPool sounds;

	/**
	 * Either injected through setSpotGenerator or created lazily by getSpotGenerator.
	 */
	private static SpotGenerator spotGenerator;

	public static void changePinType() {
		PinType pinType = getPinType();
		
		// Only two values exist, so this swaps them: DEFAULT becomes PUSHPIN and PUSHPIN becomes
		// DEFAULT.
		PinType newPinType = PinType.DEFAULT.equals(pinType) ? PinType.PUSHPIN : PinType.DEFAULT;
		
		Editor editor = prefs.edit();
		editor.putString(PIN_TYPE_PREFS_KEY, newPinType.name());
		editor.commit();

	}
	
	public static void clearScores(List<String> prefixList, int level) {
		Editor editor = prefs.edit();
		for (String prefix : prefixList) {
			// For prefix "x" and level 1 this removes "x_score1", "x_hits1", "x_maxhits1" and
			// "x_master1"; all prefixes share one commit.
			editor.remove(prefix + "_score" + level);			
			editor.remove(prefix + "_hits" + level);
			editor.remove(prefix + "_maxhits" + level);
			editor.remove(prefix + "_master" + level);
		}
		editor.commit();
	}
	
	/**
	 * Whole kilometres or miles, truncated toward zero, e.g. 5500 m gives "5 km" or, in miles,
	 * 5.5/1.609344 = 3.4, shown as "3 miles"; anything under 1000 m reads as "0 km".
	 */
	public static String createDistanceString(int distanceInMeters) {
		if (getSelectedUnitKm()) {
			// Integer division truncates, so 999 m gives "0 km".
			return (distanceInMeters / 1000) + " km";
		}
		else {
			// 1.609344 is kilometres per mile; the int cast drops the fraction.
			return ((int) (distanceInMeters / 1000f / 1.609344f)) + " miles";
		}
	}
	
	public static String getAppPackageName() {
		return packageName;
	}

	/**
	 * Returns the fallback language code.
	 * It's either the app locale code if it's supported or the default language code.
	 */
	private static String getFallBackLanguageCode() {
		String appLocalLanguage = Locale.getDefault().getLanguage();
		// Copied into a LinkedList because a fixed-size list from Arrays.asList cannot have
		// elements removed.
		List<String> availableSupportedLanguages = new LinkedList<String>(Arrays.asList(SUPPORTED_LANGUAGE_CODES));
		availableSupportedLanguages.removeAll(Arrays.asList(BETA_LANGUAGE_CODES));
		
		// A device language of "sv" gives "sv"; any code not in the list, such as "it", gives
		// "en".
		return availableSupportedLanguages.contains(appLocalLanguage) ? appLocalLanguage : DEFAULT_LANGUAGE_CODE;
		
	}
	
	public static String getInGameLanguageCode() {
		// A stored choice wins; until one is saved, the fallback follows the current device locale
		// on every call.
		return prefs.getString(LANGUAGE_CODE_PREFS_KEY, getFallBackLanguageCode());
	}
	
	public static String getInGameLanguageName(String code) {
		String result;
		
		if (code.equals(SWEDISH_LANGUAGE_CODE)) {
			result = "SVENSKA";
		}
		else if (code.equals(GERMAN_LANGUAGE_CODE)) {
			result =  "DEUTSCH";
		}
		else if (code.equals(SPANISH_LANGUAGE_CODE)) {
			result =  "ESPAÑOL";
		}
		else if (code.equals(FRENCH_LANGUAGE_CODE)) {
			result =  "FRANÇAIS";
		}
		else if (code.equals(THAI_LANGUAGE_CODE)) {
			result = "ภาษาไทย";
		}
		else {
			result = "ENGLISH";
		}

		if (Arrays.asList(BETA_LANGUAGE_CODES).contains(code)) {
			result += " (BETA)";
		}
		
		return result;
	}
	
	public static String[] getInGameLanguageNames() {
		String[] result = new String[SUPPORTED_LANGUAGE_CODES.length];
		for (int i=0; i<SUPPORTED_LANGUAGE_CODES.length; i++) {
			result[i] = getInGameLanguageName(SUPPORTED_LANGUAGE_CODES[i]);
		}
		
		return result;	
	}

	public static String getMapType() {
		return prefs.getString(MAP_TYPE_PREFS_KEY, MAP_TYPE_PHYSICAL);
	}

	/**
	 * Returns the full-version limit whatever isFullVersion says.
	 */
	public static int getMaxZoomLevel() {
			return ZOOMLEVEL_MAX_FULL_VERSION;
	}

	public static PinType getPinType() {
		// valueOf throws IllegalArgumentException if the stored string is not a PinType name;
		// changePinType only ever stores name().
		return PinType.valueOf(prefs.getString(PIN_TYPE_PREFS_KEY, PinType.DEFAULT.name()));
	}

	public static boolean getSelectedUnitKm() {
		return selectedUnitKm;
	}
	
	public static boolean getSoundEnabled() {
		return playSound;
	}

	public static boolean isChallangeMastered(String prefix, int level) {
		return prefs.getBoolean(prefix + "_master" + level, false);
	}
	
	public static boolean isFirstTimeStartup() {
		return !prefs.contains(FIRST_STARTUP_PREFS_KEY);
	}
	
	public static boolean isFullVersionFeaturesLocked() {
		// Features are unlocked either by the build flag or by the persisted unlock preference.
		if (isFullVersion) {
			return false;
		}
		return !prefs.getBoolean(FULL_VERSION_FEATURES_UNLOCKED, false);
	}

	public static boolean isInAppReviewEnabled() {
		return inAppReviewEnabled;
	}
	
	public static int loadHits(String prefix, int level) {
		return prefs.getInt(prefix + "_hits" + level, 0);
	}

	public static String loadHitsString(String prefix, int level) {
		// For example "7 of 10"; missing keys read as 0, giving "0 of 0".
		return loadHits(prefix, level) + " of " + prefs.getInt(prefix + "_maxhits" + level, 0);
	}

	public static String loadPinTypeImageName() {
		PinType pinType = getPinType();
		return PinType.PUSHPIN.equals(pinType) ? PIN_TYPE_IMAGE_PUSH_PIN : PIN_TYPE_IMAGE_DEFAULT_PIN;
	}

	public static int loadScore(String prefix, int level) {
		return prefs.getInt(prefix + "_score" + level, 0);
	}
	
	public static String loadScoreString(String prefix, int level) {
		return loadScore(prefix, level) + "";
	}

	public static int loadSelectedLevel(GameMode gameMode) {
		// The key is the enum name, such as "PINPOINT", so each mode keeps its own level, starting
		// at easy.
		return prefs.getInt(gameMode.name(), LEVEL_EASY);
	}

	public static void migrateOldPrefs() {
		if (prefs.getBoolean(ADS_REMOVED, false)) {
			unlockFullVersionFeatures();
		}
	}

	public static void playClickSound() {
		if (playSound) {
			// Arguments are sample ID, left and right volume, priority 1, loop 0 (play once) and
			// normal rate 1.0.
			sounds.play(soundClick, 1.0f, 1.0f, 1, 0, 1.0f);		
		}
	}
	
	public static void playGameOverSound() {
		if (playSound) {
			sounds.play(soundGameOver, 1.0f, 1.0f, 1, 0, 1.0f);		
		}
	}
	
	public static void playHitSound() {
		if (playSound) {
			sounds.play(soundHit, 1.0f, 1.0f, 1, 0, 1.0f);		
		}
	}
	
	public static void playMissSound() {
		if (playSound) {
			sounds.play(soundMiss, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	/**
	 * The pool is released whether sound is enabled or not.
	 */
	public final static void release() {
		// After release the pool can no longer play, so later play*Sound calls produce no sound.
		sounds.release();
	}

	public static void saveChallangeMastered(String prefix, int level) {
		Editor editor = prefs.edit();
		editor.putBoolean(prefix + "_master" + level, true);
		editor.commit();
	}

	public static boolean saveScore(String prefix, int level, int score, int hits, int newMax) {
		int lastScore = loadScore(prefix, level);
		// Only a strictly higher score is saved. An equal score, such as 500 against 500, keeps
		// the old hits and max and returns false.
		if (lastScore < score) {
			Editor editor = prefs.edit();
			editor.putInt(prefix + "_score" + level, score);
			editor.putInt(prefix + "_hits" + level, hits);
			editor.putInt(prefix + "_maxhits" + level, newMax);
			editor.commit();
			return true;
		}
		return false;
	}

	public static void saveSelectedLevel(GameMode gameMode, int level) {
		Editor editor = prefs.edit();
		editor.putInt(gameMode.name(), level);
		editor.commit();
	}

	public static void setAppPackageName(String value) {
		packageName = value;
	}

	public static void setFirstTimeStartup() {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_STARTUP_PREFS_KEY, true);
		editor.commit();
	}
	
	protected static void setInAppReviewEnabled(boolean value) {
		inAppReviewEnabled = value;
	}
	
	public static void setInGameLanguageCode(String code) {
		Editor editor = prefs.edit();
		editor.putString(LANGUAGE_CODE_PREFS_KEY, code);
		editor.commit();		
	}

	protected static void setIsFullVersion(boolean value) {
		isFullVersion = value;
	}
	
	public static void setSpotGenerator(SpotGenerator value) {
		spotGenerator = value;
	}
	
	public static boolean shouldShowReviewDialog() {

		if (!inAppReviewEnabled) {
			return false;
		}

		// Each call while enabled counts one finished game. The prompt fires on every tenth call:
		// 9 gives false, 10 gives true.
		Editor editor = prefs.edit();
		// 10, 20, 30, ...
		int finishedGames = prefs.getInt(FINISHED_GAMES_COUNTER, 0) + 1;

		editor.putInt(FINISHED_GAMES_COUNTER, finishedGames);
		editor.commit();
		
		return finishedGames % 10 == 0;
	}

	public static String switchMapType() {
		String mapType = getMapType();
		// Any value other than physical, including an unexpected stored string, switches to
		// physical.
		String newMapType = MAP_TYPE_PHYSICAL.equals(mapType) ? MAP_TYPE_POLITICAL : MAP_TYPE_PHYSICAL;
		
		Editor editor = prefs.edit();
		editor.putString(MAP_TYPE_PREFS_KEY, newMapType);
		editor.commit();
		
		return newMapType;
	}

	public static boolean toogleSoundEnabled() {
		// The in-memory flag changes first, and play*Sound reads it at once; the commit only
		// persists it.
		playSound = !playSound;

		Editor editor = prefs.edit();
		editor.putBoolean(SOUND_PREFS_KEY, playSound);
		editor.commit();
		
		return playSound;
	}

	public static boolean toogleUnitKm() {
		selectedUnitKm = !selectedUnitKm;
		
		Editor editor = prefs.edit();
		editor.putBoolean(UNIT_PREFS_KEY, selectedUnitKm);
		editor.commit();
		
		return selectedUnitKm;
	}

	public static void unlockFullVersionFeatures() {
		Editor editor = prefs.edit();
		editor.putBoolean(FULL_VERSION_FEATURES_UNLOCKED, true);
		editor.commit();
	}

	@Override
	public SpotGenerator getSpotGenerator() {
		// Created on first request and then reused; a generator passed to setSpotGenerator
		// beforehand is returned instead.
		if (spotGenerator == null) {
			spotGenerator = new SpotGenerator();
		}
		
		return spotGenerator;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Must come before the reads below and before migrateOldPrefs, which all go through prefs.
		prefs = getSharedPreferences(GLOBAL_PREFS, Context.MODE_PRIVATE);
		playSound = prefs.getBoolean(SOUND_PREFS_KEY, true);
		selectedUnitKm = prefs.getBoolean(UNIT_PREFS_KEY, true);

		// At most five streams play at once; a source quality of 0 is the default.
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundClick = sounds.load(this, R.raw.button_clicked, 1);
		soundGameOver = sounds.load(this, R.raw.game_over, 1);
		soundHit = sounds.load(this, R.raw.hit, 1);
		soundMiss = sounds.load(this, R.raw.miss, 1);
		
		try {
			// Any exception from migration is ignored, so application start continues.
			migrateOldPrefs();
		}
		catch(Exception e) {
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
