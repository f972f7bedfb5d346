package com.iflytek.aikit.core;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 * Without authorisation (see JLibrary) no engine can be initialised, so no session starts: start
 * answers a handle with a non-zero code and write fails.
 */
public class AiHelper {
    /** The code of a call made while the engine is not initialised. */
    public static final int ENGINE_NOT_INIT = 1002;

    private static final AiHelper inst = new AiHelper();

    public static AiHelper getInst() {
        return inst;
    }

    public int engineInitNoParams(String ability) {
        return ENGINE_NOT_INIT;
    }

    public AiHandle start(String ability, AiRequest params, Object usrTag) {
        return new AiHandle(ENGINE_NOT_INIT);
    }

    public int write(AiRequest data, AiHandle handle) {
        return ENGINE_NOT_INIT;
    }

    public int end(AiHandle handle) {
        return 0;
    }
}
