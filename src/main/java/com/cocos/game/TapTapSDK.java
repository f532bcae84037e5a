/*
 * Singleton bridge between script requests and the Tap SDKs. initSDK stores the activity and sets
 * up login, analytics and the anti-addiction UI from a JSON config. When ads are enabled, it also
 * sets up the ad SDK and a loader. Most other methods take a request JSON, call one SDK operation
 * and, if there is a result, write st and msg or profile fields into that object and send it
 * through ChannelSDK. In those replies st 1 means success and st 2 failure or cancel, while ads
 * use their own codes. initSDK must run before the others, which use the activity, mediaSpaceId
 * and tapAdNative it sets.
 */
package com.cocos.game;

import android.app.Activity;

import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.bootstrap.Callback;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;
import com.tds.common.entities.TapAntiAddictionConfig;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapDBConfig;
import com.tds.common.utils.TapGameUtil;
import com.tds.tapdb.sdk.TapDB;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TapTapSDK {
    private static TapTapSDK instance = null;
    public Activity activity;
    /**
     * Ad placement id read in initSDK and used by every openAd request; it stays 0 if ads were
     * never enabled.
     */
    public int mediaSpaceId;
    /**
     * Created only when ads are enabled; openAd dereferences it, so ads can't load after an
     * initSDK call with ads off.
     */
    public TapAdNative tapAdNative;
    private TapTapSDK() {

    }

    public static TapTapSDK getInstance() {
        if (instance == null) {
            instance = new TapTapSDK();
        }
        return instance;
    }

    public void initSDK(Activity mactivity, JSONObject data){
        activity = mactivity;
        String tdChannel = ChannelSDK.getInstance().tdChannel;
        JSONObject ad = data.optJSONObject("ad");
        // Both "ad" and "taptap" must be present, because optJSONObject returns null for a missing
        // key and the calls below would then throw.
        JSONObject taptap = data.optJSONObject("taptap");
        String clientId = taptap.optString("clientId");
        String clientToken = taptap.optString("clientToken");
        String serverUrl = taptap.optString("serverUrl");
        TapAntiAddictionConfig tapAntiAddictionConfig = new TapAntiAddictionConfig(false);
        TapDBConfig tapDBConfig = new TapDBConfig();
        tapDBConfig.setEnable(true);
        tapDBConfig.setChannel(tdChannel);
        tapDBConfig.setGameVersion(data.optString("version"));
        TapConfig tapCommonConfig = new TapConfig.Builder()
                .withAppContext(activity)
                .withClientId(clientId)
                .withClientToken(clientToken)
                .withServerUrl(serverUrl)
                .withRegionType(0)
                .withAntiAddictionConfig(tapAntiAddictionConfig)
                .withTapDBConfig(tapDBConfig)
                .build();
        TapBootstrap.init(activity, tapCommonConfig);
        // Every anti-addiction result is forwarded to the script tagged "tapAdult", with the code
        // and the extras map as a JSON object.
        AntiAddictionUIKit.setAntiAddictionCallback(new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> extras) {
                try {
                    JSONObject baseData = new JSONObject();
                    baseData.put("code", code);
                    baseData.put("extras", new JSONObject(extras));
                    ChannelSDK.getInstance().sendToScriptCommonCb(baseData, "tapAdult");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Ads are set up only when ad.open is exactly 1.
        if(ad.optInt("open") == 1){
            long mediaId = taptap.optLong("mediaId");
            String mediaName = taptap.optString("mediaName");
            String mediaKey = taptap.optString("mediaKey");
            mediaSpaceId = taptap.optInt("mediaSpaceId");
            // The custom controller answers the ad SDK's data-access questions, refusing only the
            // app-list query.
            TapAdSdk.init(activity, new TapAdConfig.Builder()
                    .withMediaId(mediaId)
                    .withMediaName(mediaName)
                    .withMediaKey(mediaKey)
                    .withMediaVersion("1")
                    .withTapClientId(clientId)
                    .enableDebug(false)
                    .withGameChannel(tdChannel)
                    .shakeEnabled(false)
                    .withCustomController(new TapAdCustomController() {
                        @Override
                        public boolean isCanUseWifiState() {
                            //是否获取手机wifi状态
                            return true;
                        }

                        @Override
                        public boolean alist() {
                            //是否获取应用列表
                            return false;
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            //是否获取位置信息
                            return true;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            //是否获取手机状态
                            return true;
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            //是否获取android_id
                            return true;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            //是否可以获取手机写入权限
                            return true;
                        }

                    }).build());
            // The null check stops a second initSDK call from replacing a loader that is already
            // in use.
            if (tapAdNative == null) {
                //拿到创建广告加载对象的管理器
                tapAdNative = TapAdManager.get().createAdNative(activity);
            }
        }
    }

    public void login(JSONObject data) throws Exception{
        // An existing session skips the login UI and reports the cached profile at once.
        if(TDSUser.currentUser() != null){
            loginSuccess(data);
        } else {
            TDSUser.loginWithTapTap(activity, new Callback<TDSUser>() {
                @Override
                public void onSuccess(final TDSUser tdsUser) {
                    loginSuccess(data);
                }

                @Override
                public void onFail(TapError tapError) {
                    try {
                        data.put("st", 2);
                        data.put("msg", tapError.getMessage());
                        ChannelSDK.getInstance().sendToScript(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "public_profile");
        }
    }
    public void loginSuccess(JSONObject data){
        // The profile comes from the login helper, not from the TDSUser passed to onSuccess. A
        // null profile makes getOpenid throw inside the try, so no reply is sent.
        Profile currentProfile = TapLoginHelper.getCurrentProfile();
        try {
            data.put("st", 1);
            data.put("openId", currentProfile.getOpenid());
            data.put("nickname", currentProfile.getName());
            data.put("avatar", currentProfile.getAvatar());
            data.put("unionId", currentProfile.getUnionid());
            data.put("jsonData", currentProfile.toJsonString());
            ChannelSDK.getInstance().sendToScript(data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is reported back to the script.
     */
    public void logout() {
        AntiAddictionUIKit.exit();
        TDSUser.logOut();
        TapDB.clearUser();
    }

    public void refreshAccountInfo(JSONObject data) {
        data.optString("uid");
        try {
            String nickname = data.optString("nickname");
            int level = data.optInt("level");
            String gameServer = data.optString("gameServer");
            TapDB.setName(nickname);
            TapDB.setServer(gameServer);
            // optInt gives 0 for a missing level, so an absent level is recorded as 0.
            TapDB.setLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logSDKloginSuccess(JSONObject data) {
        try {
            String uid = data.optString("uid");
            int level = data.optInt("lv");
            String gameServer = data.optString("gameServer");
            JSONObject extras = new JSONObject();
            extras.put("level", level);
            extras.put("zone", gameServer);
            // The level is read from the key "lv". For example, {uid:"u1",lv:5,gameServer:"s1"}
            // becomes setUser("u1", {level:5, zone:"s1"}).
            TapDB.setUser(uid, extras);
            TapDB.setServer(gameServer);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void goAppStoreComment(JSONObject data) {
        try {
            String appId = data.optString("appId");
            // This boolean alone decides whether st is 1 or 2.
            boolean result = TapGameUtil.openReviewInTapTap(activity, appId);
            String msg = "";
            if(result) {
                msg = "打开评论区成功";
                data.put("st", 1);
            } else {
                msg = "打开评论区失败";
                data.put("st", 2);
            }
            data.put("msg", msg);
            ChannelSDK.getInstance().sendToScript(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goAppStoreUpdate(JSONObject data) {
        // Only a cancel is reported (st 2); nothing is sent when the update goes ahead.
        TapUpdate.updateGame(activity, new TapUpdateCallback() {
            @Override
            public void onCancel() {
                try {
                    data.put("st", 2);
                    data.put("msg", "取消更新的事件");
                    ChannelSDK.getInstance().sendToScript(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startRealName(JSONObject data) {
        String uid = data.optString("openId");
        // The script's openId serves as the anti-addiction user id.
        AntiAddictionUIKit.startupWithTapTap(activity, uid);
    }

    public void enterGame(JSONObject data) {
        AntiAddictionUIKit.enterGame();
    }

    public void leaveGame(JSONObject data) {
        AntiAddictionUIKit.leaveGame();
    }

    public void eventAll(JSONObject data){
        try {
            int tapOpen = data.optInt("tapOpen");
            if(tapOpen != 1){
                return;
            }
            String eventId = "#" + data.optString("eventId");
            JSONObject param = new JSONObject();
            JSONArray params = data.optJSONArray("params");
            // Each params entry is [name, value, type]. Type 1 stores the value as an int and
            // anything else as a string, and both the event id and keys get a "#" prefix. For
            // example, eventId "buy" with [["gold","50",1]] tracks "#buy" with {"#gold":50}. A
            // missing params array throws, so the event is not tracked.
            for(int i=0;i<params.length();i++){
                JSONArray item = params.optJSONArray(i);
                String k = "#" + item.optString(0);
                if(item.optInt(2) == 1){
                    param.put(k, item.optInt(1));
                }else{
                    param.put(k, item.optString(1));
                }
            }
            TapDB.trackEvent(eventId, param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openAd(JSONObject data){
        String rewardName = data.optString("awardName");
        int rewardAmount = data.optInt("awardNum");
        String extra1 = data.optString("extra");
        String userId = data.optString("uid");
        AdRequest adRequest = new AdRequest.Builder()
                .withSpaceId(mediaSpaceId)
                .withRewordName(rewardName)
                .withRewordAmount(rewardAmount)
                .withExtra1(extra1)
                .withUserId(userId)
                .build();
        // Each request gets its own RewardVideoAdCallback holding data, so every status for that
        // ad is written into and sent with this same JSON object.
        tapAdNative.loadRewardVideoAd(adRequest, new RewardVideoAdCallback(this, data));
    }

    public void openAdCallBack(JSONObject data, int st, String message){
        try {
            // put replaces any earlier st and msg in data before each send.
            data.put("st", st);
            data.put("msg", message);
            ChannelSDK.getInstance().sendToScript(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPermissionIfNecessary(JSONObject data){
        // Uses the stored activity and ignores data.
        TapAdManager.get().requestPermissionIfNecessary(activity);
    }
}
