package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 * A session handle; a non-zero code means the session did not start.
 */
public class AiHandle {
    private final int code;

    AiHandle(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
