package com.iflytek.aikit.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 * The parameters or data of one request, by name.
 */
public class AiRequest {
    final Map<String, Object> values;

    AiRequest(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder param(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Builder param(String key, int value) {
            values.put(key, value);
            return this;
        }

        public Builder text(String key, String value) {
            return param(key, value);
        }

        public Builder audio(String key, String value) {
            return param(key, value);
        }

        public void clear() {
            values.clear();
        }

        public AiRequest build() {
            return new AiRequest(new LinkedHashMap<>(values));
        }
    }
}
