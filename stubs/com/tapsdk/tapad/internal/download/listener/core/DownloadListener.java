// Stand-in for the TapTap ad SDK's DownloadListener (host: the ad SDK's APK downloader): what it tells of a task.
package com.tapsdk.tapad.internal.download.listener.core;

import com.tapsdk.tapad.internal.download.DownloadSpeed;
import com.tapsdk.tapad.internal.download.DownloadTask;
import com.tapsdk.tapad.internal.download.core.breakpoint.BreakpointInfo;
import com.tapsdk.tapad.internal.download.core.breakpoint.BreakpointRecord;
import com.tapsdk.tapad.internal.download.core.cause.EndCause;
import com.tapsdk.tapad.internal.download.listener.core.assist.Listener4Callback;

import java.util.List;
import java.util.Map;

public abstract class DownloadListener {
    public abstract void taskStart(DownloadTask task);

    public abstract void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields);

    public abstract void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields);

    public abstract void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4Callback.Listener4Model model);

    public abstract void fetchStart(DownloadTask task, int blockIndex, BreakpointRecord info, DownloadSpeed blockSpeed);

    public abstract void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes, DownloadSpeed blockSpeed);

    public abstract void progress(DownloadTask task, long currentOffset, DownloadSpeed taskSpeed);

    public abstract void taskEnd(DownloadTask task, EndCause cause, Exception realCause, DownloadSpeed taskSpeed);
}
