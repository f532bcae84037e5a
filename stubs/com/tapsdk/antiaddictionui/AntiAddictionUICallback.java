// Stand-in for the TapTap SDK's AntiAddictionUICallback (host: the TapTap anti-addiction service).
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extras);
}
