package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import com.welrenia.jhtgjbgzen.xz.MainActivity;

public class TTSManager {

    private MainActivity m_activity = null;
    /**
     * Lazy singleton without synchronization. Concurrent first calls to getInstance could create
     * two instances.
     */
    private static TTSManager g_Instace;

    public static TTSManager getInstance() {
        if (g_Instace == null) {
            g_Instace = new TTSManager();
        }
        return g_Instace;
    }

    public void init(MainActivity _activity) {
        m_activity = _activity;
    }
}
