/*
 * Provides one shared instance of string and UI helpers, which the holder class creates lazily on
 * the first getInstance call. isEmpty is static, while the other methods need that instance.
 * Emptiness checks trim first, snackbars attach to the activity's content view, and the storage
 * helper creates the root output folder on demand.
 */
package com.elvibex.office.viewer.allfilereader.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.Objects;

/**
 * This Class is for checking string null &amp; empty
 */
public class StringUtils {

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        return StringUtils.SingletonHolder.INSTANCE;
    }

    public static boolean isEmpty(CharSequence str) {
        // Input of only spaces, such as "  ", counts as empty, and null returns true.
        return (str == null || str.toString().trim().equals(""));
    }

    public boolean isNotEmpty(CharSequence str) {
        return (str != null && !str.toString().trim().equals(""));
    }

    public void showSnackbar(Activity activity, int message) {
        // A null activity fails here at once instead of later, inside findViewById.
        Objects.requireNonNull(activity);
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public Snackbar getSnackbarwithAction(Activity activity, int message) {
        Objects.requireNonNull(activity);
        return Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
    }

    public String getDefaultStorageLocation() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Globals.AppConstants.MAIN_FOLDER);
        if (!file.exists()) {
            // mkdir creates only the last folder, so if a parent level is absent it returns false;
            // the error is logged and the path is still returned.
            if (!file.mkdir()) {
                Log.e("Error", "Directory could not be created");
            }
        }
        return file.getAbsolutePath() + "/";
    }

    private static class SingletonHolder {
        static final StringUtils INSTANCE = new StringUtils();
    }
}
