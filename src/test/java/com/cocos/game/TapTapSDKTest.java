/*
 * Exercises TapTapSDK end to end through the bridge. Each test sends a method name and JSON, idles
 * the main looper, then checks the replies the script would get and the log lines written under
 * each SDK's tag. setUp resets login state, builds AppActivity and runs initSDK before installing
 * the reply listener and clearing the log. Every test therefore starts initialized with ads open
 * and nothing recorded. Replies are kept as JSON objects with the target method added under "to",
 * and most carry an st status code.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.JsbBridge;
import com.tapsdk.bootstrap.account.TDSUser;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** TapTapSDK, as the script reaches it through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class TapTapSDKTest {
    /**
     * mediaSpaceId is a %s slot so a test can insert a bare JSON null; ad.open is a %d slot, where
     * 1 means ads are open.
     */
    private static final String INIT = "{\"version\":\"1.2.0\",\"taptap\":{\"clientId\":\"c-1\",\"mediaId\":1001,"
            + "\"mediaSpaceId\":%s},\"ad\":{\"open\":%d}}";
    private AppActivity activity;
    private final List<JSONObject> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Login state outlives a single test, so both the SDK user and the device account are
        // cleared first.
        TDSUser.logOut();
        TapLoginHelper.setDeviceAccount(null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        send("initSDK", String.format(INIT, "2002", 1));
        // Installed after the setUp initSDK, so that call's replies are not recorded.
        JsbBridge.setScriptListener((method, json) -> {
            try {
                replies.add(new JSONObject(json).put("to", method));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ShadowLog.clear();
    }

    private void send(String method, String json) {
        JsbBridge.sendToNative(method, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String log(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    private List<Integer> statuses() {
        List<Integer> st = new ArrayList<>();
        for (JSONObject reply : replies) {
            // optInt yields 0 for a reply without st.
            st.add(reply.optInt("st"));
        }
        return st;
    }

    @Test
    public void initSdkBootsTapDbAndTheAdSdkOnlyWhenAdsAreOpen() {
        send("initSDK", String.format(INIT, "2002", 1));
        assertTrue(log("TapBootstrap").contains("clientId=c-1"));
        assertTrue(log("TapBootstrap").contains("channel=TapTap, gameVersion=1.2.0"));
        assertTrue(log("TapAdSdk").contains("mediaId=1001"));
        ShadowLog.clear();
        // With ad.open 0, TapDB still boots but the ad SDK logs nothing.
        send("initSDK", String.format(INIT, "2002", 0));
        assertTrue(log("TapBootstrap").contains("clientId=c-1"));
        assertEquals("", log("TapAdSdk"));
    }

    @Test
    public void loginFailsWithoutAccountThenSucceedsAndSkipsASecondLogin() throws Exception {
        send("login", "{\"seq\":1}");
        assertEquals("login", replies.get(0).getString("to"));
        // st 2 is the failure status, with the reason under msg.
        assertEquals(2, replies.get(0).getInt("st"));
        assertEquals("no TapTap account is signed in on this device", replies.get(0).getString("msg"));

        JSONObject account = new JSONObject("{\"openid\":\"o-1\",\"name\":\"Ann\",\"avatar\":\"a.png\",\"unionid\":\"u-1\"}");
        TapLoginHelper.setDeviceAccount(new Profile(account));
        send("login", "{\"seq\":2}");
        JSONObject reply = replies.get(1);
        assertEquals(1, reply.getInt("st"));
        assertEquals(2, reply.getInt("seq"));
        assertEquals("o-1", reply.getString("openId"));
        assertEquals("Ann", reply.getString("nickname"));
        assertEquals("a.png", reply.getString("avatar"));
        assertEquals("u-1", reply.getString("unionId"));
        // jsonData carries the whole profile as JSON text.
        assertEquals(account.toString(), new JSONObject(reply.getString("jsonData")).toString());

        ShadowLog.clear();
        // A third login while a session exists answers st 1 and leaves no TDSUser log line.
        send("login", "{}");
        assertEquals(1, replies.get(2).getInt("st"));
        assertEquals("", log("TDSUser"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        TapLoginHelper.setDeviceAccount(new Profile(new JSONObject("{\"openid\":\"o-1\"}")));
        send("login", "{}");
        send("logout", "{}");
        // This is index 1 because the login reply is index 0. Logout answers on the tapAdult
        // channel with code 1000, not under its own name.
        assertEquals("tapAdult", replies.get(1).getString("to"));
        assertEquals(1000, replies.get(1).getInt("code"));
        assertNull(TDSUser.currentUser());
        assertEquals("clearUser\n", log("TapDB"));
    }

    @Test
    public void accountInfoReachesTapDb() {
        send("refreshAccountInfo", "{\"uid\":\"u-7\",\"nickname\":\"Ann\",\"level\":13,\"lv\":99,\"gameServer\":\"s2\"}");
        // refreshAccountInfo takes the level from level (13) and ignores lv; uid is not logged
        // here.
        assertEquals("setName Ann\nsetServer s2\nsetLevel 13\n", log("TapDB"));
        ShadowLog.clear();
        send("logSDKloginSuccess", "{\"uid\":\"u-7\",\"lv\":12,\"level\":99,\"gameServer\":\"s1\"}");
        // logSDKloginSuccess instead takes the level from lv (12) and sends the server as zone.
        // Neither call replies.
        assertEquals("setUser u-7 {\"level\":12,\"zone\":\"s1\"}\nsetServer s1\n", log("TapDB"));
        assertTrue(replies.isEmpty());
    }

    @Test
    public void reviewOpensOrFails() throws Exception {
        send("goAppStoreComment", "{\"appId\":\"12345\"}");
        // A non-empty appId opens a view intent containing it and replies st 1; an empty appId
        // gets st 2.
        assertEquals(1, replies.get(0).getInt("st"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString().contains("12345"));
        send("goAppStoreComment", "{\"appId\":\"\"}");
        assertEquals("goAppStoreComment", replies.get(1).getString("to"));
        assertEquals(2, replies.get(1).getInt("st"));
    }

    @Test
    public void cancelledUpdateRepliesSt2() throws Exception {
        send("goAppStoreUpdate", "{\"seq\":3}");
        // Nothing is sent until a dialog button is pressed; the negative button answers st 2 and
        // echoes seq 3.
        assertTrue(replies.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("goAppStoreUpdate", replies.get(0).getString("to"));
        assertEquals(2, replies.get(0).getInt("st"));
        assertEquals(3, replies.get(0).getInt("seq"));
    }

    @Test
    public void antiAddictionResultsReachTheScriptAsTapAdult() throws Exception {
        send("startRealName", "{\"openId\":\"o-1\"}");
        assertEquals("tapAdult", replies.get(0).getString("to"));
        // startRealName answers on tapAdult with code 500 and the openId as extras.userId, while
        // enterGame and leaveGame only log, in call order.
        assertEquals(500, replies.get(0).getInt("code"));
        assertEquals("o-1", replies.get(0).getJSONObject("extras").getString("userId"));
        send("enterGame", "{}");
        send("leaveGame", "{}");
        assertEquals("startupWithTapTap o-1\nenterGame\nleaveGame\n", log("AntiAddictionUIKit"));
    }

    @Test
    public void eventAllTypesAndPrefixesOnlyWhenTapOpen() {
        send("eventAll", "{\"tapOpen\":1,\"eventId\":\"buy\",\"params\":[[\"gold\",\"50\",1],[\"item\",\"7\",2]]}");
        // Each params entry is [key, value, type]: type 1 turns "50" into a number and type 2
        // keeps "7" a string. The event id and the keys get a # prefix, and tapOpen 2 logs
        // nothing.
        assertEquals("trackEvent #buy {\"#gold\":50,\"#item\":\"7\"}\n", log("TapDB"));
        ShadowLog.clear();
        send("eventAll", "{\"tapOpen\":2,\"eventId\":\"buy\",\"params\":[]}");
        assertEquals("", log("TapDB"));
    }

    @Test
    public void openAdRepliesThroughLoadAndPlayback() throws Exception {
        send("openAd", "{\"awardName\":\"gold\",\"awardNum\":50,\"uid\":\"u-7\"}");
        // One openAd yields six replies with these st codes in this order, the last also addressed
        // to openAd. With mediaSpaceId null, the only reply is st 101.
        assertEquals(Arrays.asList(2, 3, 4, 6, 1, 5), statuses());
        assertEquals("openAd", replies.get(5).getString("to"));
        assertTrue(log("TapAdNative").contains("spaceId=2002 reward=50 gold"));
        replies.clear();
        send("initSDK", String.format(INIT, "null", 1));
        send("openAd", "{}");
        assertEquals(Arrays.asList(101), statuses());
    }

    @Test
    public void playbackEventsMapToTheirCodes() {
        JSONObject data = new JSONObject();
        RewardAdInteractionCallback callback = new RewardAdInteractionCallback(new RewardVideoAdCallback(TapTapSDK.getInstance(), data));
        // A refused reward sends nothing, while skip, click and video error map to st 7, 8 and
        // 102.
        callback.onRewardVerify(false, 50, "gold", 1, "refused");
        assertTrue(replies.isEmpty());
        callback.onSkippedVideo();
        callback.onAdClick();
        callback.onVideoError();
        assertEquals(Arrays.asList(7, 8, 102), statuses());
    }

    @Test
    public void permissionRequestAsksForTheAdSdksPermissions() {
        send("requestPermissionIfNecessary", "{}");
        // All three permissions are asked for in one request, in exactly this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
