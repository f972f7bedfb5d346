package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 */
public interface CoreListener {
    void onAuthStateChange(ErrType type, int code);
}
