/*
 * Turns text into speech with the AIKit synthesis engine and plays the resulting 16 kHz mono
 * 16-bit PCM through an Android AudioTrack. The constructor copies engine resources into app
 * storage and initializes the SDK, and a successful authorization callback then initializes the
 * engine once per process. Each speak call ends the previous session, starts a new one with voice
 * parameters, registers a listener and writes the text. Engine callbacks push PCM chunks onto a
 * shared concurrent queue. A background AudioThread drains the queue, optionally time-stretching
 * with Sonic, and once synthesis has ended and the queue is empty it posts onDone after the
 * estimated remaining play time.
 */
package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.aikit.core.AeeEvent;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiInput;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiResponseListener;
import com.iflytek.aikit.core.BaseLibrary;
import com.iflytek.aikit.core.CoreListener;
import com.iflytek.aikit.core.ErrType;
import com.iflytek.aikit.core.JLibrary;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;

import sonic.Sonic;

/**
 * Registered with the engine as a global response listener in initSdk, and speak and speak1 also
 * register per-call listeners; both kinds feed the same queue and flags.
 */
public class TextToSpeakAikit implements AiResponseListener,ITextToSpeak {

    private static final String TAG =  "XzTextToSpeechAikit" ;
    private final Context mContext ;

    public final boolean mUseFallback;


    /**
     * Denotes the language is available.
     */
    public static final int LANG_AVAILABLE = 0;

    /**
     * Denotes the language and country are available.
     */
    public static final int LANG_COUNTRY_AVAILABLE = 1;

    /**
     * Denotes the language, country and variant are available.
     */
    public static final int LANG_COUNTRY_VAR_AVAILABLE = 2;

    /**
     * Denotes the language data is missing.
     */
    public static final int LANG_MISSING_DATA = -1;

    /**
     * Denotes the language is not supported.
     */
    public static final int LANG_NOT_SUPPORTED = -2;

    private final static int MIN_AUDIO_BUFFER_SIZE = 8192;

    public Toast mToast;


    /**
     * Static list holding every live instance's cache map, so clearCache can empty all of them;
     * the constructor adds this instance's map and shutdown removes it.
     */
    private static final ArrayList<HashMap<String, SoftReference<ArrayList<byte[]>>>> caches = new ArrayList<>();
    /**
     * Maps spoken text to the PCM chunks synthesized for it, held softly so the collector may drop
     * them; speak fills it and speak1 replays from it.
     */
    private final HashMap<String, SoftReference<ArrayList<byte[]>>> cache = new HashMap<>();

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this object; the delayed onDone runnables run there rather than on
     * AudioThread, and constructing on a thread without a Looper throws.
     */
    private Handler myHandle = new Handler();

    /**
     * Replaced by each startAudioThread call; producers notify its lock object.
     */
    private AudioThread mAudioRunnable; // 后台播放线程
    private int mId;// 语音编号计数
    /**
     * Holds -1 after speak or stop, the wall-clock start time once playback begins, and 0 after
     * AudioThread schedules completion; the delayed runnable reports onDone only if it still reads
     * 0.
     */
    private volatile long mBufferTime;// 开始播放的时间
    /**
     * Counts bytes actually written to the track (after Sonic), reset when playback starts;
     * AudioThread turns it into a play duration.
     */
    private volatile int mBufferSize;// 已写入播放器的数据字节数

    /**
     * Clears the speaking flag before shutdown releases the tracks, so isSpeaking reports false at
     * once.
     */
    @Override
    public void destroy() {

        mSpeaking = false;
        shutdown();
    }

    public void stopSpeaking() {

    }

    /**
     * Non-static holder of parameter keys and codes; of its error codes, this class passes
     * Speak_Error_onDone_Unknown as the second onError argument when synthesis ends without audio.
     */
    public class Engine {
        /**
         * Default speech rate.
         */
        public static final int DEFAULT_RATE = 100;

        /**
         * Default speech pitch.
         */
        public static final int DEFAULT_PITCH = 100;

        /**
         * Default volume.
         */
        public static final float DEFAULT_VOLUME = 1.0f;

        /**
         * Default pan (centered).
         */
        public static final float DEFAULT_PAN = 0.0f;

        /**
         * Indicates success when checking the installation status of the voice data.
         */
        public static final int CHECK_VOICE_DATA_PASS = 1;

        /**
         * Indicates failure when checking the installation status of the voice data.
         */
        public static final int CHECK_VOICE_DATA_FAIL = 0;

        public static final int USE_DEFAULTS = 0; // false

        /**
         * Parameter key to specify the speech rate.
         */
        public static final String KEY_PARAM_RATE = "rate";

        /**
         * Parameter key to specify the speech pitch of the synthesized text.
         */
        public static final String KEY_PARAM_PITCH = "pitch";

        /**
         * Error value passed to onError when an utterance ends without audio.
         */
        public static final int Speak_Error_onDone_Unknown = 11;

        public static final int Speak_Error_onEvent_21002 = 10;

        public static final int Speak_Error_onError_20999 = 12;

        /**
         * Parameter key to identify an utterance.
         */
        public static final String KEY_PARAM_UTTERANCE_ID = "utteranceId";

        /**
         * Parameter key to specify the session id of the synthesized text.
         */
        public static final String KEY_PARAM_SESSION_ID = "sessionId";

        /**
         * Parameter key to specify the pan of the synthesized text.
         */
        public static final String KEY_PARAM_PAN = "pan";

        /**
         * Parameter key to specify the stream type.
         */
        public static final String KEY_PARAM_STREAM = "streamType";

        /**
         * Parameter key to specify the audio attributes with which the utterance
         * should be played.
         */
        public static final String KEY_PARAM_AUDIO_ATTRIBUTES = "audioAttributes";

        public static final String KEY_PARAM_VOLUME = "volume";

        public static final String KEY_PARAM_ENGINE  = "engine";

