/*
 * Static helpers that work through a shared MainActivity reference. downloadFileLanguage fetches a
 * per-language zip and unpacks it under the app's files directory, and isPathDirectoryEmpty
 * reports whether a language folder has content. The getters read speech settings from default
 * shared preferences, which live in device-protected storage on Android 7.0 and later. Every
 * method except getSharedPreferences reads the static activity field.
 */
package com.welrenia.jhtgjbgzen.xz.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.welrenia.jhtgjbgzen.xz.MainActivity;
import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.DataTool;
import com.welrenia.jhtgjbgzen.xz.iflyTtsAikit.FileUtils;

import java.io.File;

public class AnZhanUtil {
    /**
     * Must be set before downloadFileLanguage or isPathDirectoryEmpty is called. With it null,
     * getSharedPreferences returns null and the setting getters return their defaults.
     */
    public static MainActivity activity;

    /**
     * Set by downloadFileLanguage. The download callback reads it when the download finishes.
     */
    private static String aikitPathInData = "";
    /**
     * File(parent, child) joins this under the parent directory, so the leading slash does not
     * make the path absolute.
     */
    private static String aikitPathReal = "/xzhd/aikit/";

    public static void downloadFileLanguage(String fileName) {
        System.out.print("-------java---downloadFileLanguage------path:" + fileName + "\n");

        File aikitDir = new File(activity.getFilesDir(), aikitPathReal);
        // Built only from the files directory and the constant path, so every call stores the same
        // value.
        aikitPathInData = aikitDir.getAbsolutePath() + "/";
        boolean res = FileUtils.isDirectoryEmpty(aikitPathInData);
        if (res) {
            FileUtils.createDirectory(aikitPathInData); //目录为空时创建
        }
        // The URL is the server base plus the language name plus ".zip", so fileName "fr" requests
        // base + "fr.zip".
        String dlServerUrl = HttpTool.http_voiceURL + fileName + ".zip";
        File cacheDir = activity.getExternalCacheDir();
        // Each language has its own archive, so two downloads do not write the same file.
        String zipPath = new File(cacheDir, fileName + ".zip").getAbsolutePath();
        System.out.print("--------aikitPathInData1:" + zipPath);
        HttpTool.asyncDownload(dlServerUrl, zipPath, new HttpTool.Callback() {
            @Override
            public void result(String text) {
                // A null result is skipped. Otherwise text is used as the archive path, and the
                // archive is unpacked into the aikit directory. Unzip errors are only printed.
                if (text != null) {
                    try {
                        System.out.print("--------开始解压------text:" + text + ",aikitPathInData:" + aikitPathInData);

                        DataTool.unZip(text, aikitPathInData);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 判断文件夹是否为空
     */
    public static String isPathDirectoryEmpty(String fileName) {
        // Checks files/xzhd/aikit/<fileName>/ and returns the string "0" when it is empty and "1"
        // when it is not.
        String languagePath = new File(activity.getFilesDir(), aikitPathReal + fileName + "/").getAbsolutePath() + "/";
        boolean res = FileUtils.isDirectoryEmpty(languagePath);
        if (res) {
            return "0";
        } else {
            return "1";
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }

        Context storageContext;
        // createDeviceProtectedStorageContext exists from API 24. Preferences stored there can be
        // read before the user unlocks the device, and older versions use the given context
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //安卓7.0
            storageContext = context.createDeviceProtectedStorageContext(); //设备保护存储
        } else {
            storageContext = null;
        }

        return storageContext != null ? PreferenceManager.getDefaultSharedPreferences(storageContext) : PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each getter uses the same default both when no preferences are available and when the key is
     * missing: pitch 50, speed 80, volume 100, scale 1.
     */
    public static int getPitch(){
        SharedPreferences pf = getSharedPreferences(activity);
        if (pf == null) {
            return 50;
        }

        return pf.getInt("pitch", 50);
    }

    public static int getSpeed(){
        SharedPreferences pf = getSharedPreferences(activity);
        if (pf == null) {
            return 80;
        }

        int spd = pf.getInt("speed", 80);

        System.out.println("---------getSpeed speed=" + spd + "\n");
        return spd;
    }

    public static int getVolume(){
        SharedPreferences pf = getSharedPreferences(activity);
        if (pf == null) {
            return 100;
        }

        return pf.getInt("volume", 100);
    }

    public static  int getScale(){
        SharedPreferences pf = getSharedPreferences(activity);
        if (pf == null) {
            return 1;
        }

        return pf.getInt("scale", 1);
    }
}
