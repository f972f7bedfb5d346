/*
 * Lazily creates one shared instance on the first getInstance call, and init stores the given
 * activity on that instance.
 */
package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import com.welrenia.jhtgjbgzen.xz.MainActivity;

public class TTSManager {

    private MainActivity m_activity = null;
    private static TTSManager g_Instance;

    public static TTSManager getInstance() {
        if (g_Instance == null) {
            g_Instance = new TTSManager();
        }
        return g_Instance;
    }

    public void init(MainActivity _activity) {
        m_activity = _activity;
    }
}
