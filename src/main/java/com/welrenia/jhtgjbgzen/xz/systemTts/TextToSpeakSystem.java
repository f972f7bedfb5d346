/*
 * Puts Android's built-in TextToSpeech behind ITextToSpeak and picks a working engine for the
 * device language. The constructor reads the default-engine setting and lists the installed
 * engines that answer ACTION_CHECK_TTS_DATA, with the default sorted first, then binds the first
 * one. When an engine cannot take the device language, onInit shuts it down and binds the next
 * engine in the list, and the last engine falls back to US English. A ContentObserver rebinds
 * whenever the default-engine setting changes. The engine reports speech progress to this object,
 * which passes each event on to the caller's listener.
 */
package com.welrenia.jhtgjbgzen.xz.systemTts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.ITextToSpeak;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @desction: 系统文本合成语言
 */
public class TextToSpeakSystem extends UtteranceProgressListener implements ITextToSpeak {
    private static final String TAG = "TextToSpeakSystem";
    private final ContentResolver mResolver;
    private final Context mContext;
    private TextToSpeech mTTS;
    /**
     * Source of utterance ids; getId post-increments it, so every speak call gets a new id.
     */
    private int mId = 0;
    private UtteranceProgressListener mUtteranceProgressListener;

    /**
     * Engines not yet tried. enginesListFirst removes entries from it, so the list shrinks as
     * engines are tried and fail.
     */
    private List<ResolveInfo> engines;//tts的所有语言库

    /**
     * Runs when TTS_DEFAULT_SYNTH changes. An empty value is ignored; otherwise it drops the
     * current engine and binds the package named by the setting. The engines list is not rebuilt
     * here.
     */
    private ContentObserver mContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            String engine = Settings.Secure.getString(
                    mResolver, Settings.Secure.TTS_DEFAULT_SYNTH);
            System.out.print("----mContentObserver44 selfChange:" + selfChange + ",engine:" + engine + "\n");
            if (TextUtils.isEmpty(engine)) {
                return;
            }
            if (mTTS != null) {
                mTTS.shutdown();
            }

            init(engine);