        public static final String KEY_PARAM_COUNTRY = "country";

        public static final String KEY_PARAM_LANGUAGE = "language";

        public static final String KEY_PARAM_VARIANT = "variant";

        public static final String KEY_PARAM_VOICE_NAME = "voiceName";

        public static final String KEY_FEATURE_NETWORK_TIMEOUT_MS = "networkTimeoutMs";

        public static final String KEY_FEATURE_NETWORK_RETRIES_COUNT = "networkRetriesCount";

        public static final String KEY_FEATURE_NOT_INSTALLED = "notInstalled";

        public static final String EXTRA_AVAILABLE_VOICES = "availableVoices";

        public static final String EXTRA_UNAVAILABLE_VOICES = "unavailableVoices";
    }


    /**
     * 语种编号(两位)后接发音人名称
     */
    public static final String lans = "01xiaoyan01xiaofeng01chongchong01xiaofang01xiaoyuan02catherine02john03mariane05xiaolin05zhongcun06keshu08abha09christiance12xiaomei15anna16kim23felisa48rania48mohamed";

    private String uriPath = "";//合成语音路径

    private String voicer = "";

    //播放进度
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;

    /**
     * Id of the current utterance, passed to every listener callback; getId assigns a new one only
     * after a session has started.
     */
    private String mUId = "";
    private static final String UTTERANCE_ID_PREFIX = "talkback_";

    /**
     * true 使用辅助功能音频通道，false 使用媒体音频通道
     */
    private boolean mIsUseA11yThis = true;
    /**
     * Used when mIsUseA11yThis is true; the constructor sets that flag false and no method here
     * sets it true, so playback goes through mAudio_media.
     */
    private AudioTrack mAudio_a11y;
    private AudioTrack mAudio_media;
    /**
     * Set when synthesis has ended (an end event or a cache hit); AudioThread consumes it when the
     * queue runs empty to schedule onDone.
     */
    private volatile boolean mIsBufferComplete = false;

    /**
     * AiKit 参数
     */
    private String vcn = "xiaoyan";
    /**
     * Language code sent with each speak call; the constructor derives it from lans.
     */
    private int lan = 2;
    /**
     * Both builders are reused and cleared at the start of each request, so no parameter carries
     * over from the previous call.
     */
    private AiRequest.Builder paramBuilder = AiInput.builder();
    private AiRequest.Builder dataBuilder = AiInput.builder();
    private String abilityId = "e2e44feff";//合成能力id


    /**
     * Same text the constructor strips from the engine name to get the voice name.
     */
    public static final String AiKit_Start = "aikit";
    private static final String APIKey = "YOUR_API_KEY";
    private static final String APISecret = "YOUR_API_SECRET";
    private static String aikitPathReal = "/xzhd/aikit/";
    /**
     * Empty until copyXttsResToAikit fills it, which the constructor does before handing it to
     * initSdk as the work directory.
     */
    private static String aikitPathInData = "";
    /**
     * Static, so once engine initialization succeeds in any instance, later authorizations skip
     * it.
     */
    private static boolean initSuccess = false;


    //AiKit 回调
    private CoreListener coreListener = new CoreListener() {
        @Override
        public void onAuthStateChange(ErrType type, int code) {
            //授权错误码：0：授权成功，其他失败
            switch (type) {
                case AUTH:
                    showInfo("授权状态：授权结果码" + code);
                    // Engine initialization waits for a successful authorization; HTTP and other
                    // results only produce a message and leave the engine uninitialized.
                    if (code == 0) {
                        engineInit(abilityId);
                    }
                    break;
                case HTTP:
                    showInfo("授权状态：HTTP认证结果" + code);
                    break;
                default:
                    showInfo("授权状态：其他错误");
                    break;
            }
        }
    };//AiKit 回调

    /**
     * 初始化监听。
     */
    private OnInitListener mInitListener;




    public interface OnInitListener {
        /**
         * Called to signal the completion of the engine initialization.
         *
         * @param status {@link #SUCCESS} or {@link #ERROR}.
         */
        void onInit(int status);
    }

    /**
     * Result code:
     * Denotes a successful operation.
     */
    public static final int SUCCESS = 0;

    /**
     * Result code:
     * Denotes a generic operation failure.
     */
    public static final int ERROR = -1;

    /**
     * queueing after the last item already in the queue.
     */
    public static final int QUEUE_ADD = 1;

    /**
     * Set on a start event, after a successful write or on a cache hit; cleared by stop, destroy,
     * a scheduled onDone, or an end event that arrives before any audio.
     */
    private volatile boolean mSpeaking = false;
    private volatile boolean mWait;
    /**
     * Text of the current request; speak also uses it as the cache key that speak1 looks up.
     */
    private String mLastSpeak = "";
    /**
     * Set by the delayed onDone runnable; AudioThread then resets the active track once the queue
     * is empty.
     */
    public volatile boolean isNeedClearBuffers = false;

    public synchronized void setNeedClearBuffers(boolean isNeedClearBuffers) {
        this.isNeedClearBuffers = isNeedClearBuffers;
    }

    private volatile boolean isAudioPlayStart = false;//当音频 有值就为true，结束后要为false
    private volatile boolean isAudioThreadStop = false;//播放线程停止标志

    // 待播放的音频数据
    // The engine's callbacks add to it while AudioThread polls it, so it is a concurrent deque.
    private ConcurrentLinkedDeque<byte[]> buffers = new ConcurrentLinkedDeque<>();
    //变速
    Sonic sonic = null;

    //常量
    int sampleRateInHz = 16000;
    /**
     * 16000 Hz, 16-bit samples and one channel give 32 bytes per millisecond, which AudioThread
     * uses to turn bytes into play time; speak asks the engine for this same format.
     */
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int channelCount = AudioFormat.CHANNEL_OUT_MONO;
    int numChannels = 1;
    int min_buffer_size = 0;

