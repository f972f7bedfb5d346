package com.iflytek.aikit.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iFlytek AIKit speech SDK, which no registry serves: only the members that
 * TextToSpeakAikit calls.
 * The licence server cannot be reached from here, so authorisation always fails: every registered
 * CoreListener hears ErrType.AUTH with a non-zero code, and the engine is never initialised.
 */
public class JLibrary {
    /** The code that a refused authorisation reports. */
    public static final int AUTH_REFUSED = 1001;

    private static final JLibrary inst = new JLibrary();
    private final List<CoreListener> coreListeners = new ArrayList<>();
    private final List<AiResponseListener> responseListeners = new ArrayList<>();

    public static JLibrary getInst() {
        return inst;
    }

    public void registerListener(CoreListener listener) {
        coreListeners.add(listener);
    }

    public void registerListener(AiResponseListener listener) {
        responseListeners.add(listener);
    }

    public void initEntry(Context context, BaseLibrary.Params params) {
        for (CoreListener listener : new ArrayList<>(coreListeners)) {
            listener.onAuthStateChange(ErrType.AUTH, AUTH_REFUSED);
        }
    }
}
