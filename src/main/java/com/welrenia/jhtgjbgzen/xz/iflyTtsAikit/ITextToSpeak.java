/*
 * Common interface for the speech engines that TextToSpeak drives: speaking, appending, stopping,
 * teardown and progress reporting through an UtteranceProgressListener.
 */
package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import android.speech.tts.UtteranceProgressListener;

public interface ITextToSpeak {
    boolean isSpeaking();

    boolean speak(String text, int lang, int speed, int pitch, int volume);

    boolean appendSpeak(String text, int lang, int speed, int pitch, int volume);

    void stop();

    void destroy();

    void setOnUtteranceProgressListener(UtteranceProgressListener listener);

    boolean speak1(String text, int lang,String voicer, int speed, int pitch, int volume,int scale);
}
