// Stand-in for the Pangle SDK configuration: the builder keeps nothing, as nothing reads it.
package com.bytedance.sdk.openadsdk;

/**
 * Every setter ignores its argument, and build() returns the same blank config each time.
 */
public class TTAdConfig {

    public void setCustomController(TTCustomController controller) {
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
