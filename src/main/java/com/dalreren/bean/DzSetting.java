/*
 * Writes a map of request params as strings into a private preferences file, and reads an int
 * bitmask back from that file's setting entry.
 */
package com.dalreren.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The request's public params, kept in SharedPreferences "dz_setting"; its "setting" word holds the modes.
 */
public class DzSetting {
    private static final String PREFS_NAME = "dz_setting";

    public static void setRequestPubParams(Context context, Map params) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Each key and value goes through String.valueOf, so a null value is stored as the text
        // null; keys already in the file are overwritten and other keys are kept.
        for (Object key : params.keySet()) {
            editor.putString(String.valueOf(key), String.valueOf(params.get(key)));
        }
        editor.apply();
    }

    public static int getSetting(Context context, int mask) {
        String setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("setting", "0");
        // A missing setting reads as 0 and so gives 0 for any mask, while non-numeric text makes
        // parseInt throw. Example: a setting of 2048 gives 2048 for mask 2048 and 0 for mask 1.
        return Integer.parseInt(setting) & mask;
    }
}
