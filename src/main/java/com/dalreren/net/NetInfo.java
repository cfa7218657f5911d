/*
 * Looks up the active network through ConnectivityManager on every call and reports its type name,
 * subtype number or subtype name. Each getter has its own fallback when no network is active:
 * none, -1 and an empty name.
 */
package com.dalreren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network's type and subtype, for the detail record.
 */
public class NetInfo {
    private static NetworkInfo activeNetwork(Context context) {
        // Each getter queries again, so three calls in a row can see different networks if the
        // network changes between them.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static String apnType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "none" : info.getTypeName();
    }

    public static int apnSub(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getSubtype();
    }

    public static String apnSubName(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getSubtypeName();
    }
}
