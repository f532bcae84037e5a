// Stand-in for the TapTap SDK's TapUpdateCallback (host: the TapTap update service).
package com.taptap.services.update;

public interface TapUpdateCallback {
    void onCancel();
}
