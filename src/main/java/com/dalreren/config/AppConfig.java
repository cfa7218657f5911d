/*
 * Reads the app_config preferences file, which the host writes; this class never writes to it.
 */
package com.dalreren.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The host's settings, which it writes in SharedPreferences "app_config": pay_url, task_low_delay, task_empty_delay.
 */
public class AppConfig {
    private final SharedPreferences preferences;

    public AppConfig(Context context) {
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        // A missing key returns null, so a caller that concatenates the result gets the text null,
        // for example nullwebpay.
        return preferences.getString(key, null);
    }

    public Map getAppSetting() {
        return preferences.getAll();
    }
}
