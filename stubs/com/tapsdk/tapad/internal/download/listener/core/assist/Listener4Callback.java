// Stand-in for the TapTap ad SDK's Listener4Callback (host: the ad SDK's APK downloader).
package com.tapsdk.tapad.internal.download.listener.core.assist;

public class Listener4Callback {
    public static class Listener4Model {
    }
}
