// Stand-in for the TapTap ad SDK's BreakpointInfo (host: the ad SDK's APK downloader): a task's length and how much is done.
package com.tapsdk.tapad.internal.download.core.breakpoint;

public class BreakpointInfo {
    private final long totalLength;
    private final long totalOffset;

    public BreakpointInfo(long totalLength, long totalOffset) {
        this.totalLength = totalLength;
        this.totalOffset = totalOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getTotalOffset() {
        return totalOffset;
    }

    @Override
    public String toString() {
        return "BreakpointInfo{" + totalOffset + "/" + totalLength + "}";
    }
}
