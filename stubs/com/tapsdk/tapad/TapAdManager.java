// Stand-in for the TapTap ad SDK's TapAdManager (host: the TapTap ad service).
package com.tapsdk.tapad;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TapAdManager {
    private static final TapAdManager instance = new TapAdManager();

    public static TapAdManager get() {
        return instance;
    }

    public TapAdNative createAdNative(Activity activity) {
        return new TapAdNative();
    }

    /**
     * Requests those of the ad SDK's permissions that the game's controller allows (all without
     * one) and that are not granted yet.
     */
    public void requestPermissionIfNecessary(Activity activity) {
        TapAdCustomController controller = TapAdSdk.config == null ? null : TapAdSdk.config.customController;
        List<String> wanted = new ArrayList<>();
        if (controller == null || controller.isCanUsePhoneState()) {
            wanted.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (controller == null || controller.isCanUseLocation()) {
            wanted.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (controller == null || controller.isCanUseWriteExternal()) {
            wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        Log.d("TapAdManager", "requestPermissionIfNecessary " + missing);
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 0);
        }
    }
}
