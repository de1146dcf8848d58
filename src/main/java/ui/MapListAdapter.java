package ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds rows of string maps to a row layout: texts to TextViews and, for ImageViews, a drawable
 * id given as text.
 */
public class MapListAdapter extends SimpleAdapter {

	@SuppressWarnings("unchecked")
	public MapListAdapter(Context context, List data, int resource, String[] from, int[] to) {
		// The raw list is cast unchecked, so its rows must be Map<String, ?>, as
		// showChallengeStats builds them.
		super(context, (List<? extends Map<String, ?>>) data, resource, from, to);
	}
}
