// Stand-in for the TapTap SDK's AntiAddictionUIKit (host: the TapTap anti-addiction service): every
// start passes (500, with the user id), exit answers 1000.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionUIKit {
    private static AntiAddictionUICallback callback;

    public static void setAntiAddictionCallback(AntiAddictionUICallback antiAddictionCallback) {
        callback = antiAddictionCallback;
    }

    public static void startupWithTapTap(Activity activity, String userId) {
        Log.d("AntiAddictionUIKit", "startupWithTapTap " + userId);
        Map<String, Object> extras = new HashMap<>();
        extras.put("userId", userId);
        // Answers at once, before returning, with no verification screen, where the real kit
        // answers only after its own dialogs.
        callback.onCallback(500, extras);
    }

    public static void exit() {
        Log.d("AntiAddictionUIKit", "exit");
        callback.onCallback(1000, new HashMap<String, Object>());
    }

    public static void enterGame() {
        Log.d("AntiAddictionUIKit", "enterGame");
    }

    public static void leaveGame() {
        Log.d("AntiAddictionUIKit", "leaveGame");
    }
}
