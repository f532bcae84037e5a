/*
 * Drives AdDownloadNotification the way the ad SDK's downloader calls it and reads the result from
 * NotificationManager as ScriptConsole.describe text. start runs initNotification, taskStart and
 * infoReady for a fresh task. Tests then report progress and an EndCause and compare the shown
 * texts, flags and intents. tearDown resets the global switches a test may change (custom-view
 * support, the cancelable setting, the RxJava error handler) so they cannot leak into later tests.
 */
package com.tapsdk.tapad.internal.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.cocos.game.ScriptConsole;
import com.tapsdk.tapad.internal.download.DownloadSpeed;
import com.tapsdk.tapad.internal.download.DownloadTask;
import com.tapsdk.tapad.internal.download.core.breakpoint.BreakpointInfo;
import com.tapsdk.tapad.internal.download.core.cause.EndCause;
import com.tapsdk.tapad.internal.download.listener.core.assist.Listener4Callback;
import com.tapsdk.tapad.internal.settings.SettingsStore;
import com.tapsdk.tapad.internal.utils.DeviceUtils;
import com.tapsdk.tapad.model.entities.AdInfo;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The notification as the ad SDK's downloader drives it. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadNotificationTest {
    /**
     * 1 << 20 is 1,048,576 bytes per second, which is shown as 1.0 MB/s.
     */
    private static final DownloadSpeed SPEED = new DownloadSpeed(1 << 20);
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Gives each task a new id and tag within one test.
     */
    private int tasks;
    /**
     * A file: URL to a PNG in the module's resources, so the icon load reads a real image; one
     * test swaps in a file that is not an image.
     */
    private String iconUrl = "file:src/main/res/drawable-nodpi/tapad_temp_icon.png";

    @After
    public void tearDown() {
        DeviceUtils.setCustomViewUnsupported(false);
        SettingsStore.remove("download_cancelable_switch");
        RxJavaPlugins.reset();
    }

    private DownloadTask task(long total) {
        return new DownloadTask(++tasks, "tag-" + tasks, new File("game.apk"), new BreakpointInfo(total, 0));
    }

    private AdDownloadNotification start(DownloadTask task) {
        AdInfo adInfo = new AdInfo();
        adInfo.appInfo.packageName = "com.example.puzzle";
        adInfo.appInfo.appIconImage.imageUrl = iconUrl;
        adInfo.materialInfo.title = "Puzzle";
        AdDownloadNotification notification = new AdDownloadNotification(context, adInfo);
        notification.initNotification();
        notification.taskStart(task);
        notification.infoReady(task, task.getInfo(), false, new Listener4Callback.Listener4Model());
        return notification;
    }

    /** The one notification showing. */
    private StatusBarNotification showing() {
        StatusBarNotification[] active = context.getSystemService(NotificationManager.class).getActiveNotifications();
        // Fails unless exactly one notification is active.
        assertEquals(1, active.length);
        return active[0];
    }

    private String text() {
        return ScriptConsole.describe(context, showing().getNotification());
    }

    private void end(AdDownloadNotification notification, DownloadTask task, EndCause cause) throws Exception {
        notification.taskEnd(task, cause, null, SPEED);
        // Waits longer than the delay after which the completion notification replaces the
        // progress one.
        Thread.sleep(1500);
    }

    @Test
    public void completedDownloadShowsProgressAndTimeLeftThenCompleteAfterOneSecond() throws Exception {
        DownloadTask task = task(10_000_000);
        AdDownloadNotification notification = start(task);
        assertNotNull(showing().getNotification().deleteIntent);
        notification.progress(task, 4_000_000, SPEED);
        // Worked example: 4,000,000 of 10,000,000 is 40%, and the 6,000,000 bytes left at
        // 1,048,576 bytes per second take about 5.7 seconds, shown truncated as 5.
        assertEquals("Puzzle | 40% | progress 4000000/10000000 | 1.0 MB/s | 剩余时间 5秒 | 暂停", text());
        Notification progress = showing().getNotification();
        notification.taskEnd(task, EndCause.COMPLETED, null, SPEED);
        // Right after taskEnd the progress notification is still the one shown; only after the
        // wait is it replaced, with auto-cancel set.
        assertSame(progress, showing().getNotification());
        Thread.sleep(1500);
        assertNotSame(progress, showing().getNotification());
        assertEquals("Puzzle |  | 下载完成 |  | 安装", text());
        assertTrue((showing().getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void unreadableIconIsSkippedWithoutAnError() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        // With invalid image data disallowed, decoding README.md fails, and any error the icon
        // stream leaves unhandled would reach the collecting RxJava handler.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        iconUrl = "file:README.md";
        DownloadTask task = task(10_000_000);
        start(task);
        // Gives the background icon load time to finish and its main-thread result time to run
        // before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void failedDownloadEndsWithError() throws Exception {
        DownloadTask task = task(10_000_000);
        AdDownloadNotification notification = start(task);
        notification.progress(task, 4_000_000, SPEED);
        end(notification, task, EndCause.ERROR);
        assertEquals("Puzzle |  | 下载失败 |  | 继续", text());
    }

    @Test
    public void withoutCustomViewTheBuilderShowsProgressAndEnd() throws Exception {
        DeviceUtils.setCustomViewUnsupported(true);
        DownloadTask task = task(10_000_000);
        AdDownloadNotification notification = start(task);
        notification.progress(task, 4_000_000, SPEED);
        Notification shown = showing().getNotification();
        assertNull(shown.contentView);
        // Without a custom view, the builder's title, text, info text and progress are read from
        // its extras.
        assertEquals("Puzzle | 剩余时间 5秒 | 40% | progress 4000000/10000000", text());
        end(notification, task, EndCause.COMPLETED);
        // After completion the builder's progress reads 0/0, while the info text still shows 40%.
        assertEquals("Puzzle | 下载完成 | 40% | progress 0/0", text());
    }

    @Test
    public void cancelableSwitchOneLeavesOutDeleteIntentAndButtons() throws Exception {
        // With the switch at 1, the notification has no delete intent and the completed view lacks
        // the install button label.
        SettingsStore.put("download_cancelable_switch", 1);
        DownloadTask task = task(10_000_000);
        AdDownloadNotification notification = start(task);
        assertNull(showing().getNotification().deleteIntent);
        end(notification, task, EndCause.COMPLETED);
        assertEquals("Puzzle |  | 下载完成 | ", text());
    }

    @Test
    public void secondDownloadOfSamePackageReplacesTheFirst() throws Exception {
        DownloadTask first = task(10_000_000);
        AdDownloadNotification old = start(first);
        int oldId = showing().getId();
        DownloadTask second = task(10_000_000);
        start(second);
        // A second task for the same package replaces the first under a new id, so only one
        // notification stays active. The first task's later progress and end put none of its 40%
        // or completion text on it.
        assertNotEquals(oldId, showing().getId());
        old.progress(first, 4_000_000, SPEED);
        end(old, first, EndCause.COMPLETED);
        assertEquals(" |  | progress 0/100 indeterminate |  |  | 暂停", text());
    }

    @Test
    public void totalAboveIntMaxScalesTheProgressBar() {
        // 3,000,000,000 exceeds Integer.MAX_VALUE, so here the bar values are halved to max
        // 1,500,000,000 and progress 750,000,000, still 50%. The 1,500,000,000 bytes left at
        // 1,048,576 bytes per second give 1430 seconds.
        DownloadTask task = task(3_000_000_000L);
        AdDownloadNotification notification = start(task);
        notification.progress(task, 1_500_000_000L, SPEED);
        assertEquals("Puzzle | 50% | progress 750000000/1500000000 | 1.0 MB/s | 剩余时间 1430秒 | 暂停", text());
    }
}
