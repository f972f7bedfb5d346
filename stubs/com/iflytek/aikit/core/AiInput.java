package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 */
public class AiInput {
    public static AiRequest.Builder builder() {
        return new AiRequest.Builder();
    }
}
