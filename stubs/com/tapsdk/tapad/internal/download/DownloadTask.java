// Stand-in for the TapTap ad SDK's DownloadTask (host: the ad SDK's APK downloader).
package com.tapsdk.tapad.internal.download;

import com.tapsdk.tapad.internal.download.core.breakpoint.BreakpointInfo;

import java.io.File;

public class DownloadTask {
    private final int id;
    private final Object tag;
    private final File file;
    private final BreakpointInfo info;

    public DownloadTask(int id, Object tag, File file, BreakpointInfo info) {
        this.id = id;
        this.tag = tag;
        this.file = file;
        this.info = info;
    }

    public int getId() {
        return id;
    }

    public Object getTag() {
        return tag;
    }

    public File getFile() {
        return file;
    }

    public BreakpointInfo getInfo() {
        return info;
    }
}
