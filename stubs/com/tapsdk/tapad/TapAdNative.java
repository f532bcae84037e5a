// Stand-in for the TapTap ad SDK's TapAdNative (host: the TapTap ad service): every request for a
// space id above 0 loads a rewarded video at once.
package com.tapsdk.tapad;

import android.util.Log;

public class TapAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        Log.d("TapAdNative", "loadRewardVideoAd spaceId=" + request.spaceId + " reward=" + request.rewordAmount
                + " " + request.rewordName + " extra=" + request.extra1 + " userId=" + request.userId);
        if (request.spaceId <= 0) {
            listener.onError(400, "no ad space id: " + request.spaceId);
            return;
        }
        // Loads on the calling thread with no network request, where the real SDK answers later.
        TapRewardVideoAd ad = new TapRewardVideoAd(request);
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }
}
