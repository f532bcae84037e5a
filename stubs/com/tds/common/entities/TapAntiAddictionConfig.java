// Stand-in for the TapTap SDK's TapAntiAddictionConfig (host: the TapTap services): holds what it is given.
package com.tds.common.entities;

public class TapAntiAddictionConfig {
    private final boolean enable;

    public TapAntiAddictionConfig(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "TapAntiAddictionConfig{enable=" + enable + "}";
    }
}
