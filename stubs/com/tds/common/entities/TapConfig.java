// Stand-in for the TapTap SDK's TapConfig (host: the TapTap services): holds what it is given.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public Context appContext;
    public String clientId;
    public String clientToken;
    public String serverUrl;
    public int regionType;
    public TapAntiAddictionConfig antiAddictionConfig;
    public TapDBConfig tapDBConfig;

    @Override
    public String toString() {
        return "TapConfig{clientId=" + clientId + ", clientToken=" + clientToken + ", serverUrl=" + serverUrl
                + ", regionType=" + regionType + ", antiAddiction=" + antiAddictionConfig + ", tapDB=" + tapDBConfig + "}";
    }

    public static class Builder {
        private final TapConfig config = new TapConfig();

        public Builder withAppContext(Context context) {
            config.appContext = context;
            return this;
        }

        public Builder withClientId(String clientId) {
            config.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            config.clientToken = clientToken;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        public Builder withRegionType(int regionType) {
            config.regionType = regionType;
            return this;
        }

        public Builder withAntiAddictionConfig(TapAntiAddictionConfig antiAddictionConfig) {
            config.antiAddictionConfig = antiAddictionConfig;
            return this;
        }

        public Builder withTapDBConfig(TapDBConfig tapDBConfig) {
            config.tapDBConfig = tapDBConfig;
            return this;
        }

        public TapConfig build() {
            return config;
        }
    }
}
