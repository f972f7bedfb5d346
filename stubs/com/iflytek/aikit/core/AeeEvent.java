package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 */
public enum AeeEvent {
    AEE_EVENT_START(1),
    AEE_EVENT_END(2),
    AEE_EVENT_PROGRESS(3);

    private final int value;

    AeeEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
