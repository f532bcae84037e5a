// Stand-in for the TapTap SDK's TapLoginHelper (host: the TapTap sign-in service). It holds the
// TapTap account signed in on this device, which only the console's "account" line or a test sets.
package com.taptap.sdk;

public class TapLoginHelper {
    private static Profile deviceAccount;
    private static Profile currentProfile;

    public static void setDeviceAccount(Profile account) {
        deviceAccount = account;
    }

    /** Makes this device's account the current profile; null when none is signed in. */
    public static Profile logIn() {
        currentProfile = deviceAccount;
        return currentProfile;
    }

    public static void logOut() {
        currentProfile = null;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }
}
