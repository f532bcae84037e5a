// Stand-in for the TapTap SDK's TDSUser (host: the TapTap sign-in service). Login takes the TapTap
// account signed in on this device (TapLoginHelper.setDeviceAccount), or fails when there is none.
package com.tapsdk.bootstrap.account;

import android.app.Activity;
import android.util.Log;

import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.taptap.sdk.TapLoginHelper;

import java.util.Arrays;

public class TDSUser {
    private static TDSUser current;

    public static TDSUser currentUser() {
        return current;
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
        Log.d("TDSUser", "loginWithTapTap " + Arrays.toString(permissions));
        // Answers before returning, with no sign-in screen and the permissions ignored, unlike the
        // real SDK's login, which answers later.
        if (TapLoginHelper.logIn() == null) {
            callback.onFail(new TapError("no TapTap account is signed in on this device"));
            return;
        }
        current = new TDSUser();
        callback.onSuccess(current);
    }

    public static void logOut() {
        Log.d("TDSUser", "logOut");
        current = null;
        TapLoginHelper.logOut();
    }
}
