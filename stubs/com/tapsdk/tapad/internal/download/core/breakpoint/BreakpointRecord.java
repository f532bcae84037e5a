// Stand-in for the TapTap ad SDK's BreakpointRecord (host: the ad SDK's APK downloader).
package com.tapsdk.tapad.internal.download.core.breakpoint;

public class BreakpointRecord {
}
