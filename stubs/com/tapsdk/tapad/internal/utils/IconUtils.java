// Stand-in for the TapTap ad SDK's IconUtils (host: the TapTap ad SDK).
package com.tapsdk.tapad.internal.utils;

import android.content.Context;

public class IconUtils {
    /** The application's icon, 0 when it has none. */
    public static int getAppIconResId(Context context) {
        return context.getApplicationInfo().icon;
    }
}
