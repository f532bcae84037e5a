// Stand-in for the TapTap ad SDK's EndCause (host: the ad SDK's APK downloader).
package com.tapsdk.tapad.internal.download.core.cause;

public enum EndCause {
    COMPLETED,
    ERROR
}
