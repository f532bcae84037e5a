// Stand-in for the TapTap ad SDK's TapAdSdk (host: the TapTap ad service): keeps the config.
package com.tapsdk.tapad;

import android.content.Context;
import android.util.Log;

public class TapAdSdk {
    static TapAdConfig config;

    public static void init(Context context, TapAdConfig tapAdConfig) {
        config = tapAdConfig;
        Log.d("TapAdSdk", "init " + tapAdConfig);
    }
}
