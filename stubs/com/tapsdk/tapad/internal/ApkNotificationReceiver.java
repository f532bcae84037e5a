// Stand-in for the TapTap ad SDK's ApkNotificationReceiver (host: the TapTap ad SDK), which the download
// notification's intents name. It logs what it receives.
package com.tapsdk.tapad.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ApkNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ApkNotificationReceiver", intent.getAction() + " " + intent.getExtras());
    }
}
