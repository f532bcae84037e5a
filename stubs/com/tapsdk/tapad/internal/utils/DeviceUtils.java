// Stand-in for the TapTap ad SDK's DeviceUtils (host: the TapTap ad SDK). No device here is known to
// break custom notification views, unless a test says so.
package com.tapsdk.tapad.internal.utils;

public class DeviceUtils {
    private static boolean customViewUnsupported;

    public static void setCustomViewUnsupported(boolean unsupported) {
        customViewUnsupported = unsupported;
    }

    public static boolean isCustomViewUnsupported() {
        return customViewUnsupported;
    }

    public static boolean isCustomViewUnsupportedOnApi27() {
        return false;
    }
}
