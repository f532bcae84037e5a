// Stand-in for the TapTap ad SDK's TapRewardVideoAd (host: the TapTap ad service): showing it plays it
// to the end and grants the request's reward.
package com.tapsdk.tapad;

import android.app.Activity;
import android.util.Log;

public class TapRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    private final AdRequest request;
    private RewardAdInteractionListener listener;

    TapRewardVideoAd(AdRequest request) {
        this.request = request;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener interactionListener) {
        listener = interactionListener;
    }

    public void showRewardVideoAd(Activity activity) {
        Log.d("TapRewardVideoAd", "showRewardVideoAd spaceId=" + request.spaceId);
        // Plays nothing and fires these four at once in a fixed order, so click, skip and
        // video-error calls never come.
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, request.rewordAmount, request.rewordName, 0, "");
        listener.onAdClose();
    }
}
