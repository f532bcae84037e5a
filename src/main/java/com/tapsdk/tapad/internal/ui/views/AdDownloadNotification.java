/*
 * Shows and updates an Android status-bar notification for one ad's app download, driven by the
 * download library's listener callbacks. initNotification must run first, because it creates the
 * NotificationManager, the builder and, when custom views are supported, the RemoteViews that the
 * other methods write into. taskStart gives each download a fresh id from a static counter and
 * records it in a static map keyed by package name, cancelling the notification of any earlier
 * download of the same package. Every later post first checks that its id is still a value in that
 * map, so a superseded instance stops posting. infoReady and progress fill in the progress bar,
 * percentage, speed and remaining seconds, and taskEnd switches the notification to a completed or
 * error state with intents aimed at ApkNotificationReceiver.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.ApkNotificationReceiver;
import com.tapsdk.tapad.internal.download.core.breakpoint.BreakpointInfo;
import com.tapsdk.tapad.internal.download.core.breakpoint.BreakpointRecord;
import com.tapsdk.tapad.internal.download.core.cause.EndCause;
import com.tapsdk.tapad.internal.download.DownloadTask;
import com.tapsdk.tapad.internal.download.DownloadSpeed;
import com.tapsdk.tapad.internal.download.listener.core.DownloadListener;
import com.tapsdk.tapad.internal.download.listener.core.assist.Listener4Callback;
import com.tapsdk.tapad.internal.settings.SettingsStore;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.internal.utils.DeviceUtils;
import com.tapsdk.tapad.internal.utils.IconUtils;
import com.tapsdk.tapad.model.entities.AdInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-instance fields describe one notification for one AdInfo. The two static fields are shared
 * by every instance, so a new download of a package can find and replace the notification of an
 * older one.
 */
public class AdDownloadNotification extends DownloadListener {
    
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    public static final String CHANNEL_ID = "TapAdNotificationChannelID";
    
    private final Context context;
    
    /**
     * Chosen once in the constructor; every update method branches on it to write either to the
     * builder's standard fields or to remoteViews.
     */
    private final boolean useCustomView;
    /**
     * Set by taskStart and read by progress and taskEnd, which call taskStart themselves if it has
     * not run yet.
     */
    private volatile boolean started = false;
    /**
     * Scales long byte counts into the int range a progress bar accepts; it stays 1 unless
     * infoReady sees a total length above Integer.MAX_VALUE.
     */
    private int progressDivisor = 1;
    /**
     * Stays 0 until taskStart assigns an id. Generated ids start at 1, so 0 is never a value in
     * TASK_ID_MAP and nothing is posted under it; showError also checks for a value above 0.
     */
    private int notifyId = 0;
    
    private final AdInfo adInfo;
    /**
     * Null when useCustomView is false; it is only touched in the custom-view branches.
     */
    private RemoteViews remoteViews;
    
    private static final AtomicInteger TASK_ID_GENERATOR = new AtomicInteger(0);
    /**
     * Maps a package name to the id of its current notification. Removing an entry makes every
     * containsValue check for that id fail, which silences the old instance.
     */
    private static final ConcurrentHashMap<String, Integer> TASK_ID_MAP = new ConcurrentHashMap<>();

    public AdDownloadNotification(Context context, @NonNull AdInfo adInfo) {
        // Keeps the application context, so holding this listener for the length of a download
        // doesn't retain the caller's activity.
        this.context = context.getApplicationContext();
        this.adInfo = adInfo;
        this.useCustomView = isCustomViewSupported();
    }
    
    /**
     * Returns false on API 27 when DeviceUtils flags that level, and otherwise returns the inverse
     * of the general DeviceUtils check.
     */
    private boolean isCustomViewSupported() {
        if (DeviceUtils.isCustomViewUnsupportedOnApi27() && Build.VERSION.SDK_INT == 27) {
            return false;
        }
        return !DeviceUtils.isCustomViewUnsupported();
    }
    
