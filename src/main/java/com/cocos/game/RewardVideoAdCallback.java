/*
 * Receives the load result for one openAd request and reports it with the request JSON through
 * openAdCallBack. A failure sends st 101 and a load sends st 2. A cached ad sends st 3, gets a
 * RewardAdInteractionCallback for later events and is then shown at once on the SDK's activity.
 */
package com.cocos.game;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

import org.json.JSONObject;

class RewardVideoAdCallback implements TapAdNative.RewardVideoAdListener {
    final TapTapSDK tapTapSDK;
    final JSONObject data;

    RewardVideoAdCallback(TapTapSDK mTapTapSDK, JSONObject data) {
        tapTapSDK = mTapTapSDK;
        this.data = data;
    }

    @Override
    public void onError(int code, String message) {
        tapTapSDK.openAdCallBack(data, 101, "获取广告失败");
    }

    @Override
    public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
        tapTapSDK.openAdCallBack(data, 2, "获取广告成功，可以展示广告");
    }

    @Override
    public void onRewardVideoCached(TapRewardVideoAd ad) {
        tapTapSDK.openAdCallBack(data, 3, "广告缓存成功，可以展示广告");
        ad.setRewardAdInteractionListener(new RewardAdInteractionCallback(this));
        ad.showRewardVideoAd(tapTapSDK.activity);
    }
}
