package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 */
public class BaseLibrary {
    public static class Params {
        String appId;
        String apiKey;
        String apiSecret;
        String workDir;
        int authInterval;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Params params = new Params();

            public Builder appId(String appId) {
                params.appId = appId;
                return this;
            }

            public Builder apiKey(String apiKey) {
                params.apiKey = apiKey;
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                params.apiSecret = apiSecret;
                return this;
            }

            public Builder workDir(String workDir) {
                params.workDir = workDir;
                return this;
            }

            public Builder authInterval(int authInterval) {
                params.authInterval = authInterval;
                return this;
            }

            public Params build() {
                return params;
            }
        }
    }
}