    /**
     * 初始化 Notification
     */
    public synchronized void initNotification() {
        // Must run before any download callback: the other methods use notificationManager,
        // builder and remoteViews without null checks.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "TapAdNotification", NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the frequent progress updates silent on API 26 and up, where
            // sound is set per channel.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // setOnlyAlertOnce keeps the repeated notify calls under the same id from alerting again.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (!useCustomView) {
            builder.setOngoing(true);
        } else {
            // 大视图样式
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            // The builder keeps this RemoteViews object, so later setText or setProgressBar calls
            // on remoteViews show up in the next builder.build().
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.tapad_notification_content);
            builder.setCustomContentView(remoteViews);
        }
    }
    
    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Callback.Listener4Model model) {
        TapADLogger.d("NotificationActivity infoReady " + info + " id = " + notifyId);
        // Worked example: a length of 5,000,000,000 gives 5,000,000,000 / 2,147,483,647 = 2, plus
        // 1 = 3, and 5,000,000,000 / 3 ≈ 1,666,666,666, which fits in an int.
        if (info.getTotalLength() > Integer.MAX_VALUE) {
            progressDivisor = (int) (info.getTotalLength() / Integer.MAX_VALUE) + 1;
        }
        // The bar is indeterminate here, since the last argument is true; progress switches it to
        // determinate.
        if (!useCustomView) {
            builder.setProgress(
                    (int) (info.getTotalLength() / progressDivisor),
                    (int) (info.getTotalOffset() / progressDivisor),
                    true);
        } else {
            remoteViews.setProgressBar(
                    R.id.pb_progress,
                    (int) (info.getTotalLength() / progressDivisor),
                    (int) (info.getTotalOffset() / progressDivisor),
                    true);
        }
        // If taskStart has not run yet, notifyId is still 0 and nothing is posted; the progress
        // values are only stored in the builder or the views.
        if (TASK_ID_MAP.containsValue(notifyId)) {
            notificationManager.notify(notifyId, builder.build());
        }
    }
    
    /**
     * 开始下载
     */
    @Override
    public void taskStart(@NonNull DownloadTask task) {
        started = true;
        // 重置 icon
        int resId = IconUtils.getAppIconResId(context);
        if (resId <= 0) {
            resId = R.drawable.tapad_temp_icon;
        }
        int pendingIntentFlag;
        // FLAG_IMMUTABLE is only added from API 23. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent that matches the same request code and intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        if (!useCustomView) {
            builder.setOngoing(true);
            builder.setProgress(0, 0, true);
        }
        // 配置通知栏
        builder
                .setSmallIcon(resId)
                .setAutoCancel(false)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis());
        
        // 清掉上一个下载任务的通知栏
        Integer oldTaskId = TASK_ID_MAP.get(adInfo.appInfo.packageName);
        // When another download of the same package already has a notification, it is cancelled
        // and its map entry removed. Its instance then fails every containsValue check and no
        // longer posts.
        if (oldTaskId != null) {
            TapADLogger.d("NotificationActivity find ad oldTaskId = " + oldTaskId);
            notificationManager.cancel(oldTaskId);
            TASK_ID_MAP.remove(adInfo.appInfo.packageName);
        }
        // Ids only grow, so each start, including a restart of the same package, gets an id no
        // earlier notification used.
        notifyId = TASK_ID_GENERATOR.addAndGet(1);
        TASK_ID_MAP.put(adInfo.appInfo.packageName, notifyId);
        int pendingIntentRequestCode = notifyId;
        // A setting of 1 attaches no swipe or pause intents. Any other value, including the
        // default -1 when the setting is absent, attaches them.
        int cancelable = SettingsStore.get("download_cancelable_switch", Integer.class, -1).intValue();
        if (cancelable != 1) {
            // 设置通知栏滑除回调
            Intent deleteIntent = new Intent(context, ApkNotificationReceiver.class);
            deleteIntent.setAction("notificaton_delete");
            deleteIntent.putExtra("download_task_tag", (String) task.getTag());
            deleteIntent.putExtra("download_task_id", task.getId());
            // The delete and pause intents share the request code notifyId but differ in action,
            // so they remain two separate PendingIntents.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pendingIntentRequestCode, deleteIntent, pendingIntentFlag);
            builder.setDeleteIntent(pendingIntent);
            
            if (useCustomView) {
                Intent interactionIntent = new Intent(context, ApkNotificationReceiver.class);
                interactionIntent.setAction("notificaton_pause");
                interactionIntent.putExtra("download_task_tag", (String) task.getTag());
                PendingIntent inter = PendingIntent.getBroadcast(context, pendingIntentRequestCode, interactionIntent, pendingIntentFlag);
                // While the download runs, only the pause button is shown, and it sends the pause
                // broadcast carrying the task tag.
                remoteViews.setViewVisibility(R.id.interactionResumeButton, View.GONE);
                remoteViews.setViewVisibility(R.id.interactionPauseButton, View.VISIBLE);
                remoteViews.setOnClickPendingIntent(R.id.interactionPauseButton, inter);
            } else {
                Intent interactionIntent = new Intent(context, ApkNotificationReceiver.class);
                interactionIntent.setAction("notificaton_pause");
                interactionIntent.putExtra("download_task_tag", (String) task.getTag());
                PendingIntent inter = PendingIntent.getBroadcast(context, pendingIntentRequestCode, interactionIntent, pendingIntentFlag);
                // Without a custom view there is no button, so tapping the notification body sends
                // the pause broadcast.
                builder.setContentIntent(inter);
            }
        } else if (useCustomView) {
            // 禁止流程
            remoteViews.setViewVisibility(R.id.interactionPauseButton, View.GONE);
            // With the setting at 1 and a custom view, both buttons are hidden and no delete
            // intent is set.
            remoteViews.setViewVisibility(R.id.interactionResumeButton, View.GONE);
        }

        TapADLogger.d("NotificationActivity taskStart id = " + notifyId + " apk = " + adInfo.appInfo.packageName);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR becomes the only flag of this notification, so a clear-all doesn't remove
        // it while the download runs.
        notification.flags = Notification.FLAG_NO_CLEAR;
        if (TASK_ID_MAP.containsValue(notifyId)) {
            notificationManager.notify(notifyId, notification);
        }

        // The icon is fetched on an io thread and applied on the main thread. When the data can't
        // be decoded, or an exception is thrown and logged, the stream just completes, so the
        // notification keeps its small icon.
        Observable
                .create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) {
                        try {
                            // A null or malformed URL, a network error or an I/O error all land in
                            // the catch below, and no icon is emitted.
                            URL url = new URL(adInfo.appInfo.appIconImage.imageUrl);
                            try (InputStream stream = url.openStream()) {
                                Bitmap icon = BitmapFactory.decodeStream(stream);
                                if (icon != null) {
                                    emitter.onNext(icon);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            TapADLogger.d("load notification game icon fail " + e.getMessage());
                        }
                        // Completes in every case, so the subscription ends whether or not a
                        // bitmap was emitted.
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The large icon is used for the standard view, and also for custom
                            // views below API 24; from API 24 the custom view shows the bitmap in
                            // its own icon view instead.
                            if (!useCustomView || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                builder.setLargeIcon(bitmap);
                            } else {
                                remoteViews.setImageViewBitmap(R.id.tv_icon, bitmap);
                            }
                            // Checked again because the download may have been superseded while
                            // the icon was loading.
                            if (TASK_ID_MAP.containsValue(notifyId)) {
                                notificationManager.notify(notifyId, builder.build());
                            }
                        }
                    }
                });
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull DownloadSpeed taskSpeed) {
        // taskEnd can arrive before taskStart, so the id, icon and intents are set up first,
        // letting the end state be posted under a valid id.
        if (!started) {
            taskStart(task);
        }
        TapADLogger.d("NotificationActivity taskEnd " + cause + " id = " + notifyId);
        showEndNotification(cause, task);
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull DownloadSpeed taskSpeed) {
        TapADLogger.d("NotificationActivity  progress " + currentOffset + " id = " + notifyId);
        if (!started) {
            taskStart(task);
        }
        // Falls back to 1 when the task has no breakpoint info yet.
        long totalLength = task.getInfo() == null ? 1 : task.getInfo().getTotalLength();

        // 刷新时间
        int lastSeconds = (int) ((totalLength - currentOffset) / Math.max(taskSpeed.getBytesPerSecond(), 1L));
        if (useCustomView) {
            // 展示进度和倒计时
            remoteViews.setTextViewText(R.id.tv_title, adInfo.materialInfo.title);
            // Multiplying by 100L before dividing keeps the precision in long arithmetic: 100 *
            // 52,428,800 / 104,857,600 = 50, shown as "50%".
            remoteViews.setTextViewText(R.id.tv_sub_title, (100L * currentOffset / totalLength) + "%");
            // Both values are divided by the same progressDivisor as in infoReady, so the ratio
            // stays correct for files above 2 GB; false makes the bar determinate.
            remoteViews.setProgressBar(R.id.pb_progress, (int) (totalLength / progressDivisor), (int) (currentOffset / progressDivisor), false);
            remoteViews.setTextViewText(R.id.tv_content, taskSpeed.getSpeedText());
            remoteViews.setTextViewText(R.id.tv_sub_content, context.getString(R.string.tapad_download_last_duration) + " " + lastSeconds + context.getString(R.string.tapad_str_seconds));
        } else {
            // 展示进度和倒计时
            builder.setContentTitle(adInfo.materialInfo.title);
            builder.setProgress((int) (totalLength / progressDivisor), (int) (currentOffset / progressDivisor), false);
            builder.setContentInfo((100L * currentOffset / totalLength) + "%");
            builder.setContentText(context.getString(R.string.tapad_download_last_duration) + " " + lastSeconds + context.getString(R.string.tapad_str_seconds));
        }
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        if (TASK_ID_MAP.containsValue(notifyId)) {
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * Per-connection and per-block events are ignored; the notification only follows task-level
     * events.
     */
    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, BreakpointRecord info, @NonNull DownloadSpeed blockSpeed) {
    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes, @NonNull DownloadSpeed blockSpeed) {
    }
    
    /**
     * 显示出错信息
     */
    public void showError(boolean error) {
        // Acts only when an error is reported and taskStart has already assigned an id.
        if (error) {
            if (notifyId > 0) {
                if (useCustomView) {
                    remoteViews.setViewVisibility(R.id.pb_progress, View.GONE);
                    remoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.tapad_download_error));
                } else {
                    builder.setContentText(context.getString(R.string.tapad_download_error));
                    builder.setProgress(0, 0, false);
                }
                // 延时 1 秒后刷新通知栏
                if (TASK_ID_MAP.containsValue(notifyId)) {
                    // Each call starts its own Timer thread, which posts once after 1 second and
                    // then cancels itself so the thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Checked again when the timer fires, since a newer download of the
                            // same package may have taken over the map entry in the meantime.
                            if (TASK_ID_MAP.containsValue(notifyId)) {
                                notificationManager.notify(notifyId, builder.build());
                            }
                            timer.cancel();
                        }
                    }, 1000);
                }
            }
        }
    }
    
    /**
     * 显示结束后的通知栏信息
     *
     * @param cause 下载结束原因
     */
    public void showEndNotification(EndCause cause, DownloadTask task) {
        // The finished notification is no longer ongoing, and auto-cancel removes it when the user
        // taps it.
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        // 是否点击可取消
        int cancelable = SettingsStore.get("download_cancelable_switch", Integer.class, -1).intValue();
        if (useCustomView) {
            remoteViews.setTextViewText(R.id.tv_title, adInfo.materialInfo.title);
            remoteViews.setTextViewText(R.id.tv_sub_title, "");
            // Only EndCause.COMPLETED shows the complete text; every other cause shows the error
            // text.
            remoteViews.setTextViewText(R.id.tv_content, (cause == EndCause.COMPLETED ? context.getString(R.string.tapad_download_complete) : context.getString(R.string.tapad_download_error)));
            remoteViews.setTextViewText(R.id.tv_sub_content, "");
            remoteViews.setViewVisibility(R.id.pb_progress, View.GONE);
            // Unless the setting is 1, the resume button is wired to a resume broadcast carrying
            // the ad, notifyId, the file path when known, and a success code of 0 or -1.
            if (cancelable != 1) {
                Intent addResume = new Intent(context, ApkNotificationReceiver.class);
                addResume.setAction("notificaton_resume");
                addResume.putExtra("download_task_tag", (String) task.getTag());
                int pendingIntentFlag;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                addResume.putExtra("ad", adInfo);
                addResume.putExtra("notifyId", notifyId);
                if (task.getFile() != null) {
                    addResume.putExtra("filePath", task.getFile().getAbsolutePath());
                }
                addResume.putExtra("success", cause == EndCause.COMPLETED ? 0 : -1);
                // It shares the request code notifyId with the content intent built below but has
                // an action while that one has none, so the two PendingIntents stay distinct.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, addResume, pendingIntentFlag);
                remoteViews.setViewVisibility(R.id.interactionPauseButton, View.GONE);
                remoteViews.setViewVisibility(R.id.interactionResumeButton, View.VISIBLE);
                if (cause == EndCause.COMPLETED) {
                    // On completion the button text changes to an install label; on other causes
                    // it keeps the text from the layout.
                    remoteViews.setTextViewText(R.id.interactionResumeButton, "安装");
                }
                remoteViews.setOnClickPendingIntent(R.id.interactionResumeButton, pendingIntent);
            }
        } else {
            // 刷新内容
            builder.setContentTitle(adInfo.materialInfo.title);
            builder.setProgress(0, 0, false);
            builder.setContentText(cause == EndCause.COMPLETED ? context.getString(R.string.tapad_download_complete) : context.getString(R.string.tapad_download_error));
        }
        // 是否点击可安装
        Intent addResume = new Intent(context, ApkNotificationReceiver.class);
        addResume.putExtra("ad", adInfo);
        addResume.putExtra("notifyId", notifyId);
        if (task.getFile() != null) {
            addResume.putExtra("filePath", task.getFile().getAbsolutePath());
        }
        // 0 marks a completed download and -1 any other end cause, matching the value on the
        // resume button.
        addResume.putExtra("success", cause == EndCause.COMPLETED ? 0 : -1);
        int pendingIntentFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, addResume, pendingIntentFlag);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // OR-ing keeps the builder's flags, including auto-cancel, and adds FLAG_NO_CLEAR so a
        // clear-all leaves the result visible.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // 延时 1 秒后发布通知
        if (TASK_ID_MAP.containsValue(notifyId)) {
            // Publishing is delayed 1 s on a new Timer thread, which ends once it has fired. The map
            // is checked again when the timer fires, so a task for the same package that starts in
            // between suppresses this notification.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (TASK_ID_MAP.containsValue(notifyId)) {
                        notificationManager.notify(notifyId, notification);
                    }
                    timer.cancel();
                }
            }, 1000);
        }
    }
}
