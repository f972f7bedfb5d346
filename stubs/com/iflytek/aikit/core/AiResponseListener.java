package com.iflytek.aikit.core;

import java.util.List;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 */
public interface AiResponseListener {
    void onResult(String handleID, int status, List<AiResponse> list, Object usrTag);

    void onEvent(String handId, int arg1, int eventType, List<AiResponse> eventResList, Object usrTag);

    void onError(String handId, int err, int eventtype, String msg, Object usrTag);
}
