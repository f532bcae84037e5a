// Stand-in for the TapTap SDK's TapBootstrap (host: the TapTap services): keeps the config and logs it.
package com.tapsdk.bootstrap;

import android.app.Activity;
import android.util.Log;

import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    static TapConfig config;

    public static void init(Activity activity, TapConfig tapConfig) {
        config = tapConfig;
        Log.d("TapBootstrap", "init " + tapConfig);
    }
}