    private volatile UtteranceProgressListener mUtteranceProgressListener;

    @Override
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        mUtteranceProgressListener = listener;
    }

    /**
     * Order matters: resources are copied before initSdk receives the work directory, and tracks
     * and AudioThread are created only after initSdk returns; if initSdk throws, the object stays
     * without tracks or a playback thread. A null defaultEngine throws on replaceAll.
     */
    public TextToSpeakAikit(final Context context, String defaultEngine) {

        caches.add(cache);
        mContext = context;
        mInitListener = null;
        mUseFallback = true;
        mIsUseA11yThis = false;
        // For example "aikitxiaofeng" becomes "xiaofeng".
        vcn = defaultEngine.replaceAll("aikit", "");
        // The two characters before the voice name are its language code: for "xiaofeng" indexOf
        // is 11, substring(9, 11) is "01", so lan becomes 1.
        int indexOf = lans.indexOf(vcn);
        if (indexOf > 0) {
            this.lan = Integer.parseInt(lans.substring(indexOf - 2, indexOf));
        } else {
            // A name absent from lans (indexOf -1) or an empty name (indexOf 0) falls back to
            // language 1.
            this.lan = 1;
        }
        mIsBufferComplete = false;
        copyXttsResToAikit();

        try {
            initSdk("YOUR_APP_ID", APIKey, APISecret, aikitPathInData);
        } catch (Exception e) {
            return;
        }

        min_buffer_size = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Both tracks are built and set playing, and the polling thread runs before any text is
        // spoken.
        initAudioA11y();
        initAudioMedia();
        startAudioThread();
    }


    /**
     * 错误码: 已停止
     */
    public static final int STOPPED = -2;

    /**
     * 错误码: 服务无效
     */
    public static final int ERROR_SERVICE = -4;

    /**
     * 错误码: 无效请求
     */
    public static final int ERROR_INVALID_REQUEST = -8;

    /**
     * 错误码:  音频输出错误
     */
    public static final int ERROR_OUTPUT = -5;

    /**
     * 错误码:  合成错误
     */
    public static final int ERROR_SYNTHESIS = -3;

    /**
     * 错误码: 网络错误
     */
    public static final int ERROR_NETWORK = -6;


    /**
     * Queue mode where all entries in the playback queue are dropped and
     * replaced by the new entry.
     */
    public static final int QUEUE_FLUSH = 0;

    static final int QUEUE_DESTROY = 2;
    public static final int SPEECH_FLUSH_ALL = 3;

    public static int getMaxSpeechInputLength() {
        return 4000;
    }

    /**
     * 错误码: 网络超时
     */
    public static final int ERROR_NETWORK_TIMEOUT = -7;

    /**
     * 错误码：未安装
     */
    public static final int ERROR_NOT_INSTALLED_YET = -9;

    //清缓存
    public static void clearCache() {
        // Locks caches, the same monitor shutdown uses when removing an instance's map.
        synchronized (caches) {
            for (HashMap<String, SoftReference<ArrayList<byte[]>>> c : caches) {
                c.clear();
            }
        }
    }

    /**
     * Resources from the "xtts" asset folder are copied only when the target directory is empty.
     * A failed copy removes the directory again, so the next start copies afresh. The path
     * resolves under getFilesDir() even though aikitPathReal starts with a slash.
     */
    void copyXttsResToAikit() {
        File file = new File(mContext.getFilesDir(), aikitPathReal);
        aikitPathInData = file.getAbsolutePath() + "/";
        if (FileUtils.isDirectoryEmpty(aikitPathInData)) {
            FileUtils.createDirectory(aikitPathInData);
            try {
                FileUtils.copyFiles(mContext, "xtts", aikitPathInData);
            } catch (IOException e) {
                e.printStackTrace();
                DataTool.rmDir(file);
            }
        }
    }

    /**
     * Static, so one session handle is shared by all instances; a speak call on any instance ends
     * whatever session is current.
     */
    private static AiHandle aiHandle;

    /**
     * Registers the auth listener and this object as a response listener before initEntry; an
     * exception from initEntry is printed rather than rethrown, so the constructor goes on to
     * build tracks.
     */
    void initSdk(String appId, String apiKey, String apiSecret, String path) {
        BaseLibrary.Params params = BaseLibrary.Params.builder()
                .appId(appId)
                .apiKey(apiKey)
                .apiSecret(apiSecret)
                .workDir(path)
                .authInterval(555)
                .build();
        JLibrary.getInst().registerListener(coreListener);

        //全局监听注册方式，通过AIHandle回调
        JLibrary.getInst().registerListener(this);
        try {
            JLibrary.getInst().initEntry(mContext.getApplicationContext(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-zero return leaves initSuccess false, so the next successful authorization tries
     * again.
     */
    private void engineInit(String ability) {
        if (initSuccess) {
            return;
        }
        //AIKit引擎初始化，使用默认配置，只需初始化一次
        int ret = AiHelper.getInst().engineInitNoParams(ability);
        if (ret == 0) {
            showInfo("引擎初始化成功: " + ret);
            initSuccess = true;
        } else {
            showInfo("引擎初始化失败: " + ret);
        }

    }


    /**
     * For the first non-null chunk of an utterance, starts the active track, zeroes the byte count
     * and stamps the start time; every non-null chunk, the first included, is then queued through
     * addBufferToList.
     */
    @Override
    public void onResult(String handleID, int status, List<AiResponse> list, Object usrTag) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AiResponse aiResponse = list.get(i);
                byte[] buffer = aiResponse.getValue();
                //解析音频缓存
                if (buffer != null) {
                    if (!isAudioPlayStart) {
                        isAudioPlayStart = true;
                        showToast("开始播放");
                        if (mIsUseA11yThis) {
                            if (mAudio_a11y != null) {
                                mAudio_a11y.play();
                            }
                        } else {
                            if (mAudio_media != null) {
                                mAudio_media.play();
                            }
                        }
                        mBufferSize = 0;
                        mBufferTime = System.currentTimeMillis();
                    }
                    addBufferToList(buffer);

                }
            }
        }
    }

    @Override
    public void onEvent(String handId, int arg1, int eventType, List<AiResponse> eventResList, Object usrTag) {

        if (eventType == AeeEvent.AEE_EVENT_END.getValue()) {//end buffer
            // This is the end of synthesis; AudioThread reads the flag to schedule onDone after
            // the queue empties. If no chunk ever arrived, the utterance is reported through
            // onError with Speak_Error_onDone_Unknown instead.
            mIsBufferComplete = true;

            if (mWait) {
                mWait = false;
                if (mAudioRunnable != null) {
                    synchronized (mAudioRunnable.lock) {
                        mAudioRunnable.lock.notify(); // 通知播放线程继续播放
                    }
                }
            }

            if (!isAudioPlayStart) {
                if (mUtteranceProgressListener != null) {
                    mUtteranceProgressListener.onError(mUId, Engine.Speak_Error_onDone_Unknown);
                }
                mSpeaking = false;
            }

        } else if (eventType == AeeEvent.AEE_EVENT_START.getValue()) { // start
            if (mUtteranceProgressListener != null) {
                mUtteranceProgressListener.onStart(mUId);
            }
            mSpeaking = true;
        } else if (eventType == AeeEvent.AEE_EVENT_PROGRESS.getValue()) { // progress
            // Progress values stay -1 when their key is absent; each is a 4-byte little-endian
            // value.
            int pos = -1;
            int len = -1;

            for (int i = 0; i < eventResList.size(); i++) {
                AiResponse response = eventResList.get(i);
                if (response.getKey().equals("progress_pos")) {
                    pos = bytes2int(response.getValue());
                } else if (response.getKey().equals("progress_len")) {
                    len = bytes2int(response.getValue());
                }
            }

        }
    }
    // 小端序4字节转int
    private int bytes2int(byte[] bytes) {
        int num = bytes[0] & 0xFF;
        num |= ((bytes[1] << 8) & 0xFF00);
        num |= ((bytes[2] << 16) & 0xFF0000);
        num |= ((bytes[3] << 24) & 0xFF000000);
        return num;
    }

    /**
     * showToast has an empty body, so engine errors reaching this listener have no visible effect.
     */
    @Override
    public void onError(String handId, int err, int eventtype, String msg, Object usrTag) {
        showToast("onError " + msg);
    }

    private void showInfo(final String msg) {
        showToast(msg);
    }

    /**
     * Builds the track only once, then calls play so it is ready for streaming writes; an
     * exception leaves the field null, after which play calls are skipped and AudioThread's writes
     * throw and are caught per chunk.
     */
    private void initAudioA11y() {
        try {
            if (mAudio_a11y == null) {
                mAudio_a11y = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)//辅助功能
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder().setChannelMask(channelCount) // MONO
                                .setEncoding(audioFormat)                  // 16bit
                                .setSampleRate(sampleRateInHz)             // 16000
                                .build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(32)
                        .build();
            }

            mAudio_a11y.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initAudioA11y but with media usage; given the constructor's channel choice, this is
     * the track that plays.
     */
    private void initAudioMedia() {
        try {
            if (mAudio_media == null) {
                mAudio_media = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder().setChannelMask(channelCount) // MONO
                                .setEncoding(audioFormat)                  // 16bit
                                .setSampleRate(sampleRateInHz)             // 16000
                                .build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(32)
                        .build();
            }

            mAudio_media.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reflects the static flag, so it is true once any instance's engine initialization has
     * succeeded.
     */
    public boolean isInitSuccess() {
        return initSuccess;
    }


    /**
     * Cuts str into pieces of at most length characters, also breaking at newlines, which are
     * dropped. Example with "ab\ncdef" and 3: the newline closes "ab", then "cde" hits the limit,
     * and the last character closes "f", giving [ab, cde, f]. An empty string gives an empty list.
     */
    public List<String> splitString(String str, int length) {
        List<String> subStringlist = new ArrayList<>();

        int i = 0;
        int start = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            // The last character always closes the final piece, excluding it only if it is a
            // newline, so a trailing newline adds no empty piece.
            if (i + 1 == str.length()) {
                subStringlist.add(str.substring(start, c == '\n' ? i : i + 1));
                break;
            }
            // A piece is cut at exactly length characters; if its last character is a newline,
            // that newline is left out.
            if (i + 1 - start == length) {
                subStringlist.add(str.substring(start, c == '\n' ? i : i + 1));
                start = i + 1;
            } else if (c == '\n') {
                subStringlist.add(str.substring(start, i));
                start = i + 1;
            }

            i++;
        }

        return subStringlist;
    }


    @Override
    public boolean isSpeaking() {

        return mSpeaking;
    }

    /**
     * Starts synthesis and returns true once the text is written; audio arrives later through
     * callbacks. Argument mapping: pitch sets the Sonic playback speed, surround is sent as the
     * engine's "pitch" parameter, and speed and volume pass through unchanged.
     */
    @Override
    public boolean speak(String text, int speed, int surround,  int volume, int pitch) {
        // Drops leftover audio and sets mBufferTime to -1 so an onDone already posted for the
        // previous utterance is skipped; the completion and play-start flags are reset for the new
        // one.
        buffers.clear();
        mBufferTime = -1;
        mLastSpeak = text;
        mIsBufferComplete = false;
        isAudioPlayStart = false;
        showToast("speak1 " + mLastSpeak);
        // The previous session is ended first; the handle is cleared only when end returns 0,
        // though start replaces it either way.
        if (aiHandle != null) {
            int result = AiHelper.getInst().end(aiHandle);
            if (result == 0) {
                aiHandle = null;
            }
        }
        System.out.println("---------讯飞111  speed="+speed+",scale:"+pitch+"\n");
        setSpeedUp(pitch);
        paramBuilder.clear();
        paramBuilder.param("vcn", vcn)
                .param("vcnModel", vcn)//VCN发音人名称
                .param("language", lan) //语种，参考语种参数对应表
                .param("reg", 2)
                .param("rdn", 0)
                .param("speed", speed)
                .param("pitch", surround)
                .param("volume", volume)
                .param("textEncoding", "UTF-8");

        // 最多尝试启动三次
        aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
        // After the third non-zero code, onError goes out with mUId still holding the previous
        // utterance's id, since a new id is assigned only after a successful start.
        if (aiHandle.getCode() != 0) {
            aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
            if (aiHandle.getCode() != 0) {
                aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
                if (aiHandle.getCode() != 0) {
                    showInfo("start失败:" + aiHandle.getCode());
                    if (mUtteranceProgressListener != null) {
                        mUtteranceProgressListener.onError(mUId);
                    }
                    return false;
                }
            }
        }

        mUId = getId();

        // Collects this utterance's queued chunks so the end event can store them in cache under
        // the text.
        ArrayList<byte[]> cacheList = new ArrayList<>();

        // A fresh listener per call; it captures text and cacheList, and mN counts the non-null
        // chunks it has received.
        JLibrary.getInst().registerListener(new AiResponseListener() {
            private int mN = 0;
            @Override
            public void onResult(String handleID, int status, List<AiResponse> list, Object usrTag) {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        AiResponse aiResponse = list.get(i);
                        byte[] buffer = aiResponse.getValue();
                        //解析音频缓存
                        if (buffer != null) {
                            ++mN;
                            // The first non-null chunk only starts the track and stamps the start
                            // time and is not queued. Later chunks are queued and cached, except
                            // that for a one-character text with a code below 128 the condition
                            // holds only from the third chunk, so the second is also skipped.
                            if (!isAudioPlayStart) {
                                isAudioPlayStart = true;
                                showToast("开始播放");
                                if (mIsUseA11yThis) {
                                    if (mAudio_a11y != null) {
                                        mAudio_a11y.play();
                                    }
                                } else {
                                    if (mAudio_media != null) {
                                        mAudio_media.play();
                                    }
                                }
                                mBufferSize = 0;
                                mBufferTime = System.currentTimeMillis();
                            } else if (mN > 2 || text.length() != 1 || text.charAt(0) >= 128) {
                                cacheList.add(buffer);
                                addBufferToList(buffer);
                            }
                        }
                    }
                }
            }

            // Same steps as the outer addBufferToList: restart AudioThread if it stopped after
            // idling, create Sonic if needed, append, and wake the thread if mWait is set.
            private void addBufferToList(byte[] dataChunk) {
                if (isAudioThreadStop)
                    startAudioThread();
                if (null == sonic)
                    initSonic();
                buffers.addLast(dataChunk);
                if (mWait) {
                    mWait = false;
                    if (mAudioRunnable != null) {
                        synchronized (mAudioRunnable.lock) {
                            mAudioRunnable.lock.notify();
                        }
                    }
                }
            }

            @Override
            public void onEvent(String handId, int arg1, int eventType, List<AiResponse> eventResList, Object usrTag) {

                if (eventType == AeeEvent.AEE_EVENT_END.getValue()) {//end buffer
                    // Stores audio only on the media channel and only when a chunk was queued; if
                    // the soft reference is cleared later, speak1 simply synthesizes again.
                    if (!mIsUseA11yThis && !cacheList.isEmpty())
                        cache.put(text, new SoftReference<>(cacheList));
                    mIsBufferComplete = true;

                    if (mWait) {
                        mWait = false;
                        if (mAudioRunnable != null) {
                            synchronized (mAudioRunnable.lock) {
                                mAudioRunnable.lock.notify(); // 通知播放线程继续播放
                            }
                        }
                    }

                    // No chunk started playback, so the utterance ends through onError instead of
                    // onDone.
                    if (!isAudioPlayStart) {
                        if (mUtteranceProgressListener != null) {
                            mUtteranceProgressListener.onError(mUId, Engine.Speak_Error_onDone_Unknown);
                        }
                        mSpeaking = false;
                    }

                } else if (eventType == AeeEvent.AEE_EVENT_START.getValue()) { // start
                    if (mUtteranceProgressListener != null) {
                        mUtteranceProgressListener.onStart(mUId);
                    }
                    mSpeaking = true;
                } else if (eventType == AeeEvent.AEE_EVENT_PROGRESS.getValue()) { // progress
                    int pos = -1;
                    int len = -1;

                    for (int i = 0; i < eventResList.size(); i++) {
                        AiResponse response = eventResList.get(i);
                        if (response.getKey().equals("progress_pos")) {
                            pos = bytes2int(response.getValue());
                        } else if (response.getKey().equals("progress_len")) {
                            len = bytes2int(response.getValue());
                        }
                        Log.w(TAG, "onEvent: " + pos + ";" + len);
                    }

                }
            }

            @Override
            public void onError(String handId, int err, int eventtype, String msg, Object usrTag) {

            }

        });
        // Asks for raw 16-bit mono PCM at sampleRateInHz with the text, the format both tracks
        // were built with.
        dataBuilder.clear();
        dataBuilder.text("text", mLastSpeak);
        dataBuilder.audio("encoding", "raw");
        dataBuilder.audio("sample_rate", "" + sampleRateInHz);
        dataBuilder.audio("channels", "" + numChannels);
        dataBuilder.audio("bit_depth", "16");
        // A failed write returns false without ending the session or notifying the listener.
        int ret = AiHelper.getInst().write(dataBuilder.build(), aiHandle);
        if (ret != 0) {
            showInfo(" write失败:" + ret);
            return false;//错误
        }

        showToast("speak2 " + mLastSpeak);
        mSpeaking = true;
        return true;
    }

    /**
     * Like speak but with explicit language and voice; the engine pitch comes from pitch and the
     * Sonic speed from scale. On the media channel a cached synthesis of the same text is replayed
     * instead of writing text to the engine, and its per-call listener never adds to cache.
     */
    @Override
    public boolean speak1(String text, int lan,String vcn,int speed,int pitch,int volume,int scale) {
        buffers.clear();
        mBufferTime = -1;
        mLastSpeak = text;
        mIsBufferComplete = false;
        isAudioPlayStart = false;
        showToast("speak1 " + mLastSpeak);
        if (aiHandle != null) {
            int result = AiHelper.getInst().end(aiHandle);
            if (result == 0) {
                aiHandle = null;
            }
        }
        System.out.println("---------讯飞222  speed="+speed+",scale:"+scale+"\n");
        setSpeedUp(scale);
        paramBuilder.clear();
        paramBuilder.param("vcn", vcn)
                .param("vcnModel", vcn)//VCN发音人名称
                .param("language", lan) //语种，参考语种参数对应表
                .param("reg", 2)
                .param("rdn", 0)
                .param("speed", speed)
                .param("pitch", pitch)
                .param("volume", volume)
                .param("textEncoding", "UTF-8");

        // 最多尝试启动三次
        aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
        if (aiHandle.getCode() != 0) {
            aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
            if (aiHandle.getCode() != 0) {
                aiHandle = AiHelper.getInst().start(abilityId, paramBuilder.build(), null);
                if (aiHandle.getCode() != 0) {
                    showInfo("start失败:" + aiHandle.getCode());
                    if (mUtteranceProgressListener != null) {
                        mUtteranceProgressListener.onError(mUId);
                    }
                    return false;
                }
            }
        }

        mUId = getId();

        if (!mIsUseA11yThis) {//媒体通道下使用缓存

            ArrayList<byte[]> list = null;

            // A cleared soft reference gives null and falls through to synthesis.
            SoftReference<ArrayList<byte[]>> t = cache.get(mLastSpeak);
            if (t != null)
                list = t.get();
            if (null != list && !list.isEmpty()) {
                showToast("speak21 " + mLastSpeak);
                mSpeaking = true;
                // isAudioPlayStart was reset at the top of this call, so on a cache hit the track
                // is normally started here.
                if (!isAudioPlayStart) {
                    isAudioPlayStart = true;
                    showToast("开始播放");
                    if (mIsUseA11yThis) {
                        if (mAudio_a11y != null) {
                            mAudio_a11y.play();
                        }
                    } else {
                        if (mAudio_media != null) {
                            mAudio_media.play();
                        }
                    }
                    mBufferSize = 0;
                    mBufferTime = System.currentTimeMillis();
                }
                if (mUtteranceProgressListener != null) {
                    mUtteranceProgressListener.onStart(mUId);
                }

                // All cached chunks are queued at once and marked complete, so AudioThread plays
                // them and then schedules onDone as for a synthesized utterance.
                buffers.addAll(list);
                mIsBufferComplete = true;
                if (mWait) {
                    mWait = false;
                    if (mAudioRunnable != null) {
                        synchronized (mAudioRunnable.lock) {
                            mAudioRunnable.lock.notify(); // 通知播放线程继续播放
                        }
                    }
                }

                return true;
            }
        }


        JLibrary.getInst().registerListener(new AiResponseListener() {
            private int mN = 0;
            @Override
            public void onResult(String handleID, int status, List<AiResponse> list, Object usrTag) {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        AiResponse aiResponse = list.get(i);
                        byte[] buffer = aiResponse.getValue();
                        //解析音频缓存
                        if (buffer != null) {
                            ++mN;
                            if (!isAudioPlayStart) {
                                isAudioPlayStart = true;
                                showToast("开始播放");
                                if (mIsUseA11yThis) {
                                    if (mAudio_a11y != null) {
                                        mAudio_a11y.play();
                                    }
                                } else {
                                    if (mAudio_media != null) {
                                        mAudio_media.play();
                                    }
                                }
                                mBufferSize = 0;
                                mBufferTime = System.currentTimeMillis();
                            } else if (mN > 2 || text.length() != 1 || text.charAt(0) >= 128) {
                                addBufferToList(buffer);
                            }
                        }
                    }
                }
            }

            private void addBufferToList(byte[] dataChunk) {
                if (isAudioThreadStop)
                    startAudioThread();
                if (null == sonic)
                    initSonic();
                buffers.addLast(dataChunk);
                if (mWait) {
                    mWait = false;
                    if (mAudioRunnable != null) {
                        synchronized (mAudioRunnable.lock) {
                            mAudioRunnable.lock.notify();
                        }
                    }
                }
            }

            @Override
            public void onEvent(String handId, int arg1, int eventType, List<AiResponse> eventResList, Object usrTag) {

                // End handling matches speak's listener, without storing anything in cache.
                if (eventType == AeeEvent.AEE_EVENT_END.getValue()) {//end buffer
                    mIsBufferComplete = true;

                    if (mWait) {
                        mWait = false;
                        if (mAudioRunnable != null) {
                            synchronized (mAudioRunnable.lock) {
                                mAudioRunnable.lock.notify(); // 通知播放线程继续播放
                            }
                        }
                    }

                    if (!isAudioPlayStart) {
                        if (mUtteranceProgressListener != null) {
                            mUtteranceProgressListener.onError(mUId, Engine.Speak_Error_onDone_Unknown);
                        }
                        mSpeaking = false;
                    }

                } else if (eventType == AeeEvent.AEE_EVENT_START.getValue()) { // start
                    if (mUtteranceProgressListener != null) {
                        mUtteranceProgressListener.onStart(mUId);
                    }
                    mSpeaking = true;
                } else if (eventType == AeeEvent.AEE_EVENT_PROGRESS.getValue()) { // progress
                    int pos = -1;
                    int len = -1;

                    for (int i = 0; i < eventResList.size(); i++) {
                        AiResponse response = eventResList.get(i);
                        if (response.getKey().equals("progress_pos")) {
                            pos = bytes2int(response.getValue());
                        } else if (response.getKey().equals("progress_len")) {
                            len = bytes2int(response.getValue());
                        }
                        Log.w(TAG, "onEvent: " + pos + ";" + len);
                    }

                }
            }

            @Override
            public void onError(String handId, int err, int eventtype, String msg, Object usrTag) {

            }

        });
        dataBuilder.clear();
        dataBuilder.text("text", mLastSpeak);
        dataBuilder.audio("encoding", "raw");
        dataBuilder.audio("sample_rate", "" + sampleRateInHz);
        dataBuilder.audio("channels", "" + numChannels);
        dataBuilder.audio("bit_depth", "16");
        int ret = AiHelper.getInst().write(dataBuilder.build(), aiHandle);
        if (ret != 0) {
            showInfo(" write失败:" + ret);
            return false;//错误
        }

        showToast("speak2 " + mLastSpeak);
        mSpeaking = true;
        return true;
    }

    /**
     * Post-increment, so ids run "0", "1", and so on; the int wraps after Integer.MAX_VALUE.
     */
    private String getId() {
        return String.valueOf(mId++);
    }

    @Override
    public void stop() {
        // -1 suppresses an onDone already posted by AudioThread, which fires only while
        // mBufferTime is still 0. Ending the session and dropping a pending end event keep a
        // stopped utterance from queuing more audio or reporting onDone.
        mBufferTime = -1;
        endSession();
        mIsBufferComplete = false;

        // Only the active channel's track is stopped.
        buffers.clear();
        if (mIsUseA11yThis) {
            if (mAudio_a11y != null) {
                mAudio_a11y.stop();
            }
        } else {
            if (mAudio_media != null) {
                mAudio_media.stop();
            }
        }
        //结束
        mSpeaking = false;

    }

    /**
     * Stops and releases both tracks and asks AudioThread to leave its loop, which it does at its
     * next check of isAudioThreadStop. The session ends and this instance's cache leaves caches.
     */
    public void shutdown() {
        if (mAudio_a11y != null) {
            mAudio_a11y.stop();
            mAudio_a11y.release();
        }
        if (mAudio_media != null) {
            mAudio_media.stop();
            mAudio_media.release();
        }
        stopAudioThread();
        endSession();
        synchronized (caches) {
            // Removes by identity the map the constructor added, leaving other instances' caches
            // in place.
            caches.removeIf(c -> c == cache);
        }
    }

    /**
     * Ends the shared session; if end returns non-zero, the handle stays set.
     */
    private void endSession() {
        if (aiHandle != null && AiHelper.getInst().end(aiHandle) == 0) {
            aiHandle = null;
        }
    }

    /**
     * Drops queued audio and stops both tracks, but unlike stop it leaves the session, the flags
     * and mSpeaking as they are.
     */
    public void stopAll() {
        //清空buffer
        buffers.clear();
        if (mAudio_a11y != null) {
            mAudio_a11y.stop();

        }
        if (mAudio_media != null) {
            mAudio_media.stop();
        }
    }

    /**
     * Returns false and speaks nothing.
     */
    @Override
    public boolean appendSpeak(String text, int speed, int surround, int volume, int pitch) {
        return false;
    }

    @Deprecated
    public int setEngineByPackageName(String enginePackageName) {
        return 0;
    }

    public String getCurrentEngine() {
        return "";
    }

    public String getDefaultEngine() {
        return "";
    }

    public Set<Voice> getVoices() {
        return null;
    }

    /**
     * Only checks the value and returns a code: 1.5 gives 150, so SUCCESS; 0.005 gives 0.5,
     * truncated to 0, so ERROR; any value at or below zero gives ERROR.
     */
    public int setSpeechRate(float v) {
        if (v > 0) {
            int ret = (int) (v * 100);
            if (ret > 0) {
                synchronized (mStartLock) {
                    return SUCCESS;
                }
            }
        }
        return ERROR;
    }
    private final Object mStartLock = new Object();
    private final Bundle mParams = new Bundle();

    /**
     * The stop flag is cleared before the thread starts, so its loop runs.
     */
    private void startAudioThread() {
        isAudioThreadStop = false;
        // 合成线程产生数据后，播放线程从内存队列中读取并播放
        mAudioRunnable = new AudioThread();
        new Thread(mAudioRunnable).start(); // start后台音频播放线程
    }

    /**
     * Only sets the flag; AudioThread leaves its loop at the next check.
     */
    private void stopAudioThread() {
        isAudioThreadStop = true;
    }

    /**
     * Creates Sonic on first use; a speed of 0 or less makes AudioThread write chunks without
     * Sonic.
     */
    public void setSpeedUp(int scaleM) {
        if (null == sonic)
            initSonic();
        sonic.setSpeed(scaleM);
    }

    /**
     * Restarts AudioThread if it stopped after idling, ensures Sonic exists, appends the chunk,
     * and if mWait is set, clears it and notifies the thread's lock.
     */
    private void addBufferToList(byte[] dataChunk) {
        if (isAudioThreadStop)
            startAudioThread();
        if (null == sonic)
            initSonic();
        buffers.addLast(dataChunk);
        if (mWait) {
            mWait = false;
            if (mAudioRunnable != null) {
                synchronized (mAudioRunnable.lock) {
                    mAudioRunnable.lock.notify();
                }
            }
        }
    }

    /**
     * Speed and volume 1 leave audio unchanged until setSpeedUp sets another speed.
     */
    private void initSonic() {
        sonic = new Sonic(sampleRateInHz, numChannels);
        min_buffer_size = AudioTrack.getMinBufferSize(sampleRateInHz, channelCount, audioFormat);
        sonic.setSpeed(1);
        sonic.setVolume(1);
    }

    public String getVoicer() {
        return voicer;
    }

    public void setVoicer(String voicer) {
        this.voicer = voicer;
    }

    public int getPercentForBuffering() {
        return mPercentForBuffering;
    }

    public void setPercentForBuffering(int mPercentForBuffering) {
        this.mPercentForBuffering = mPercentForBuffering;
    }

    public int getPercentForPlaying() {
        return mPercentForPlaying;
    }

    public void setPercentForPlaying(int mPercentForPlaying) {
        this.mPercentForPlaying = mPercentForPlaying;
    }


    /**
     * Single consumer of buffers: it writes each chunk to the active track, and when the queue is
     * empty it either schedules completion or sleeps 1 ms; the shared fields are volatile because
     * producers and the Handler touch them from other threads.
     */
    private class AudioThread implements Runnable {
        /**
         * Counts consecutive empty polls, about one per millisecond because of the sleep; reset
         * when a chunk arrives.
         */
        private int mIdx;
        private final Object lock = new Object();
        /**
         * False until the first audible chunk of a run; the silence check applies only before
         * that.
         */
        private boolean mStart;

        @Override
        public void run() {
            mStart = false;
            while (!isAudioThreadStop) {
                // 循环读取队列中的音频数据，直到线程停止
                try {
                    // Non-blocking: null means the queue is empty right now.
                    byte[] data = buffers.pollFirst();
                    if (data != null) {
                        if (mIdx != 0)
                            Log.w(TAG, "run: " + mIdx);
                        mIdx = 0;
                        try {
                            // Chunks are streamed through Sonic, which time-stretches them by the
                            // speed set in setSpeedUp.
                            if (sonic.getSpeed() > 0) {
                                int numFrames = data.length;
                                sonic.writeBytesToStream(data, data.length);
                                // The output array is twice the input length, so one read can
                                // return up to double the bytes, as happens when slowing down.
                                data = new byte[numFrames << 1];
                                int bytesRead = sonic.readBytesFromStream(data, data.length);
                                // The count uses Sonic's output, so duration reflects the
                                // stretched audio. Before the first audible chunk of a run, a
                                // chunk whose six sampled bytes sum to zero is dropped; those
                                // indices need at least 51 input bytes, and a shorter chunk throws
                                // and is dropped by the inner catch.
                                mBufferSize += bytesRead;
                                // 跳过开头的静音数据
                                if (!mStart && data[0] + data[1] + data[10] + data[11] + data[100] + data[101] == 0)
                                    continue;
                                // From here every chunk of the run is written without the silence
                                // check.
                                mStart = true;
                                if (mIsUseA11yThis) {
                                    mAudio_a11y.write(data, 0, bytesRead);
                                } else {
                                    mAudio_media.write(data, 0, bytesRead);
                                }
                            } else {
                                // With speed 0 or less, Sonic is bypassed and the chunk is written
                                // as received.
                                mBufferSize += data.length;
                                if (mIsUseA11yThis) {
                                    mAudio_a11y.write(data, 0, data.length);
                                } else {
                                    mAudio_media.write(data, 0, data.length);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Resets the silence check so the next run starts by skipping its leading
                        // silence again.
                        mStart = false;
                        // Completion is scheduled only once per utterance, because the flag is
                        // cleared here.
                        if (mIsBufferComplete) {
                            mIsBufferComplete = false;
                            // 32 bytes per millisecond: 64000 bytes give 2000 ms; if 1500 ms have
                            // passed since playback started, onDone is posted 500 ms later, and
                            // never sooner than 30 ms.
                            long duration = mBufferSize / 16 / 2;
                            long passTime = System.currentTimeMillis() - mBufferTime;
                            // Setting 0 arms the runnable; a speak or stop before it runs sets -1
                            // or a new start time, and the runnable then skips onDone.
                            mBufferTime = 0;
                            showToast("run:numWritten3 " + mBufferSize);
                            showToast("run: " + duration + ";" + passTime);
                            // 等剩余音频播放完后回调完成
                            myHandle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A track reset is requested even when onDone is skipped.
                                    isNeedClearBuffers = true;
                                    showToast("run " + mBufferTime);
                                    if (mBufferTime == 0) {
                                        if (mUtteranceProgressListener != null) {
                                            mUtteranceProgressListener.onDone(mUId);
                                        }
                                        mSpeaking = false;
                                    }
                                }
                            }, Math.max(duration - passTime, 30));
                        }
                        try { // 等待合成数据，每次等待1ms
                            // After more than 60000 consecutive empty polls, roughly a minute, the
                            // thread sets the stop flag and exits; addBufferToList starts a new
                            // one when audio arrives again.
                            if (++mIdx > 60000) { // 长时间没有数据，停止播放线程
                                synchronized (lock) {
                                    stopAudioThread();
                                }
                            } else {
                                // The 1 ms sleep keeps the idle loop from spinning.
                                mWait = false;
                                Thread.sleep(1);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The flag is cleared first; if a new utterance's audio is already queued, the
                    // reset is skipped and not retried, otherwise the active track is stopped and
                    // started again.
                    if (isNeedClearBuffers) {
                        showToast("run:numWritten4 " + mBufferSize);
                        setNeedClearBuffers(false);
                        if (buffers.size() > 0) continue;
                        if (mIsUseA11yThis) {
                            if (mAudio_a11y != null) {
                                mAudio_a11y.stop();
                                mAudio_a11y.play();
                            }
                        } else {
                            if (mAudio_media != null) {
                                mAudio_media.stop();
                                mAudio_media.play();
                            }
                        }

                    }

                } catch (Exception e) {
                    // Catching here keeps the loop alive after an unexpected exception.
                    e.printStackTrace();
                }


            } // while (!isAudioThreadStop)
        } // run
    }
    /**
     * Has an empty body, so every showToast and showInfo message in this class is discarded.
     */
    private void showToast(String str) {
        // 调试提示，当前不显示
    }

}
