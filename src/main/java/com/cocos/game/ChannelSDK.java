/*
 * Routes calls from the game script to native handlers and carries their replies back. init stores
 * the activity and installs a single JsbBridge callback. Each incoming call is parsed, tagged with
 * its method name and switched on that name to a TapTapSDK or SysUtil method. Handlers answer
 * through sendToScript, which reuses the stored method name, or through sendToScriptCommonCb for a
 * fixed channel. init must run before any script call, since until then no callback is registered
 * and activity is null.
 */
package com.cocos.game;

import android.app.Activity;

import com.cocos.lib.JsbBridge;

import org.json.JSONObject;

/**
 * The script bridge. The script's native.bridge.sendToNative(method, json) arrives here and is
 * dispatched by name to TapTapSDK or SysUtil; replies go back to native.bridge.onNative.
 */
public class ChannelSDK {
    /**
     * Created by the first getInstance call and then kept, so AppActivity and every handler share
     * the same activity and channel.
     */
    private static ChannelSDK instance = null;
    public Activity activity;
    public String tdChannel = "TapTap";
    private ChannelSDK() {

    }

    public static ChannelSDK getInstance() {
        if (instance == null) {
            instance = new ChannelSDK();
        }
        return instance;
    }

    /**
     * Keeps the activity and registers the bridge callback. arg0 is the method name and arg1 a
     * JSON object text; the name is written into the data as "method", so that replies go back
     * under it. Other names do nothing.
     */
    public void init(Activity mactivity) {
        activity = mactivity;
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String arg0, String arg1) {
                try {
                    // An argument that is not a JSON object throws here, before dispatch, so the
                    // call is dropped with only a stack trace and the script gets no reply.
                    JSONObject data = new JSONObject(arg1);
                    data.put("method", arg0);
                    TapTapSDK sdk = TapTapSDK.getInstance();
                    // A null method name makes this switch throw, and the catch below swallows
                    // that as well.
                    switch (arg0) {
                        case "initSDK":
                            sdk.initSDK(activity, data);
                            break;
                        case "login":
                            sdk.login(data);
                            break;
                        case "logout":
                            sdk.logout();
                            break;
                        case "refreshAccountInfo":
                            sdk.refreshAccountInfo(data);
                            break;
                        case "logSDKloginSuccess":
                            sdk.logSDKloginSuccess(data);
                            break;
                        case "goAppStoreComment":
                            sdk.goAppStoreComment(data);
                            break;
                        case "goAppStoreUpdate":
                            sdk.goAppStoreUpdate(data);
                            break;
                        case "startRealName":
                            sdk.startRealName(data);
                            break;
                        case "enterGame":
                            sdk.enterGame(data);
                            break;
                        case "leaveGame":
                            sdk.leaveGame(data);
                            break;
                        case "eventAll":
                            sdk.eventAll(data);
                            break;
                        case "openAd":
                            sdk.openAd(data);
                            break;
                        case "requestPermissionIfNecessary":
                            sdk.requestPermissionIfNecessary(data);
                            break;
                        case "callCommonWithAction":
                            SysUtil.callCommonWithAction(data);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions thrown inside a handler are caught here too, so a failing call
                    // prints a trace and sends nothing back.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies under the name of the request that data came with.
     */
    public void sendToScript(JSONObject data) {
        // Without a "method" key, optString yields an empty name. The whole data is sent as the
        // JSON text, including the method key and any reply fields the handler added.
        JsbBridge.sendToScript(data.optString("method"), data.toString());
    }

    /**
     * Sends data under a callback name of its own, e.g. "tapAdult".
     */
    public void sendToScriptCommonCb(JSONObject data, String name) {
        JsbBridge.sendToScript(name, data.toString());
    }
}
