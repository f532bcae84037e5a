/*
 * Forwards each event of a shown reward video ad to the script through the owning
 * RewardVideoAdCallback, reusing its request JSON and its tapTapSDK. Each event sends a distinct
 * st code with a message via openAdCallBack: 4 show, 8 click, 5 close, 6 complete, 102 error, 7
 * skip and 1 verified reward.
 */
package com.cocos.game;

import com.tapsdk.tapad.TapRewardVideoAd;

class RewardAdInteractionCallback implements TapRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoAdCallback callback;

    RewardAdInteractionCallback(RewardVideoAdCallback mcallback) {
        callback = mcallback;
    }

    @Override
    public void onAdShow() {
        callback.tapTapSDK.openAdCallBack(callback.data, 4, "激励广告已显示");
    }

    @Override
    public void onAdClick() {
        callback.tapTapSDK.openAdCallBack(callback.data, 8, "激励广告点击事件");
    }

    @Override
    public void onAdClose() {
        callback.tapTapSDK.openAdCallBack(callback.data, 5, "激励广告已经关闭");
    }

    @Override
    public void onVideoComplete() {
        callback.tapTapSDK.openAdCallBack(callback.data, 6, "视频播放结束");
    }

    @Override
    public void onVideoError() {
        callback.tapTapSDK.openAdCallBack(callback.data, 102, "视频出错");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        // A failed verification sends nothing, so st 1 reaches the script only for a granted
        // reward.
        if (rewardVerify) {
            callback.tapTapSDK.openAdCallBack(callback.data, 1, "激励任务已完成，可以发放奖励");
        }
    }

    @Override
    public void onSkippedVideo() {
        callback.tapTapSDK.openAdCallBack(callback.data, 7, "激励广告中玩家点击了跳过视频的按钮");
    }
}
