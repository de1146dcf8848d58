package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmastercommon.GlobalGameUtils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Finds a place's flag among the drawables: "flag_" and the place name in lower case, accents
 * dropped and every other run of characters but letters and digits made one underscore, so
 * "Bosnia and Herzegovina" has flag_bosnia_and_herzegovina.
 */
public abstract class FlagsUtil {

    private static final String FLAG_PREFIX = "flag_";
    // The variant of a flag that carries its place's name, with the name left out.
    private static final String NO_NAME_SUFFIX = "_noname";

    private static String flagName(String placeName) {
        // NFD splits an accented letter into its base letter and a mark, and dropping the marks
        // leaves the base, so "Côte" becomes "Cote".
        String plain = Normalizer.normalize(placeName, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Locale.ROOT keeps lower-casing the same on every device locale. Trimming the end
        // underscores makes "Congo (DRC)" flag_congo_drc rather than flag_congo_drc_.
        return FLAG_PREFIX + plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
    }

    private static int loadDrawable(Context context, String name) {
        // getIdentifier gives 0 when no drawable has this name.
        return context.getResources().getIdentifier(name, "drawable", GlobalGameUtils.getAppPackageName());
    }

    /**
     * The drawable id of the place's flag, 0 when it has none.
     */
    public static int loadFlagResource(Context context, String placeName) {
        if (placeName == null) {
            return 0;
        }
        return loadDrawable(context, flagName(placeName));
    }

    /**
     * As loadFlagResource, but a flag that shows its place's name gives its variant without the
     * name, so the flag does not tell the answer.
     */
    public static int loadFlagResourceRemoveNameOnFlags(Context context, String placeName, boolean nameOnFlag) {
        // A null name falls through to loadFlagResource and gives 0, even when nameOnFlag is set.
        if (placeName != null && nameOnFlag) {
            return loadDrawable(context, flagName(placeName) + NO_NAME_SUFFIX);
        }
        return loadFlagResource(context, placeName);
    }
}
