/*
 * Wraps one speech engine, acts as its UtteranceProgressListener and keeps a queue of text pieces
 * in mSpeakBuf. speakText records the voicer and id that later queued pieces reuse. appendSpeak
 * and insertSpeak feed the queue, and onError takes the next piece from it. Status changes go to
 * the web side through MainActivity.JavaGoJS, tagged with the last recorded id.
 */
package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import android.content.Context;
import android.speech.tts.UtteranceProgressListener;

import com.welrenia.jhtgjbgzen.xz.MainActivity;
import com.welrenia.jhtgjbgzen.xz.systemTts.TextToSpeakSystem;
import com.welrenia.jhtgjbgzen.xz.tools.AnZhanUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class TextToSpeak extends UtteranceProgressListener {
    private final Context mService;
    private ITextToSpeak mTTS;

    private ArrayList<String> mSpeakBuf = new ArrayList<String>();
    private int _ttsid = 0;
    private String _voicer = "";

    public TextToSpeak(Context service, String enginePkgName) {
        super();
        mService = service;

        // Any value other than "system" is handed to the Aikit engine as its package name.
        if (!enginePkgName.equals("system")) {
            mTTS = new TextToSpeakAikit(service, enginePkgName);
        } else {
            mTTS = new TextToSpeakSystem(service, enginePkgName);
        }
        mTTS.setOnUtteranceProgressListener(this);
    }

    public void speakText(String text, String _voicer, int _ttsid) {
        this._ttsid = _ttsid;
        this._voicer = _voicer;
        int lan = 1;
        int speed = AnZhanUtil.getSpeed();
        int volume = AnZhanUtil.getVolume();
        int pitch = AnZhanUtil.getPitch();
        int scale =AnZhanUtil.getScale();

        // 每个发音人名前的两位数字是其语言编号
        // Matching is by substring. For example, "catherine" is preceded by "02", so lan becomes
        // 2. An unknown voicer leaves lan at 1, and a partial name such as "xiao" takes the first
        // match.
        int ix = TextToSpeakAikit.lans.indexOf(_voicer);
        // ix is -1 when no match is found. A match at index 0 has no two digits before it, so both
        // cases keep the default.
        if (ix > 0) {
            lan = Integer.parseInt(TextToSpeakAikit.lans.substring(ix - 2, ix));
        }
        System.out.println("--------TextToSpeakSystem   text=" + text + ",voicer=" + _voicer + ",ttsid=" + _ttsid + ",lan:" + lan + ",speed:" + speed + ",volume:" + volume + ",scale:"+scale+"\n");
        mTTS.speak1(text,lan,_voicer, speed, pitch, volume,scale);
    }


    /**
     * Speaks a queued piece with the voicer and id of the last speakText call.
     */
    public void speak(String text) {
        speakText(text, _voicer, _ttsid);
    }

    public void appendSpeak(String text) {
        if (!isSpeaking()) {
            // Long text is split on Chinese and ASCII punctuation and the pieces join any already
            // queued. remove(0) takes the oldest entry, which is this text's first piece only if
            // the queue was empty.
            if (text.length() > 1000) {
                String[] seq = text.split("[，。？,.?！!\n]");
                mSpeakBuf.addAll(Arrays.asList(seq));
                text = mSpeakBuf.remove(0);
            }
            speak(text);
            return;
        }
        if (text.length() > 1000) {
            // This split set has no exclamation marks or line breaks, so pieces split while
            // speaking can be longer than pieces split while idle.
            String[] seq = text.split("[，。？,.?]");
            mSpeakBuf.addAll(Arrays.asList(seq));
        } else {
            mSpeakBuf.add(text);
        }
    }

    private boolean isSpeaking() {
        // Every query also sends a notice to the web side, so each appendSpeak and insertSpeak
        // call emits one.
        MainActivity.JavaGoJS("Android_isSpeaking", "" + _ttsid);
        return mTTS.isSpeaking();
    }

    public void stop() {
        // Cleared before stopping, so onError finds nothing left to dequeue.
        mSpeakBuf.clear();
        mTTS.stop();
        MainActivity.JavaGoJS("Android_stopSpeaking", "" + _ttsid);
    }

    public void shutdown() {
        mSpeakBuf.clear();
        mTTS.destroy();
    }

    public void onStart(String utteranceId) {
    }

    public void onDone(String utteranceId) {
        System.out.print("--------onDone--------utteranceId:" + utteranceId + ",this._ttsid:" + this._ttsid + "\n");
        // Reports the current _ttsid, not utteranceId, and takes nothing from the queue.
        MainActivity.JavaGoJS("Android_completed", "" + _ttsid);
    }

    public void onError(String utteranceId) {
        if (mSpeakBuf.isEmpty()) {
            return;
        }
        speak(mSpeakBuf.remove(0));
    }

    public void insertSpeak(String text) {
        if (!isSpeaking()) {
            return;
        }
        // Put at the head so onError dequeues it before pieces queued earlier. Text given while
        // idle is dropped.
        mSpeakBuf.add(0, text);
    }
}
