package com.solrodor.finance.util;

import android.content.Context;

/**
 * Each call opens the named file in private mode, readable only by this app.
 */
public class SharePreferenceUtil {

    /**
     * Returns whether the value was written to the file.
     */
    public static boolean saveToSharePreference(Context context, String file, String key, String value) {
        // commit writes at once and reports the result, which apply would not.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns the value, or null when the key was never saved.
     */
    public static String getFromSharePreference(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
