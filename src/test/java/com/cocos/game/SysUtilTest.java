/*
 * Checks SysUtil through both routes the game uses: direct static getters, as the console's call
 * verb invokes them, and callCommonWithAction messages over JsbBridge carrying an ac action code.
 * Each test builds a fresh AppActivity, whose onCreate registers the activity and the bridge
 * callback, and collects every reply as the method name plus JSON text. The action codes covered
 * here are 111 copy, 112 read the clipboard, 113 open a URL, 114 exit, and 115 and 116 hide the
 * bars.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.cocos.lib.JsbBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** SysUtil, as the script reaches it through reflection and the bridge. */
@RunWith(RobolectricTestRunner.class)
public class SysUtilTest {
    private AppActivity activity;
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() {
        // The listener is set before the activity is built, so no startup reply is missed.
        JsbBridge.setScriptListener((method, json) -> replies.add(method + " " + json));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void send(String json) {
        // Idling the main looper afterwards runs anything the action posted there before the
        // assertions look.
        JsbBridge.sendToNative("callCommonWithAction", json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void versionsIdentityAndLocale() {
        assertEquals(Build.VERSION.RELEASE, SysUtil.getSystemVersion());
        assertEquals("1.0", SysUtil.getPlatformVersion());
        assertEquals("1", SysUtil.getPlatformBuild());
        assertEquals("com.cocos.game", SysUtil.getPackageName());

        // The identifiers are set after the activity was created, which shows SysUtil reads them
        // at call time.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER-9");
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setManufacturer("Google");
        assertEquals("a1b2c3", SysUtil.getDevicesId());
        assertEquals("SER-9", SysUtil.getDevicesId2());
        // The comparison is on the whole string, so the key order (model, then manufacturer) is
        // part of the expected output.
        assertEquals("{\"model\":\"Pixel 8\",\"manufacturer\":\"Google\"}", SysUtil.getDevicesModel());

        // Changes the JVM default locale, which is where the two codes come from: CN and zh for
        // simplified Chinese.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("CN", SysUtil.getCountryCode());
        assertEquals("zh", SysUtil.getLanguageCode());
    }

    @Test
    public void signatureMd5KeepsLeadingZerosAndIsEmptyWithoutSignature() throws Exception {
        // With no signatures on the package, the result is an empty string.
        assertEquals("", SysUtil.getSignInfo());
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature("06")};
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The expected digest begins with a 0 digit, which is kept, so every byte becomes exactly
        // two hex digits.
        assertEquals("06eca1b437c7904cc3ce6546c8110110", SysUtil.getSignInfo());
    }

    @Test
    public void clipboardCopyThenReadRepliesInfo() throws Exception {
        send("{\"ac\":111,\"content\":\"invite 8H3K\"}");
        // The copy at 111 sends nothing, so only the read replies. Its reply echoes the request's
        // seq and puts the clipboard text under info.
        send("{\"ac\":112,\"seq\":7}");
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).startsWith("callCommonWithAction "));
        JSONObject reply = new JSONObject(replies.get(0).substring("callCommonWithAction ".length()));
        assertEquals("invite 8H3K", reply.getString("info"));
        assertEquals(7, reply.getInt("seq"));
    }

    @Test
    public void openUrlStartsViewer() {
        send("{\"ac\":113,\"url\":\"https://example.com/news\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/news", started.getDataString());
    }

    @Test
    public void exitKillsThisProcess() {
        // Robolectric only records the kill, so the test can assert it afterwards.
        send("{\"ac\":114}");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void hideTitleBarAndVirtualButtonsSetTheirFlags() {
        View decor = activity.getWindow().getDecorView();
        send("{\"ac\":115}");
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                decor.getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // 116 replaces the UI flags instead of adding to them: FULLSCREEN 0x4 is dropped from
        // 0x1006, leaving 0x1002.
        send("{\"ac\":116}");
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
    }

    @Test
    public void unknownActionOrMethodDoesNothing() {
        // An unknown ac and an unknown bridge method both fall through silently: no reply, no
        // started activity, and UI flags still 0.
        send("{\"ac\":999,\"url\":\"https://example.com/\"}");
        JsbBridge.sendToNative("noSuchMethod", "{\"ac\":112}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
