package com.xzhd.center.android.pass_account_sdk_web_java.model;

/**
 * Stand-in for the account sign-in SDK, which no registry serves: only the members that
 * MainLoginWebViewActivity calls.
 */
public class Config {
    private final String ai;
    private final String env;

    private Config(String ai, String env) {
        this.ai = ai;
        this.env = env;
    }

    public static class Builder {
        private final String ai;
        private String env;

        public Builder(String ai) {
            this.ai = ai;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Config build() {
            return new Config(ai, env);
        }
    }
}
