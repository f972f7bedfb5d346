/*
 * Routes a named event and its JSON text payload to static MainActivity operations, and returns a
 * short status string to the caller. The synchronous path parses the payload once, reads only the
 * fields the chosen event needs, calls MainActivity and answers with a fixed acknowledgement.
 * Unrecognised names and any thrown exception both yield "UnKnown". The asynchronous path does no
 * dispatch and replies through its callback.
 */
package com.welrenia.jhtgjbgzen.xz.layatools;

import com.welrenia.jhtgjbgzen.xz.MainActivity;

import layaair.game.browser.HandleMessageCallback;

import org.json.JSONObject;

public class HandleMessageUtils {
    public static String handleSyncMessage(String eventName, String data) {
        System.out.println("------HandleMessageUtils---handleSyncMessage1  eventName=" + eventName+",data="+data +"\n");

        try {
            JSONObject jsonObj = null;
            // The literal text "null" means no payload, so jsonObj stays null; any case that then
            // reads a field throws NullPointerException, which the catch below turns into
            // "UnKnown". A null data argument ends the same way.
            if (!data.equals("null")) {
                jsonObj = new JSONObject(data);
            }
            String retStr = "";
            switch (eventName) {
                case "gameinit":
                    // gameinit is the only case whose reply is the value MainActivity produces
                    // rather than a fixed acknowledgement.
                    retStr = MainActivity.gameinit();
                    System.out.println("------HandleMessageUtils---handleSyncMessage1  gameinit1="+retStr +"\n");
                    return retStr;
                case "StartSpeaking":
                    // toString(4) pretty-prints the payload with four-space indentation for the
                    // log.
                    System.out.println("------handleSyncMessage---jsonStr=" + jsonObj.toString(4) +"\n\n");
                    // Each getter throws JSONException when its key is absent or the wrong type,
                    // so a payload missing any of these four fields returns "UnKnown" and speech
                    // never starts.
                    String type = jsonObj.getString("type");
                    String text = jsonObj.getString("msg");
                    String vcn = jsonObj.getString("vcns3");
                    int ttsid = jsonObj.getInt("ttsid");
                    MainActivity.StartTtsSpeaking(type,text,vcn,ttsid);
                    return "StartSpeaking_ok";
                case "TttStop":
                    MainActivity.TttStop();
                    return "OK";
                case "android_TTSSetSpeed":
                    int rate = jsonObj.getInt("speed");
                    MainActivity.android_TTSSetSpeed(rate);
                    return "android_TTSSetSpeed";
                case "android_TTSSetVolume":
                    int volume = jsonObj.getInt("volume");
                    MainActivity.android_TTSSetVolume(volume);
                    return "android_TTSSetVolume";
                case "android_TTSSetPitch":
                    int pitch = jsonObj.getInt("pitch");
                    MainActivity.android_TTSSetPitch(pitch);
                    return "android_TTSSetPitch";
                case "android_TTSSetScale":
                    int scale = jsonObj.getInt("scale");
                    MainActivity.android_TTSSetScale(scale);
                    return "android_TTSSetScale";
                case "JavaCopy":
                    String str = jsonObj.getString("str");
                    MainActivity.JavaCopy(str);
                    return "JavaCopy";
                case "setOrientation":
                    String dir = jsonObj.getString("dir");
                    MainActivity.setOrientation(dir);
                    return "setOrientation";
                case "OpenCommonInputView":
                    String tip = jsonObj.getString("text");
                    String surebtn = jsonObj.getString("surebtn");
                    String cancelbtn = jsonObj.getString("canclebtn");
                    MainActivity.OpenCommonInputView(tip,surebtn,cancelbtn);
                    return "OpenCommonInputView";
                case "exitGame":
                    MainActivity.exitGame();
                    return "exitGame";
               case "reStartApk":
                   // Only the restart is posted to the UI thread; this case returns "reStartApk"
                   // at once, before the posted restart has run.
                   MainActivity.activity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           MainActivity.reStartApk();
                       }
                   });
                    return "reStartApk";
                case "android_writeLog":
                    String userid = jsonObj.getString("userid");
                    String msg = jsonObj.getString("msg");
                    MainActivity.JsToJavaWriteLocalLog(userid,msg);
                    return "android_writeLog";
                case "uploadLogFile":
                    String uploadUserid = jsonObj.getString("userid");
                    MainActivity.UploadFile(uploadUserid);
                    return "uploadLogFile";
                case "openBrowser":
                    String url = jsonObj.getString("_url");
                    String newWebview = jsonObj.getString("para");
                    MainActivity.openBrowser(url,newWebview);
                    return "openBrowser";
                case "OpenBarrier":
                    MainActivity.activity.OpenBarrier();
                     return "OpenBarrier_ok";
                case "CloseBarrier":
                    MainActivity.activity.CloseBarrier();
                    return "CloseBarrier_ok";

                // Unknown event names return the same text as a failure, so callers cannot tell
                // the two apart.
                default:
                    return "UnKnown";
            }
        } catch (Exception e) {

            // No Exception escapes this method: JSON errors, missing keys, null payload
            // dereferences and exceptions thrown inside MainActivity calls are logged here and
            // reported as "UnKnown".
            System.out.println("------handleSyncMessage---JSONException=" + e +"\n");
            return "UnKnown";
        }

    }


    /**
     * Logs eventName and data but otherwise ignores them, answering every call through callback
     * with the same fixed text.
     */
    public static void handleAsyncMessage(String eventName, String data, HandleMessageCallback callback) {
        System.out.println("------HandleMessageUtils---handleAsyncMessage2  eventName=" + eventName+",data="+data +"\n");
        callback.callback("async result");
    }
}
