/*
 * Builds the two dialogs that the select screens share. One is a rating prompt that opens the
 * app's store page on yes. The other is a list dialog with one score row for each given game key
 * at one level. Both use the mapmaster dialog theme and the inherited createDialogTitle, and
 * neither keeps any state between calls.
 */
package com.talreren.mapmastercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talreren.mapmasterfree.R;

import ui.MapListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the select screens: the review prompt shown after finished games and the stats
 * dialog of their challenges.
 */
public abstract class BaseAdActivity extends GameServicesActivity {

	/**
	 * Asks the player to rate the app; yes opens its store page.
	 */
	protected void showReviewDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.mapmaster_dialog_theme);
		builder.setCustomTitle(createDialogTitle(getString(R.string.more_rate_text)));
		builder.setView(createDialogText("Do you enjoy the game? Please rate it in the store."));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				starActivityFromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GlobalGameUtils.getAppPackageName())));
			}
		});
		// A null listener means the no button only dismisses the dialog.
		builder.setNegativeButton(getString(R.string.no), null);
		builder.show();
	}

	/**
	 * One row a game key: its challenge icon at the level, the best score and its hits.
	 */
	public void showChallengeStats(List<String> gameKeys, int level) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (String gameKey : gameKeys) {
			HashMap<String, String> row = new HashMap<String, String>();
			// The icon goes in as its resource id written as text, because the SimpleAdapter under
			// MapListAdapter binds an ImageView from a drawable id given as a string.
			row.put("gamescore_player_pin", String.valueOf(loadChallengeIconResource(gameKey, level)));
			// Score and hits share one TextView on two lines. An empty gameKeys list still shows
			// the dialog, with an empty list.
			row.put("gamescore_text", getString(R.string.score) + GlobalGameUtils.loadScoreString(gameKey, level) + "\n"
					+ getString(R.string.hits) + GlobalGameUtils.loadHitsString(gameKey, level));
			rows.add(row);
		}
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.defaultlistlayout, null);
		ListView list = (ListView) layout.findViewById(R.id.default_list_layout);
		// The from keys and the to view ids pair up by position: "gamescore_player_pin" fills
		// R.id.gamescore_player_pin and "gamescore_text" fills R.id.gamescore_text.
		list.setAdapter(new MapListAdapter(this, rows, R.layout.listitemgamescore, new String[] { "gamescore_player_pin", "gamescore_text" },
				new int[] { R.id.gamescore_player_pin, R.id.gamescore_text }));

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.mapmaster_dialog_theme);
		builder.setCustomTitle(createDialogTitle("Stats"));
		builder.setView(layout);
		builder.setPositiveButton(getString(R.string.ok), null);
		builder.show();
	}
}
