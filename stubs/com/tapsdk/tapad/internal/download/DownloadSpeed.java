// Stand-in for the TapTap ad SDK's DownloadSpeed (host: the ad SDK's APK downloader).
package com.tapsdk.tapad.internal.download;

import java.util.Locale;

public class DownloadSpeed {
    private final long bytesPerSecond;

    public DownloadSpeed(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    public long getBytesPerSecond() {
        return bytesPerSecond;
    }

    /** The rate in binary units, e.g. "1.5 MB/s". */
    public String getSpeedText() {
        String[] units = {"B/s", "KB/s", "MB/s", "GB/s"};
        double value = bytesPerSecond;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
