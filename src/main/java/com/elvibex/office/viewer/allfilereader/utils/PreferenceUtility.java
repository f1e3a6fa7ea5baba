package com.elvibex.office.viewer.allfilereader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Extends Activity so MODE_PRIVATE can be used unqualified. All methods are static and need no
 * instance.
 */
public class PreferenceUtility extends Activity {

    /**
     * Set String Preference.
     *
     * @param context Context
     * @param pref_name Preference name.
     * @param pref_key Preference key.
     * @param pref_value Preference value.
     */
    public static void setStringPreference(Context context, String pref_name, String pref_key, String pref_value) {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences appPref = context.getSharedPreferences(pref_name, MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        // A null pref_value removes the key, so a later get returns its default.
        editor.putString(pref_key, pref_value);
        // apply() updates memory at once, so a read right after sees the new value. The disk write
        // happens in the background and reports no failure.
        editor.apply();
    }

    /**
     * Get String Preference.
     *
     * @param context Context
     * @param pref_name Preference name.
     * @param pref_key Preference key.
     * @param default_value Default value.
     * @return String value for provided key.
     */
    public static String getStringPreference(Context context, String pref_name, String pref_key, String default_value) {
        SharedPreferences appPref = context.getSharedPreferences(pref_name, MODE_PRIVATE);
        // default_value is returned when the key is absent. A key stored as another type throws
        // ClassCastException.
        return appPref.getString(pref_key, default_value);
    }

    /**
     * Set Boolean Preference.
     *
     * @param context Context
     * @param pref_name Preference name.
     * @param pref_key Preference key.
     * @param pref_value Preference value.
     */
    public static void setBoolPreference(Context context, String pref_name, String pref_key, boolean pref_value) {
        SharedPreferences appPref = context.getSharedPreferences(pref_name, MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putBoolean(pref_key, pref_value);
        editor.apply();
    }

    /**
     * Get Boolean Preference.
     *
     * @param context Context
     * @param pref_name Preference name.
     * @param pref_key Preference key.
     * @param default_value Default value.
     * @return Boolean value for provided key.
     */
    public static boolean getBoolPreference(Context context, String pref_name, String pref_key, boolean default_value) {
        SharedPreferences appPref = context.getSharedPreferences(pref_name, MODE_PRIVATE);
        return appPref.getBoolean(pref_key, default_value);
    }

    /**
     * Set Integer Preference.
     *
     * @param context Context
     * @param pref_name Preference name.
     * @param pref_key Preference key.
     * @param pref_value Preference value.
     */
    public static void setIntPreference(Context context, String pref_name, String pref_key, int pref_value) {
        SharedPreferences appPref = context.getSharedPreferences(pref_name, MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putInt(pref_key, pref_value);
        editor.apply();
    }

    /**
     * Get Integer Preference.
     *
     * @param context Context
     * @param pref_name Preference name.
     * @param pref_key Preference key.
     * @param default_value Default value.
     * @return Integer value for provided key.
     */
    public static int getIntPreference(Context context, String pref_name, String pref_key, int default_value) {
        SharedPreferences appPref = context.getSharedPreferences(pref_name, MODE_PRIVATE);
        // Same rule as the string getter: a missing key gives default_value, and a non-int stored
        // value throws ClassCastException.
        return appPref.getInt(pref_key, default_value);
    }

    /**
     * Removes all preferences that are stored in app for provided preference name.
     *
     * @param context Context
     * @param prefName Preference name.
     */
    public static void removeAllPreferences(Context context, String prefName) {
        SharedPreferences appPref = context.getSharedPreferences(prefName, MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        // Clears only the file named prefName; other preference files are untouched. Within one
        // editor, the clear is applied before any puts.
        editor.clear();
        editor.apply();
    }

}
