/*
 * Turns a language code into the localized name of a game-played event, read from string
 * resources, or null when the code has no event.
 */
package com.talreren.mapmastercommon.utils;

import android.content.Context;

import com.talreren.mapmasterfree.R;

public abstract class GamePlayedEvents {
    public static String getGamePlayedEventName(Context context, String language){
        int resource;
        // language must be non-null, since equals is called on it.
        if (language.equals("sv")) {
            resource = R.string.event_sv_game_played;
        } else if (language.equals("de")) {
            resource = R.string.event_de_game_played;
        } else if (language.equals("es")) {
            resource = R.string.event_es_game_played;
        } else if (language.equals("fr")) {
            resource = R.string.event_fr_game_played;
        } else if (language.equals("th")) {
            resource = R.string.event_th_game_played;
        } else {
            // Any other code returns null without touching resources.
            return null;
        }
        return context.getString(resource);
    }
}
