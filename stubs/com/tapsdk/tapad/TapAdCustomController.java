// Stand-in for the TapTap ad SDK's TapAdCustomController (host: the TapTap ad service): what the game
// lets the ad SDK read.
package com.tapsdk.tapad;

public interface TapAdCustomController {
    boolean isCanUseWifiState();

    boolean alist();

    boolean isCanUseLocation();

    boolean isCanUsePhoneState();

    boolean isCanUseAndroidId();

    boolean isCanUseWriteExternal();
}
