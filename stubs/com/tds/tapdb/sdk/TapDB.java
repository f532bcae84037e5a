// Stand-in for the TapTap SDK's TapDB analytics (host: the TapDB service): logs each call.
package com.tds.tapdb.sdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Keeps no state between calls, so setUser attaches no user to later trackEvent calls.
 */
public class TapDB {
    public static void setUser(String userId, JSONObject properties) {
        Log.d("TapDB", "setUser " + userId + " " + properties);
    }

    public static void clearUser() {
        Log.d("TapDB", "clearUser");
    }

    public static void setName(String name) {
        Log.d("TapDB", "setName " + name);
    }

    public static void setServer(String server) {
        Log.d("TapDB", "setServer " + server);
    }

    public static void setLevel(int level) {
        Log.d("TapDB", "setLevel " + level);
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        Log.d("TapDB", "trackEvent " + eventName + " " + properties);
    }
}