            super.onChange(selfChange);
        }
    };

    public TextToSpeakSystem(Context context, String voicer) {
        mContext = context;
        mResolver = context.getContentResolver();
        Uri defaultSynth = Settings.Secure.getUriFor(Settings.Secure.TTS_DEFAULT_SYNTH);
        // The observer is registered before the setting is checked, so a setting that appears
        // later still binds an engine.
        mResolver.registerContentObserver(defaultSynth, false, mContentObserver);
        String engine = Settings.Secure.getString(mResolver, Settings.Secure.TTS_DEFAULT_SYNTH);
        System.out.print("----TextToSpeakSystem11---onInit1 -----voicer:" + voicer + ",defaultSynth:" + defaultSynth + ",engine:" + engine + "\n");

        // With no default-engine setting no engine is bound, and speak returns false until the
        // observer sees a value.
        if (engine != null) {//获取所有engine
            getEngineList(context, engine);
            ResolveInfo resolveInfo = enginesListFirst();
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Binds the head of the sorted list. That is the default engine when it is
                // installed, or else the first engine the query returned.
                init(packageName);
            } else {
                System.out.print("----resolveInfo is null----\n");
            }
        } else {
            System.out.print("----TextToSpeakSystem11---onInit2 -----voicer:" + voicer + ",defaultSynth:" + defaultSynth + ",engine:" + engine + "\n");
        }
    }

    /**
     * tts的所有语言库，默认语言库排在最前
     */
    private void getEngineList(Context appContext, String engine) {//engine:自定义或默认的语言库
        String packageName;
        String engineName;
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        engines = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        // The comparator puts the entry whose package equals the default first and treats every
        // other pair as equal. Because the sort is stable, the rest keep the query order, so [a,
        // default, b] becomes [default, a, b].
        Collections.sort(engines, (o1, o2) -> {
            String packageName1 = o1.activityInfo.packageName;
            String packageName2 = o2.activityInfo.packageName;
            if(packageName1.equals(engine)){
                return -1;
            }else if(packageName2.equals(engine)){
                return 1;
            }else{
                return 0;
            }
        });
        for (ResolveInfo info : engines) {
            packageName = info.activityInfo.packageName;
            engineName = info.loadLabel(packageManager).toString();
            System.out.print("----TextToSpeakSystem33---engineName -----packageName:" + packageName + ",engineName:" + engineName + "\n");
        }
    }

    /**
     * 取出系统TTS所有语言库中第一个语言库
     */
    private ResolveInfo enginesListFirst() {
        // Each call uses up one candidate; returns null once the list is empty.
        if (engines.size() > 0) {
            return engines.remove(0);
        }
        return null;
    }


    /**
     * Creates a new engine bound to the named package. onInit runs later, so the listener and
     * audio attributes below are set on the new instance before it is ready.
     */
    private void init(String enginePackage) {
        System.out.print("------ voicer55: ----" + enginePackage + "\n");
        mTTS = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                System.out.print("----TextToSpeakSystem---onInit -----status:" + status + "\n\n\n");
                if (status == TextToSpeech.SUCCESS) {
                    String lan = Locale.getDefault().getLanguage();
                    String country = Locale.getDefault().getCountry();
                    System.out.print("------lan:" + lan + ",country:" + country + "\n\n\n");

                    // 设置语种
                    int result;
                    // A Persian device locale is served with Arabic for Saudi Arabia instead of
                    // the default locale.
                    if (lan.equals("fa")) {
                        result = mTTS.setLanguage(new Locale("ar", "AR"));
                    } else {
                        result = mTTS.setLanguage(Locale.getDefault());
                    }
                    // setLanguage returns a negative code for missing data or an unsupported
                    // language, and a non-negative code for any level of support.
                    if (result < 0) {
                        String report;
                        if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            report = "不支持";
                        } else {
                            report = "缺少数据";
                        }
                        System.out.print("result:" + result + ",-----设置失败: " + report + "---寻找第二个语音库以此类推----" +"\n");

                        // Tries the next engine from the sorted list. Each failed onInit starts
                        // another init until the list is empty; the last engine is kept and falls
                        // back to English.
                        ResolveInfo resolveInfo = enginesListFirst();
                        if (resolveInfo != null) {
                            if (mTTS != null) {
                                mTTS.shutdown();
                            }
                            String packageName = resolveInfo.activityInfo.packageName;
                            init(packageName);
                        } else {
                            // No engine is left, so the current engine stays bound with US
                            // English; the result of this call is not checked.
                            result = mTTS.setLanguage(Locale.US);
                        }
                    } else {
                        // After a successful setLanguage, some languages are set again to a
                        // regional variant. Java reports Indonesian as either "in" or "id", so
                        // both map to id_ID. The result is only logged.
                        if (lan.equals("fa")){
                            result = mTTS.setLanguage(new Locale("ar", "AR"));
                        }else if(lan.equals("in") || lan.equals("id")){
                            result = mTTS.setLanguage(new Locale("id", "ID"));
                        }
                        else if (lan.equals("pt")){
                            result = mTTS.setLanguage(new Locale("pt", "BR"));
                        }

                        System.out.print("result:" + result + ",系统 TTS 语言设置成功\n" + "\n");
                    }
                } else {
                    // Failed initialisation does not try another engine, so mTTS stays as it is
                    // and speak calls fail.
                    String def = Locale.getDefault().getLanguage();
                    System.out.print("----TextToSpeakSystem999 ---Initialization failed---检查(文字转语音设置，确实不支持西班牙语)  --status:" + status + ",def:" + def + "\n");
                }
            }
        }, enginePackage);

        // Engine progress callbacks arrive at the onStart, onDone and onError overrides below.
        mTTS.setOnUtteranceProgressListener(this);

        // 以无障碍用途播放
        mTTS.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                .build());

    }

    /**
     * QUEUE_FLUSH drops any queued speech. Returns true only when the engine accepts the request.
     */
    public boolean speak(String text) {
        if (mTTS == null) {
            return false;
        }
        return mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), getId()) == TextToSpeech.SUCCESS;
    }

    @Override
    public boolean speak(String text, int speed, int pitch, int volume, int streamType) {
        if (mTTS == null) {
            return false;
        }
        // Pitch 50 maps to 1.0 (normal) and 100 to 2.0.
        mTTS.setPitch(pitch / 50.f);
        // Below 50 the rate scales linearly, so 25 gives 0.5. From 50 up it is cubed, so 80 gives
        // 1.6³ = 4.096 and 100 gives 8.
        mTTS.setSpeechRate((float) (speed < 50 ? speed * 1.0 / 50 : Math.pow(speed * 1.0 / 50, 3)));
        return speak(text);
    }

    @Override
    public boolean speak1(String text, int lang, String voicer, int speed, int pitch, int volume, int scale) {
        if (mTTS == null) {
            return false;
        }
        mTTS.setPitch(pitch / 50.f);
        mTTS.setSpeechRate((float) (speed < 50 ? speed * 1.0 / 50 : Math.pow(speed * 1.0 / 50, 3)));
        return speak(text);
    }

    @Override
    public boolean appendSpeak(String text, int speed, int pitch, int volume, int streamType) {
        return false;
    }

    @Override
    public void stop() {
        if (mTTS == null) {
            return;
        }
        mTTS.stop();
    }

    @Override
    public boolean isSpeaking() {
        if (mTTS == null) {
            return false;
        }
        return mTTS.isSpeaking();
    }

    @Override
    public void destroy() {
        // Stops any speech before releasing the engine.
        stop();
        shutdown();
    }

    @Override
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        mUtteranceProgressListener = listener;
    }

    private String getId() {
        return String.valueOf(mId++);
    }

    /**
     * Does nothing when no engine is bound. Otherwise it unregisters the observer and sets mTTS to
     * null, so speak, stop and isSpeaking then return false or do nothing.
     */
    public void shutdown() {
        if (mTTS == null) {
            return;
        }
        try {
            mResolver.unregisterContentObserver(mContentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTTS.shutdown();
        mTTS=null;
    }

    @Override
    public void onStart(String utteranceId) {
        // With no listener set, progress events are dropped.
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onStart(utteranceId);
        }
    }

    @Override
    public void onDone(String utteranceId) {
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onDone(utteranceId);
        }
    }

    @Override
    public void onError(String utteranceId) {
        if (mUtteranceProgressListener != null) {
            mUtteranceProgressListener.onError(utteranceId);
        }
    }
}
