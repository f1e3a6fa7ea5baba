package com.elvibex.office.viewer.allfilereader.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.elvibex.office.viewer.allfilereader.Model.RecentOpenClassObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Records the tools the user opens, for the recent screen.
 */
public class Utility {

    /**
     * Puts the tool first in the recent list kept in default shared preferences under
     * KEY_RECENT_OPENS_LIST, dropping its older entry, so each tool appears once, newest first.
     */
    public static void addToRecent(Context context, String tag, String name) {
        Gson gson = new Gson();
        ArrayList<RecentOpenClassObject> recentOpens = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(Globals.KeysAndExtensions.KEY_RECENT_OPENS_LIST, null), new TypeToken<ArrayList<RecentOpenClassObject>>() {
        }.getType());
        if (recentOpens == null) {
            recentOpens = new ArrayList<>();
        }
        for (int i = recentOpens.size() - 1; i >= 0; i--) {
            if (tag.equals(recentOpens.get(i).getTag())) {
                recentOpens.remove(i);
            }
        }
        recentOpens.add(0, new RecentOpenClassObject(tag, name));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Globals.KeysAndExtensions.KEY_RECENT_OPENS_LIST, gson.toJson(recentOpens)).apply();
    }
}
