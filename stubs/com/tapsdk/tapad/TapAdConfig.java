// Stand-in for the TapTap ad SDK's TapAdConfig (host: the TapTap ad service): holds what it is given.
package com.tapsdk.tapad;

public class TapAdConfig {
    long mediaId;
    String mediaName;
    String mediaKey;
    String mediaVersion;
    String tapClientId;
    boolean debug;
    String gameChannel;
    boolean shakeEnabled;
    TapAdCustomController customController;

    @Override
    public String toString() {
        return "TapAdConfig{mediaId=" + mediaId + ", mediaName=" + mediaName + ", mediaKey=" + mediaKey
                + ", mediaVersion=" + mediaVersion + ", tapClientId=" + tapClientId + ", debug=" + debug
                + ", gameChannel=" + gameChannel + ", shakeEnabled=" + shakeEnabled + "}";
    }

    public static class Builder {
        private final TapAdConfig config = new TapAdConfig();

        public Builder withMediaId(long mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            config.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            config.mediaKey = mediaKey;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            config.mediaVersion = mediaVersion;
            return this;
        }

        public Builder withTapClientId(String tapClientId) {
            config.tapClientId = tapClientId;
            return this;
        }

        public Builder enableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            config.gameChannel = gameChannel;
            return this;
        }

        public Builder shakeEnabled(boolean shakeEnabled) {
            config.shakeEnabled = shakeEnabled;
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            config.customController = customController;
            return this;
        }

        public TapAdConfig build() {
            return config;
        }
    }
}
