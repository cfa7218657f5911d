/*
 * Writes client_code_ver with apply, which saves in the background and overwrites any earlier
 * value.
 */
package com.dalreren.util;

import android.content.Context;

/**
 * Values the library keeps for itself in SharedPreferences "dz_store".
 */
public class DzStore {
    public static void saveClientCodeVersion(Context context, String version) {
        context.getSharedPreferences("dz_store", Context.MODE_PRIVATE).edit().putString("client_code_ver", version).apply();
    }
}
