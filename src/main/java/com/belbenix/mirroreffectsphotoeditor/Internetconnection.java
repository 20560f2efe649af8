/*
 * Tells callers whether the device has a usable network, so they can skip network work while
 * offline.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Internetconnection {

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
