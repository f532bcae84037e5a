// Stand-in for the Cocos Creator engine's Utils (host: the Cocos engine).
package com.cocos.lib;

import android.view.View;

public class Utils {
    /** Hides the navigation bar of the running CocosActivity, on its UI thread. */
    public static void hideVirtualButton() {
        final android.app.Activity activity = CocosActivity.current;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }
}
