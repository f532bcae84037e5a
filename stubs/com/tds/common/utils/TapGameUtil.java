// Stand-in for the TapTap SDK's TapGameUtil (host: the TapTap store app): opens the app's review page.
package com.tds.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class TapGameUtil {
    public static boolean openReviewInTapTap(Activity activity, String appId) {
        Log.d("TapGameUtil", "openReviewInTapTap " + appId);
        if (appId.isEmpty()) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.cn/app/" + appId + "/review")));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
