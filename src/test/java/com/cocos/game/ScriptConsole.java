/*
 * Drives the game's native layer from a text script inside Robolectric and prints a trace of what
 * can be observed. run builds AppActivity and reads the script line by line. Each line becomes a
 * reflective static call, a device account, a dialog click, a simulated ad download or a bridge
 * message; the main looper is then idled and showChanges is called. The fields remember what was
 * last printed (dialog, permission request, screen flags, notification texts), so each check
 * prints only differences. Bridge replies print through the script listener as they arrive, and
 * the run ends early once the app kills its process.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cocos.lib.JsbBridge;
import com.tapsdk.tapad.internal.download.DownloadSpeed;
import com.tapsdk.tapad.internal.download.DownloadTask;
import com.tapsdk.tapad.internal.download.core.breakpoint.BreakpointInfo;
import com.tapsdk.tapad.internal.download.core.cause.EndCause;
import com.tapsdk.tapad.internal.download.listener.core.assist.Listener4Callback;
import com.tapsdk.tapad.internal.ui.views.AdDownloadNotification;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The program's start: runs a script of the game's calls (-Dscript=FILE, default
 * example/session.txt) against AppActivity, playing the hosts' parts, and prints what reaches
 * the script and what changes on the screen. The README lists the script's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptConsole {
    private Activity activity;
    /**
     * Counts simulated downloads so that each DownloadTask gets a fresh id: 1, 2, and so on.
     */
    private int downloads;
    private Dialog lastDialog;
    private PermissionsRequest lastPermissions;
    private String screen = "";
    /**
     * Maps each notification id to the text last printed for it, so new, changed and cancelled
     * notifications can be reported.
     */
    private final Map<Integer, String> notifications = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output so it interleaves with the trace lines.
        ShadowLog.stream = System.out;
        // Installed before the activity is built, so replies sent during startup are printed too.
        JsbBridge.setScriptListener((arg0, arg1) -> System.out.println("script <- " + arg0 + " " + arg1));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The baseline is taken after setup, so only later changes to the flags get printed.
        screen = screen();
        String file = System.getProperty("script", "example/session.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits off the first word as the verb. The limit of 2 keeps spaces inside the JSON
            // rest intact, and a bare verb gets "{}".
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "{}";
            switch (words[0]) {
                case "call":
                    // For "call SysUtil.getPackageName", name is [SysUtil, getPackageName] and
                    // that public static no-argument method is invoked. An argument without a dot,
                    // or an unknown class or method, throws and ends the run.
                    String[] name = rest.split("\\.");
                    System.out.println("= " + Class.forName("com.cocos.game." + name[0]).getMethod(name[1]).invoke(null));
                    break;
                case "account":
                    TapLoginHelper.setDeviceAccount(new Profile(new JSONObject(rest)));
                    break;
                case "click":
                    click(rest);
                    break;
                case "download":
                    download(new JSONObject(rest));
                    break;
                default:
                    // Any other verb is treated as a bridge method name, so a line "login {}"
                    // reaches the ChannelSDK callback as method login with data {}.
                    JsbBridge.sendToNative(words[0], rest);
            }
            // Runs whatever the line posted to the main looper before changes are inspected.
            shadowOf(Looper.getMainLooper()).idle();
            if (showChanges()) {
                return;
            }
        }
    }

    /**
     * Presses whichever of the last printed dialog's positive or negative buttons has exactly this
     * label. A dialog must have been shown earlier; a label that matches neither button only
     * prints a note.
     */
    private void click(String text) {
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = ((AlertDialog) lastDialog).getButton(which);
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        System.out.println("  no button " + text);
    }

    /** Prints what changed on the screen; true once the process is killed. */
    private boolean showChanges() {
        Intent started;
        // Drains every activity start since the last check, so each one is printed once.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started " + started.getAction() + " " + started.getData());
        }
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The identity comparison prints each dialog once, when it is first seen showing.
        if (dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("  dialog " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage() + " ["
                    + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
        PermissionsRequest permissions = shadowOf(activity).getLastRequestedPermission();
        // The shadow keeps returning the same last request object, so the identity check stops it
        // from being printed again after every line.
        if (permissions != null && permissions != lastPermissions) {
            lastPermissions = permissions;
            System.out.println("  permissions requested " + Arrays.toString(permissions.requestedPermissions));
        }
        String now = screen();
        if (!now.equals(screen)) {
            screen = now;
            System.out.println("  " + now);
        }
        showNotifications();
        // Robolectric records a kill instead of ending the JVM, so the trace can report it and the
        // script can stop.
        boolean killed = ShadowProcess.wasKilled(android.os.Process.myPid());
        if (killed) {
            System.out.println("  process killed");
        }
        return killed;
    }

    private String screen() {
        // Example: with HIDE_NAVIGATION 0x2, FULLSCREEN 0x4 and IMMERSIVE_STICKY 0x1000 set plus
        // the window flag, this reads "system ui flags 0x1006, fullscreen window true".
        return String.format("system ui flags 0x%x, fullscreen window %b",
                activity.getWindow().getDecorView().getSystemUiVisibility(),
                (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    /** The ad SDK's downloader: plays one APK download through an AdDownloadNotification. */
    private void download(JSONObject d) throws Exception {
        // Reads these JSON fields: packageName, iconUrl, title, total bytes, steps (default 1),
        // speed in bytes per second, and end, an EndCause name defaulting to COMPLETED. An unknown
        // end name throws.
        AdInfo adInfo = new AdInfo();
        adInfo.appInfo.packageName = d.optString("packageName");
        adInfo.appInfo.appIconImage.imageUrl = d.optString("iconUrl");
        adInfo.materialInfo.title = d.optString("title");
        long total = d.optLong("total");
        int steps = d.optInt("steps", 1);
        DownloadSpeed speed = new DownloadSpeed(d.optLong("speed"));
        BreakpointInfo info = new BreakpointInfo(total, 0);
        File apk = new File(System.getProperty("java.io.tmpdir"), adInfo.appInfo.packageName + ".apk");
        DownloadTask task = new DownloadTask(++downloads, adInfo.appInfo.packageName, apk, info);
        AdDownloadNotification notification = new AdDownloadNotification(activity, adInfo);
        // The calls follow the downloader's order: init, start, info ready, progress updates, end.
        // AdDownloadNotificationTest drives the same sequence.
        notification.initNotification();
        notification.taskStart(task);
        showNotifications();
        notification.infoReady(task, info, false, new Listener4Callback.Listener4Model());
        showNotifications();
        for (int step = 1; step <= steps; step++) {
            // Multiplying before dividing keeps the last step exactly at total: total 100 with 3
            // steps reports 33, 66 and 100.
            notification.progress(task, total * step / steps, speed);
            showNotifications();
        }
        notification.taskEnd(task, EndCause.valueOf(d.optString("end", "COMPLETED")), null, speed);
        // The completion notification replaces the progress one only after a delay of about a
        // second, so this wait lets the showChanges call in run print the final state.
        Thread.sleep(1500);
    }

    /**
     * Compares all active notifications with the previous snapshot and prints new or changed texts
     * and ids that vanished. The current set then becomes the snapshot.
     */
    private void showNotifications() {
        Map<Integer, String> active = new HashMap<>();
        for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            String text = describe(activity, posted.getNotification());
            active.put(posted.getId(), text);
            if (!text.equals(notifications.get(posted.getId()))) {
                System.out.println("  notification " + posted.getId() + ": " + text);
            }
        }
        for (Integer id : notifications.keySet()) {
            if (!active.containsKey(id)) {
                System.out.println("  notification " + id + " cancelled");
            }
        }
        notifications.clear();
        notifications.putAll(active);
    }

    /** What a notification shows: its custom view's texts and bar, or the builder's. */
    public static String describe(Context context, Notification notification) {
        List<String> parts = new ArrayList<>();
        if (notification.contentView != null) {
            // The custom RemoteViews are inflated into a throwaway FrameLayout parent so their
            // visible texts and bars can be read in layout order.
            collect(notification.contentView.apply(context, new FrameLayout(context)), parts);
        } else {
            Bundle extras = notification.extras;
            // A missing extra becomes the text "null", and missing progress ints read as 0; for
            // example, a finished builder notification reads progress 0/0.
            parts.add(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE)));
            parts.add(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT)));
            parts.add(String.valueOf(extras.getCharSequence(Notification.EXTRA_INFO_TEXT)));
            parts.add(progress(extras.getInt(Notification.EXTRA_PROGRESS), extras.getInt(Notification.EXTRA_PROGRESS_MAX),
                    extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE)));
        }
        // Parts are joined with " | ", so an empty TextView still shows up as an empty slot
        // between separators.
        return String.join(" | ", parts);
    }

    private static String progress(int progress, int max, boolean indeterminate) {
        // For example, (0, 100, true) gives "progress 0/100 indeterminate".
        return "progress " + progress + "/" + max + (indeterminate ? " indeterminate" : "");
    }

    private static void collect(View view, List<String> parts) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested before ViewGroup, and a Button is a TextView, so button labels appear
        // as texts. The walk is depth-first in child order.
        if (view instanceof TextView) {
            parts.add(((TextView) view).getText().toString());
        } else if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            parts.add(progress(bar.getProgress(), bar.getMax(), bar.isIndeterminate()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), parts);
            }
        }
    }
}
