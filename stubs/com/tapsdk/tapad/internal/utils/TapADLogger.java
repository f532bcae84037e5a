// Stand-in for the TapTap ad SDK's TapADLogger (host: the TapTap ad SDK).
package com.tapsdk.tapad.internal.utils;

import android.util.Log;

public class TapADLogger {
    public static void d(String message) {
        Log.d("TapADLogger", message);
    }
}
