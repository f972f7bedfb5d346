/*
 * Static helpers that resolve and cache storage folders, wrap the default SharedPreferences, turn
 * strings into zlib-compressed hex and back, pack and unpack zip archives, copy and delete files,
 * share a file, and fetch a zip over HTTP. Path getters keep their results in static string fields
 * where an empty string means unresolved, so the first successful call fixes the value. All
 * preference accessors go through getSharedPreferences, so on API 24 and above they use
 * device-protected storage. Every extractor checks its entries with isInsideDir, and both archive
 * builders recurse through compress. downloadFile expects a folder string ending in a separator,
 * as getAikitPathInData returns.
 */
package com.welrenia.jhtgjbgzen.xz.iflyTtsAikit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DataTool {

    /**
     * Assigned only in setContext; each call replaces the previous value.
     */
    private static Context mContext;

    public static void setContext(Context context){
        mContext = context;
    }

    /**
     * Returns defaultValue when the map is null and also when the key is absent or mapped to null.
     * For example, a map holding "a" mapped to null gives defaultValue for "a", whereas
     * HashMap.getOrDefault would return null there.
     */
    public static String getOrDefault(HashMap<String, String> map, String key, String defaultValue){
        if(map == null ) return defaultValue;
        String result = map.get(key);
        return result == null? defaultValue: result;
    }

    private static final String TAG = "DataTool";



    /**
     * getSharedPreferences below opens the default preferences file, not a file under this name.
     */
    public static final String SharedPreferencesName = "xzhd_tool_data";
    public static final String KEY_SERVER_CONTENT_RESULT = "KEY_SERVER_CONTENT_RESULT";
    public static final String KEY_SERVER_CONTENT_TIME = "KEY_SERVER_CONTENT_TIME";
    public static final String Key_FirstInit = "Key_FirstInit";
    public static final String KEY_Push_Id = "KEY_Push_Id";
    public static final String KEY_Start_Activity_Bundle = "KEY_Start_Activity_Bundle";
    public static final String KEY_Count_Down_Id = "KEY_Count_Down_Id";
    public static final String KEY_Count_Down_Time_Start = "KEY_Count_Down_Time_Start";
    public static final String KEY_Count_Down_Data = "KEY_Count_Down_Data_";
    public static final String KEY_Call_Gesture = "KEY_Call_Gesture";
    public static final String KEY_Use_Real_Count_Down_Sound = "KEY_Use_Real_Count_Down_Sound";
    public static final String KEY_Count_Down_Gesture = "KEY_Count_Down_Gesture";
    public static final String KEY_Mode_Auto_Scroll = "KEY_Mode_Auto_Scroll";
    public static final String KEY_Tip_Emoji = "KEY_Tip_Emoji";
    public static final String KEY_Tip_Gesture = "KEY_Tip_Gesture";
    public static final String KEY_Tip_Gesture_Scroll = "KEY_Tip_Gesture_Scroll";
    public static final String KEY_Tip_View_Id = "KEY_Tip_View_Id";
    public static final String KEY_Dict_Speaker = "KEY_Dict_Speaker";
    public static final String KEY_Dict_Auto_Speak = "KEY_Dict_Auto_Speak";
    public static final String KEY_Tts_Not_Install = "KEY_Tts_Not_Install";
    public static final String KEY_USER_EMAIL = "KEY_USER_EMAIL";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_LOGIN_PHONE = "KEY_LOGIN_PHONE";
    public static final String KEY_LOGIN_TOKEN = "KEY_LOGIN_TOKEN";
    public static final String KEY_UPLOAD_TIME = "KEY_UPLOAD_TIME";
    public static final String KEY_UPLOAD_FILE_ = "KEY_UPLOAD_FILE_";
    public static final String KEY_DEV_STATUS = "KEY_DEV_STATUS";
    public static final String KEY_incall_mode_status = "KEY_incall_mode_status";
    public static final String KEY_resume_incall = "KEY_resume_incall";
    public static final String KEY_incall_audio_focus = "KEY_incall_audio_focus";
    public static final String KEY_sound_path = "KEY_sound_path";
    public static final String KEY_Feedback_Sound_Volume_Index = "KEY_Feedback_Sound_Volume_Index";
    public static final String KEY_Feedback_Sound_Type_Index = "KEY_Feedback_Sound_Type_Index";
    public static final String KEY_ANGEL_SHOP_LEVEL = "KEY_ANGEL_SHOP_LEVEL";
    public static final String KEY_MISSION_STATE = "KEY_MISSION_STATE_";
    public static final String KEY_MISSION_TIME = "KEY_MISSION_TIME_";
    public static final String KEY_TUTORIAL_STATE = "KEY_TUTORIAL_STATE_";
    public static final String KEY_MY_LEVEL = "KEY_MY_LEVEL";
    public static final String KEY_MY_SCORE = "KEY_MY_SCORE";
    public static final String KEY_MY_SCORE_TIME = "KEY_MY_SCORE_TIME";
    public static final String KEY_BAG_ADDRESS_INFO_NAME = "KEY_BAG_ADDRESS_INFO_NAME";
    public static final String KEY_BAG_ADDRESS_INFO_PHONE = "KEY_BAG_ADDRESS_INFO_PHONE";
    public static final String KEY_BAG_ADDRESS_INFO_ADDRESS = "KEY_BAG_ADDRESS_INFO_ADDRESS";
    public static final String KEY_TES_STATUS = "KEY_TES_STATUS";
    public static final String KEY_LABEL_STATUS = "key_label_status_";
    public static final String KEY_BOX_NICK_NAME = "KEY_BOX_NICK_NAME";
    public static final String KEY_MY_FRIEND_SUM = "KEY_MY_FRIEND_SUM";
    public static final String KEY_Gesture_Up_Status_ = "KEY_Gesture_Up_Status_";
    public static final String KEY_Granularity_Menu_Status_ = "KEY_Granularity_Menu_Status_";
    public static final String KEY_Local_Menu_Status_ = "KEY_Local_Menu_Status_";
    public static final String KEY_LOGIN_NEVER_SHOW_TIP = "KEY_LOGIN_NEVER_SHOW_TIP";
    public static final String KEY_Trans_Func = "KEY_Trans_Func";
    public static final String KEY_Trans_Copy = "KEY_Trans_Copy";
    public static final String KEY_Trans_From = "KEY_Trans_From";
    public static final String KEY_Trans_To = "KEY_Trans_To";
    public static final String KEY_Use_A11y_Fix = "KEY_Use_A11y_Fix";
    public static final String KEY_notification_read_status = "KEY_notification_read_status";
    public static final String KEY_qq_notification_read_status = "KEY_qq_notification_read_status";
    public static final String KEY_wx_notification_read_status = "KEY_wx_notification_read_status";
    public static final String KEY_menu_items = "KEY_menu_items";
    public static final String KEY_Home_Page_Auto_Open = "KEY_Home_Page_Auto_Open";
    public static final String KEY_Report_Device_Info_Start = "KEY_Report_Device_Info_Start";
    public static final String KEY_Confirm_Auto_Config_Status = "KEY_Confirm_Auto_Config_Status";
    public static final String KEY_Confirm_Auto_Config_Mode = "KEY_Confirm_Auto_Config_Mode";
    public static final int Confirm_Auto_Config_Mode_All = 0;
    public static final int Confirm_Auto_Config_Mode_Base = 1;
    public static final int Confirm_Auto_Config_Mode_Mini = 2;
    public static final String KEY_INVITE_CODE_I_USE_ID = "KEY_INVITE_CODE_I_USE_ID";
    public static final String KEY_INVITE_CODE_I_USE_CODE = "KEY_INVITE_CODE_I_USE_CODE";
    public static final String KEY_Home_Page_Style = "KEY_Home_Page_Style";
    public static final int V_Home_Page_Style_Yes = 1;
    public static final int V_Home_Page_Style_No = 2;
    public static final int V_Home_Page_Style_Next = 3;
    public static final String KEY_Volume_Key_Enabled = "KEY_Volume_Key_Enabled";
    public static final String KEY_Volume_Key_Speak = "KEY_Volume_Key_Speak";
    public static final String KEY_Volume_Key_Show = "KEY_Volume_Key_Show";
    public static final String KEY_Use_Sound_Screen_Off = "KEY_Use_Sound_Screen_Off";
    public static final String KEY_Use_Sound_Screen_On = "KEY_Use_Sound_Screen_On";
    public static final String KEY_Mode_SpeakWhenScreenOn = "KEY_Mode_SpeakWhenScreenOn";
    public static final String KEY_Mode_SpeakWhenScreenOff = "KEY_Mode_SpeakWhenScreenOff";
    public static final String KEY_Mode_SpeakWhenDeviceLock = "KEY_Mode_SpeakWhenDeviceLock";
    public static final String KEY_Mode_SpeakWhenDeviceUnlock = "KEY_Mode_SpeakWhenDeviceUnlock";
    public static final String KEY_resume_notification = "KEY_resume_notification";
    public static final String KEY_resume_screen = "KEY_resume_screen";
    public static final String KEY_Game_Mode = "KEY_Game_Mode";
    public static final String KEY_Game_List = "KEY_Game_List";
    public static final String KEY_Use_Real_Sound = "KEY_Use_Real_Sound";
    public static final String KEY_Real_Sound_Name = "KEY_Real_Sound_Name";
    public static final String KEY_Use_A11y = "KEY_Use_A11y";
    public static final String KEY_Voicer_Speed_Up_Notice = "KEY_Voicer_Speed_Up_Notice";
    public static final String KEY_Voicer_Speed_Up_Cn = "KEY_Voicer_Speed_Up_Cn";
    public static final String KEY_Voicer_Speed_Up_En = "KEY_Voicer_Speed_Up_En";
    public static final String KEY_Voicer_Speed_Up_Ocr = "KEY_Voicer_Speed_Up_Ocr";
    public static final String KEY_Voicer_Speed_Up_Listen = "KEY_Voicer_Speed_Up_Listen";
    public static final String KEY_Voicer_Speed_Up_Read = "KEY_Voicer_Speed_Up_Read";
    /**
     * Ten steps of 10, from 10 up to 100; the TYPE_ values that follow number six categories from
     * 1 to 6.
     */
    public static final int KEY_Voicer_Speed_Up_Default = 10;
    public static final int KEY_Voicer_Speed_Up_Two = 20;
    public static final int KEY_Voicer_Speed_Up_Three = 30;
    public static final int KEY_Voicer_Speed_Up_Four = 40;
    public static final int KEY_Voicer_Speed_Up_Five = 50;
    public static final int KEY_Voicer_Speed_Up_Six = 60;
    public static final int KEY_Voicer_Speed_Up_Seven = 70;
    public static final int KEY_Voicer_Speed_Up_Eight = 80;
    public static final int KEY_Voicer_Speed_Up_Nine = 90;
    public static final int KEY_Voicer_Speed_Up_Ten = 100;
    public static final int TYPE_Voicer_Speed_Up_Cn = 1;
    public static final int TYPE_Voicer_Speed_Up_En = 2;
    public static final int TYPE_Voicer_Speed_Up_Notice = 3;
    public static final int TYPE_Voicer_Speed_Up_Listen = 4;
    public static final int TYPE_Voicer_Speed_Up_Ocr = 5;
    public static final int TYPE_Voicer_Speed_Up_Read = 6;
    public static final String KEY_Speed_Xiaozhi = "KEY_Speed_Xiaozhi";
    public static final String KEY_Sys_Btn_Active_When_Up_Active = "KEY_Sys_Btn_Active_When_Up_Active";
    public static final String KEY_Book_Vip_Price = "KEY_Book_Vip_Price";
    public static final String KEY_Book_Vip_time = "KEY_Book_Vip_time";
    public static final String KEY_Book_Vip_Get_Time = "KEY_Book_Vip_Get_Time";
    public static final String KEY_Book_Main_Cur_Page = "KEY_Book_Main_Cur_Page";
    public static final String KEY_Book_Read_Status_Index = "KEY_Book_Read_Status_Index_";
    public static final String KEY_Book_Read_Status_Chapter = "KEY_Book_Read_Status_Chapter_";
    public static final String KEY_Dy_Swipe = "KEY_Dy_Swipe";
    public static final String KEY_Auto_Media_Projection = "KEY_Auto_Media_Projection";
    public static final String KEY_Auto_Ocr = "KEY_Auto_Ocr";
    public static final String KEY_INVITE_CODE_PRICE = "KEY_INVITE_CODE_PRICE";
    public static final String KEY_Auto_Set_Install_Status = "KEY_Auto_Set_Install_Status";
    public static final int Gesture_Type_Index_XZ = 0;
    public static final int Gesture_Type_Index_DM = 1;
    public static final int Gesture_Type_Index_BY = 2;
    public static final int Gesture_Type_Index_JS = 3;
    public static final int Gesture_Type_Index_TT = 4;
    public static final String KEY_Gesture_Type_Index = "KEY_Gesture_Type_Index";
    public static final String KEY_Gesture_swipe_input = "KEY_Gesture_swipe_input";
    public static final String KEY_NoticeWhiteList = "KEY_Notice_White_List";
    public static final String KEY_NoticeBlackList = "KEY_Notice_Black_List";
    public static final String KEY_NoticeWhiteListData = "KEY_Notice_White_List_Data";
    public static final String KEY_NoticeBlackListData = "KEY_Notice_Black_List_Data";
    public static final String KEY_Listen_Status = "KEY_Listen_Status";
    public static final String KEY_Remeber_Last_Focus = "KEY_Remeber_Last_Focus";
    public static final String KEY_BASE_CMD_TIP_SUM = "KEY_BASE_CMD_TIP_SUM";
    public static final String KEY_MSG_ID_LAST = "KEY_MSG_ID_LAST";
    public static final String KEY_Auto_Stream = "KEY_Auto_Stream";
    public static final String KEY_Auto_Fail_A11y_Short_Cut = "KEY_Auto_Fail_A11y_Short_Cut";
    public static final String KEY_Auto_Fail_Set_Ime = "KEY_Auto_Fail_Set_Ime";
    public static final String KEY_Auto_Fail_Close_Other_Touch = "KEY_Auto_Fail_Close_Other_Touch";
    public static final String KEY_Auto_Fail_Active_Boot = "KEY_Auto_Fail_Active_Boot";
    public static final String KEY_Auto_Fail_Pemission_Import = "KEY_Auto_Fail_Pemission_Import";
    public static final String KEY_Auto_Fail_Pemission_Normal = "KEY_Auto_Fail_Pemission_Normal";
    public static final String KEY_Imei = "KEY_Imei";
    public static final String KEY_Not_Imei = "KEY_Not_Imei";
    public static final String KEY_Diff_Context_Test = "KEY_Diff_Context_Test";
    public static final String KEY_Diff_Context_Test_base = "KEY_Diff_Context_Test_base";
    public static final String KEY_Diff_Context_Test_app = "KEY_Diff_Context_Test_app";
    public static final String KEY_Diff_Context_Test_this = "KEY_Diff_Context_Test_this";

    private static String screenShotPathReal = "/xzhd/shot/";
    private static String xzscreenShotPathReal = "/Pictures/";
    /**
     * Each path field here and below that starts empty caches what its getter builds from the
     * matching *Real suffix. Getters test length() > 0, so an empty value means resolve again, and
     * a resolved value is never rechecked, even if the folder is later deleted.
     */
    private static String screenShotPath = "";


    /**
     * Both parameters are ignored; the result is whatever getExternalStorageDirectory returns.
     */
    public static File getStorageDirectory(Context context, String param) {
        return getExternalStorageDirectory();
    }


    private static String aikitPathInData = "";
    private static String realPathInData = "";
    private static String realPathReal = "/xzhd/real/";

    private static String uriPath = "";
    private static String uriPathReal = "/xzhd/uri/";
    private static String vmsPath = "";
    private static String vmsPathReal = "/xzhd/vms/";
    private static String asrPath = "";
    /**
     * Same value as jetPathReal, so getAsrPath and getJetPathShort build the same folder under the
     * same root.
     */
    private static String asrPathReal = "/xzhd/tts/";
    private static String ytImgPath = "";
    private static String ytImgPathReal = "/xzhd/yt/img/";

    private static String aikitPath = "";
    private static String aikitPathReal = "/xzhd/aikit/";

    private static String jetPath = "";
    private static String jetPathReal = "/xzhd/tts/";

    private static String xjetPath = "";
    private static String xjetPathReal = "/xzhd/xtts/";


    /**
     * Creates the 1appxzhd folder under the storage root as a side effect but returns the root
     * itself. Returns null when the root is null, which is what getExternalStorageDirectory
     * returns.
     */
    public static String getSDPath() {
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File r = new File(sdDir.toString() + "/1appxzhd");
            if (!r.exists()) {
                r.mkdirs();
            }
            return sdDir.toString();
        }

        return null;

    }
    /**
     * Same as getSDPath except that it returns the 1appxzhd folder rather than the root, that is
     * root + "/1appxzhd".
     */
    public static String getSDPathCrash() {
        File sdDir = getExternalStorageDirectory();
        if (sdDir != null) {
            File r = new File(sdDir.toString() + "/1appxzhd");
            if (!r.exists()) {
                r.mkdirs();
            }
            return r.toString();
        }

        return null;
    }

    /**
     * Returns the cached path when set; otherwise builds root + "/xzhd/shot/" through
     * getStorageDirectory. With a null root it returns "" without caching, so each later call
     * tries again. The mkdirs result is not checked, so the path is cached even when the folder
     * could not be made.
     */
    public static String getScreenShotPath(Context context) {
        if (screenShotPath.length() > 0) return screenShotPath;
        File p = getStorageDirectory(context, "shot");
        if (p != null) {
            File r = new File(p.toString() + screenShotPathReal);
            if (!r.exists()) {
                r.mkdirs();
            }
            screenShotPath = r.toString();
            return screenShotPath;
        }
        return "";
    }

    public static String getXzScreenShotPath(Context context) {
        if (xzscreenShotPath.length() > 0) return xzscreenShotPath;
        return "";


    }

    private static String xzscreenShotPath = "";

    /**
     * Same pattern as getScreenShotPath, rooted directly at getExternalStorageDirectory with the
     * "/xzhd/xtts/" suffix; returns "" when that root is null.
     */
    public static String getJetPathXtts() {
        if (xjetPath.length() > 0) return xjetPath;
        File p = getExternalStorageDirectory();
        if (p != null) {
            File r = new File(p.toString() + xjetPathReal);
            if (!r.exists()) {
                r.mkdirs();
            }
            xjetPath = r.toString();
            return xjetPath;
        }
        return "";
    }



    /**
     * Returns only the relative suffix "/xzhd/aikit/", not a full path; callers join it to a root
     * themselves.
     */
    public static String getAikitPathShot() {
        return aikitPathReal;
    }

    /**
     * Uses the app-specific external files folder and appends "/" so a file name can be
     * concatenated directly. If getExternalFilesDir returns null, as it can when shared storage is
     * unavailable, the empty cache is returned and the next call retries.
     */
    public static String getAikitPath(Context context) {
        if (aikitPath.length() > 0) return aikitPath;
        File make = context.getExternalFilesDir(aikitPathReal);
        if (make != null) {
            //noinspection ResultOfMethodCallIgnored
            make.mkdirs();
            aikitPath = make.getAbsolutePath() + "/";
        }

        return aikitPath;
    }

    /**
     * On API 24 and above the folder lives in device-protected storage, readable before the user
     * first unlocks the device; below that it falls back to the normal files folder. The context
     * passed on the first call fixes the cached value, and the trailing "/" lets downloadFile join
     * a file name by plain concatenation.
     */
    public static String getAikitPathInData(Context context) {
        if (aikitPathInData.length() > 0) return aikitPathInData;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context dpsContext = context.createDeviceProtectedStorageContext();
            if (dpsContext != null) {
                context = dpsContext;
            }
        }
        // The suffix begins with "/", yet File(File, String) still resolves it under the parent,
        // giving filesDir/xzhd/aikit.
        File make = new File(context.getFilesDir(), aikitPathReal);

        make.mkdirs();
        aikitPathInData = make.getAbsolutePath() + "/";
        return aikitPathInData;
    }

    /**
     * Same device-protected choice as getAikitPathInData, applied to the "/xzhd/real/" folder.
     */
    public static String getRealPathInData(Context context) {
        if (realPathInData.length() > 0) return realPathInData;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context dpsContext = context.createDeviceProtectedStorageContext();
            if (dpsContext != null) {
                context = dpsContext;
            }
        }
        File make = new File(context.getFilesDir(), realPathReal);
        make.mkdirs();
        // Unlike getAikitPathInData, no trailing separator is added.
        realPathInData = make.getAbsolutePath();
        return realPathInData;
    }
    private static int my_mode = 4;
    /**
     * Returns the absolute path of the external files folder for "/xzhd/tts/", without a trailing
     * separator. It shares the jetPath cache with getJetPathShort, so whichever method fills
     * jetPath first decides what this method returns afterwards.
     */
    public static String getJetPath(Context context) {
        if (jetPath.length() > 0) return jetPath;

        File p = context.getExternalFilesDir(jetPathReal);
        if (p != null) {
            jetPath = p.getAbsolutePath();
            return jetPath;
        }
        return "";
    }


    /**
     * Builds root + "/xzhd/tts/", the same folder getJetPathShort builds; returns "" and caches
     * nothing when the root is null.
     */
    public static String getAsrPath() {
        if (asrPath.length() > 0) return asrPath;
        File p = getExternalStorageDirectory();
        if (p != null) {
            File r = new File(p.toString() + asrPathReal);
            if (!r.exists()) {
                r.mkdirs();
            }
            asrPath = r.toString();
            return asrPath;
        }
        return "";
    }

    /**
     * Same caching pattern for root + "/xzhd/yt/img/".
     */
    public static String getYtImgPath() {
        if (ytImgPath.length() > 0) return ytImgPath;
        File p = getExternalStorageDirectory();
        if (p != null) {
            File r = new File(p.toString() + ytImgPathReal);
            if (!r.exists()) {
                r.mkdirs();
            }
            ytImgPath = r.toString();
            return ytImgPath;
        }
        return "";
    }
    /**
     * Same caching pattern for root + "/xzhd/vms/".
     */
    public static String getVmsPath() {
        if (vmsPath.length() > 0) return vmsPath;
        File p = getExternalStorageDirectory();
        if (p != null) {
            File r = new File(p.toString() + vmsPathReal);
            if (!r.exists()) {
                r.mkdirs();
            }
            vmsPath = r.toString();
            return vmsPath;
        }
        return "";
    }

    /**
     * Same caching pattern for root + "/xzhd/uri/".
     */
    public static String getUriPath() {
        if (uriPath.length() > 0) return uriPath;
        File p = getExternalStorageDirectory();
        if (p != null) {
            File r = new File(p.toString() + uriPathReal);
            if (!r.exists()) {
                r.mkdirs();
            }
            uriPath = r.toString();
            return uriPath;
        }
        return "";
    }

    /**
     * Returns the relative suffix "/xzhd/tts/" rather than a full path, but stores the full
     * external-root path in jetPath as a side effect. Because the test is on jetPath, a value
     * already left there by getJetPath also makes this return the suffix at once without creating
     * anything.
     */
    public static String getJetPathShort() {
        if (jetPath.length() > 0) return jetPathReal;
        File p = getExternalStorageDirectory();
        if (p != null) {
            File r = new File(p.toString() + jetPathReal);
            if (!r.exists()) {
                r.mkdirs();
            }
            jetPath = r.toString();
            return jetPathReal;
        }
        return "";
    }

    // Shared external storage is not used, so the path helpers above fall back to their defaults.
    public static File getExternalStorageDirectory() {
        return null;
    }

    /**
     * Sizes the buffer from available() and decodes it with the charset named by code. Any
     * failure, including an unknown charset name or a missing asset, is printed and "" is
     * returned.
     */
    public static String readFile(Context context, String fileName, String code) {
        String msg = "";
        try (InputStream is = context.getAssets().open(fileName)) {
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer, 0, buffer.length);
            msg = new String(buffer, code);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return msg;
    }


    /**
     * Shorthand for loadDataBool with a default of true; loadDataBoolF below uses false.
     */
    public static boolean loadDataBoolT(Context context, String key) {
        return loadDataBool(context, key, true);
    }

    public static boolean loadDataBoolF(Context context, String key) {
        return loadDataBool(context, key, false);
    }

    public static final String KEY_Clock_Data = "KEY_Clock_Data";
    public static final String KEY_Clock_Active = "KEY_Clock_Active";

    public static final String KEY_Open_Count = "KEY_Open_Count";




    public static final String KEY_Confirm_Protocol_Status = "KEY_Confirm_Protocol_Status";
    public static final String KEY_Update_Auto_State = "KEY_Update_Auto_State";
    public static final String KEY_Download_File = "KEY_Download_File";

    public static final String KEY_Tip_Health_Punch = "KEY_Tip_Health_Punch";

    public static final String KEY_Temp_Id = "KEY_Temp_Id";
    public static final String KEY_Use_Sound_Input = "KEY_Use_Sound_Input";
    public static final String KEY_ocr_caption = "KEY_ocr_caption";
    public static final String KEY_Listen_Package_Name = "KEY_Listen_Package_Name";
    public static final String KEY_Listen_Object_Name = "KEY_Listen_Object_Name";

    public static final String KEY_NoticeReadInQueue = "KEY_NoticeReadInQueue";
    public static final String KEY_NoticeReadSource = "KEY_NoticeReadSource";
    public static final String KEY_NoticeReadStopByTouch = "KEY_NoticeReadStopByTouch";
    public static final String KEY_NoticeReadToast = "KEY_NoticeReadToast";
    /**
     * With a null context getSharedPreferences returns null, so the default comes back at once. A
     * stored value of another type makes getBoolean throw ClassCastException, which is caught and
     * printed here.
     */
    public static boolean loadDataBool(Context context, String key, boolean defaultValue) {
        SharedPreferences config = getSharedPreferences(context);
        if (config == null) return defaultValue;
        try {
            return config.getBoolean(key, defaultValue);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On API 24 and above the default preferences are opened through a device-protected storage
     * context, so they can be read during direct boot before unlock; values kept there are
     * separate from those in ordinary credential-protected storage. Returns null for a null
     * context.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) return null;
        Context dpsContext = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dpsContext = context.createDeviceProtectedStorageContext();
        }
        return PreferenceManager.getDefaultSharedPreferences(dpsContext == null ? context : dpsContext);
    }

    /**
     * Writes defaultValue only when the key is missing, so a value already saved is kept. commit()
     * writes synchronously. A null context leaves config null, and the resulting
     * NullPointerException is caught and printed.
     */
    public static void saveDataBoolInit(Context context, String key, boolean defaultValue) {
        try {
            SharedPreferences config = getSharedPreferences(context);
            if (!config.contains(key)) {
                SharedPreferences.Editor ed = config.edit();
                ed.putBoolean(key, defaultValue);
                ed.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites unconditionally with a synchronous commit(); as in saveDataBoolInit, a null
     * context ends in a caught and printed NullPointerException.
     */
    public static void saveDataBool(Context context, String key, boolean bool) {
        try {
            SharedPreferences config = getSharedPreferences(context);
            SharedPreferences.Editor ed = config.edit();
            ed.putBoolean(key, bool);
            ed.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue on a null context or when the stored value is not a string set. The
     * returned set belongs to SharedPreferences and must not be modified in place; copy it before
     * editing and saving.
     */
    public static Set<String> loadDataSet(Context context, String key, Set<String> defaultValue) {
        SharedPreferences config = getSharedPreferences(context);
        if (config == null) return defaultValue;
        try {
            return config.getStringSet(key, defaultValue);
        }
        catch (Exception e) {

            return defaultValue;
        }
    }

    /**
     * Returns defaultValue on a null context or when the stored value is not a String; the
     * exception is dropped without logging.
     */
    public static String loadDataString(Context context, String key, String defaultValue) {
        SharedPreferences config = getSharedPreferences(context);
        if (config == null) return defaultValue;
        try {
            return config.getString(key, defaultValue);
        }
        catch (Exception e) {

            return defaultValue;
        }
    }

    /**
     * Stores value with a synchronous commit(); passing null as the value removes the key, as
     * SharedPreferences.Editor.putString does.
     */
    public static void saveDataString(Context context, String key, String value) {
        try {
            SharedPreferences config = getSharedPreferences(context);
            SharedPreferences.Editor ed = config.edit();
            ed.putString(key, value);
            ed.commit();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Delegates with a default of 0.
     */
    public static int loadDataInt(Context context, String key) {
        return loadDataInt(context, key, 0);
    }

    /**
     * Unlike the boolean and string loaders, this has no try block, so a key holding another type
     * lets ClassCastException reach the caller.
     */
    public static int loadDataInt(Context context, String key, int defaultValue) {
        SharedPreferences config = getSharedPreferences(context);
        if (config == null) return defaultValue;
        return config.getInt(key, defaultValue);
    }

    /**
     * The int default is widened to long, so -1 becomes -1L; as in loadDataInt, a type mismatch
     * throws out to the caller.
     */
    public static long loadDataLong(Context context, String key, int defaultValue) {
        SharedPreferences config = getSharedPreferences(context);
        if (config == null) return defaultValue;
        return config.getLong(key, defaultValue);
    }

    /**
     * Returns early on a null context before touching preferences; other exceptions from the
     * commit are printed.
     */
    public static void saveDataLong(Context context, String key, long value) {
        if (context == null) return;
        try {
            SharedPreferences config = getSharedPreferences(context);
            SharedPreferences.Editor ed = config.edit();
            ed.putLong(key, value);
            ed.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveDataLong, for an int value.
     */
    public static void saveDataInt(Context context, String key, int value) {
        if (context == null) return;
        try {
            SharedPreferences config = getSharedPreferences(context);
            SharedPreferences.Editor ed = config.edit();
            ed.putInt(key, value);
            ed.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * str must carry the compressed bytes in a charset that maps each byte back unchanged;
     * ISO-8859-1 does this for every value from 0 to 255, while UTF-8 does not round-trip
     * arbitrary bytes. The inflated bytes become text in the platform default charset, matching
     * compressHex's getBytes(). On a format error the exception is printed and "" is returned,
     * because output is replaced only after the whole stream inflates.
     */
    public static String decompress(String str, String encode) throws UnsupportedEncodingException {

        byte[] input = str.getBytes(encode);
        byte[] output = new byte[0];

        // A default Inflater expects the zlib header and trailer that a default Deflater writes,
        // as compressHex does.
        Inflater decompressor = new Inflater();
        decompressor.reset();
        decompressor.setInput(input);

        // Sized to the input length only as a first guess; the buffer grows as inflated data
        // exceeds it.
        ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            // Inflates in 1024-byte chunks until the end of the deflate stream is reached.
            while (!decompressor.finished()) {
                int i = decompressor.inflate(buf);
                // All input is given at once, so needing more means the data is cut short.
                if (i == 0 && decompressor.needsInput()) throw new DataFormatException("truncated");
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                o.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end() frees the native zlib memory held by the Inflater; every exception is caught
        // above, so this line is always reached.
        decompressor.end();

        return new String(output);
    }

    /**
     * This is the inverse of compressHex: hex text becomes bytes, which are then inflated. An
     * odd length or a non-hex character throws RuntimeException from decodeHex before inflation
     * starts.
     */
    public static String decompressHex(String str) {

        byte[] input = decodeHex(str.toCharArray());
        byte[] output = new byte[0];

        Inflater decompressor = new Inflater();
        decompressor.reset();
        decompressor.setInput(input);

        ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompressor.finished()) {
                int i = decompressor.inflate(buf);
                // All input is given at once, so needing more means the data is cut short.
                if (i == 0 && decompressor.needsInput()) throw new DataFormatException("truncated");
                o.write(buf, 0, i);
            }
            // toByteArray runs only once the loop ends normally, so a corrupt or cut-short stream
            // gives "" rather than partial text.
            output = o.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                o.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompressor.end();

        // Decoded with the platform default charset, the same one compressHex uses when it takes
        // the input bytes.
        return new String(output);
    }

    /**
     * Input bytes come from the platform default charset, the Deflater uses its default level and
     * zlib wrapping, and the compressed bytes are written as lowercase hex, two characters per
     * byte, so 30 compressed bytes give a 60-character string. decompressHex reverses it.
     */
    public static String compressHex(String inputString) {
        byte[] input = inputString.getBytes();
        byte[] output = new byte[0];

        //创建压缩器并设置要被压缩的数据
        Deflater compressor = new Deflater();
        compressor.reset();
        compressor.setInput(input);
        // finish() before the loop tells the Deflater that no more input follows, so deflate keeps
        // emitting until finished() turns true, trailer included.
        compressor.finish();

        //开始压缩
        ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!compressor.finished()) {
                int i = compressor.deflate(buf);
                // Without this exit, a zero return while the stream is unfinished would repeat
                // forever; breaking keeps whatever was produced so far.
                if (i == 0) break;
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                o.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        compressor.end();
        return encodeHexStr(output);
    }

    /**
     * Index n holds the character for the 4-bit value n, so 10 maps to 'a' in the lower table and
     * to 'A' in the upper.
     */
    private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Defaults to lowercase digits.
     */
    public static char[] encodeHex(final byte[] data) {
        return encodeHex(data, true);
    }

    public static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * Each byte yields two characters, high nibble first, so out is twice as long as data. For the
     * byte 0xAB (-85 as a Java byte), 0xF0 & -85 is 0xA0, which shifted right by 4 gives 10, 'a';
     * 0x0F & -85 is 11, 'b'; the pair is "ab". Masking before the shift keeps the sign bits of a
     * negative byte out of the index.
     */
    protected static char[] encodeHex(final byte[] data, final char[] toDigits) {
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Lowercase hex as a String; compressHex uses this form.
     */
    public static String encodeHexStr(final byte[] data) {
        return encodeHexStr(data, true);
    }

    public static String encodeHexStr(final byte[] data,
                                      final boolean toLowerCase) {
        return encodeHexStr(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    protected static String encodeHexStr(final byte[] data,
                                         final char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }


    /**
     * Each pair of characters becomes one byte, high digit first: "ab" gives 10 << 4 | 11 = 171,
     * stored as (byte) -85. Character.digit accepts both letter cases. An empty array gives an
     * empty byte array.
     */
    public static byte[] decodeHex(final char[] data) {

        final int len = data.length;

        // An odd length cannot split into whole pairs, so it is rejected before any output is
        // allocated.
        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        final byte[] out = new byte[len >> 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }

    /**
     * Character.digit with radix 16 returns -1 for anything that is not a hex digit. index is the
     * character's position in the input array, so "0g" fails at index 1.
     */
    protected static int toDigit(final char ch, final int index) {
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch
                    + " at index " + index);
        }
        return digit;
    }

    public static String getJetPath(Context context, String PATH) {
        return "";
    }

    /**
     * Only builds the path to clipboard.json, preferring device-protected storage on API 24 and
     * above; the file is neither created nor read here.
     */
    public static String getClipboardPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context dpsContext = context.createDeviceProtectedStorageContext();
            if (dpsContext != null) {
                return new File(dpsContext.getFilesDir(), "clipboard.json").getAbsolutePath();
            }
        }
        return new File(context.getFilesDir(), "clipboard.json").getAbsolutePath();
    }

    /**
     * Extracts into the archive's own parent folder with an empty prefix, so every entry
     * qualifies: "/x/pack.zip" unpacks into "/x".
     */
    public static void unZip(String sourceDir) throws IOException {
        System.out.print("--------unZip-------SourceDir:" + sourceDir + "\n");
        File f = new File(sourceDir);
        String dir = f.getParent();
        unZip(sourceDir, dir, "");
    }

    /**
     * Extracts every entry of the archive file into path.
     */
    public static void unZip(String zipName, String path) throws IOException {
        unZip(zipName, path, "");
    }

    /**
     * Only entries whose names start with path are extracted, and the empty string matches every
     * name. Entry names keep their folders, so with targetDir "/t" the entry "a/b.txt" lands at
     * "/t/a/b.txt". A failure to create a parent folder throws RuntimeException out of the method;
     * an error while copying one entry is printed and the loop moves on to the next.
     */
    public static void unZip(String zipName, String targetDir, String path) throws IOException {
        ZipFile zipFile = new ZipFile(zipName);
        FileOutputStream outputStream;
        InputStream inputStream;
        ZipEntry entry;
        String zipEntryName;
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            entry = entries.nextElement();
            zipEntryName = entry.getName();
            // The prefix only filters; it is not stripped from the output name, so "a/b.txt" with
            // path "a/" still lands at targetDir/a/b.txt.
            if (!zipEntryName.startsWith(path)) continue;
            if (entry.isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                File fileDir = new File(targetDir + File.separator + zipEntryName);
                // A directory entry that canonicalises to a place outside targetDir is skipped
                // rather than created.
                if (!isInsideDir(targetDir, fileDir)) continue;
                if (!fileDir.exists()) fileDir.mkdirs();
                continue;
            }

            String fileName = targetDir + File.separator + zipEntryName;
            File file = new File(fileName);
            // Same containment check for file entries, before any parent folder is made.
            if (!isInsideDir(targetDir, file)) continue;
            File p = file.getParentFile();
            if (!p.exists()) {
                if (!p.mkdirs()) {
                    throw new RuntimeException("create file " + fileName + p.getName() + " fail");
                }
            }
            try {
                // Carriage returns and line feeds are stripped from the name before writing, which
                // can change the resulting path, so the containment check runs again on the
                // cleaned name.
                zipEntryName = zipEntryName.replaceAll("[\r\n]", "");
                if (!isInsideDir(targetDir, new File(targetDir + File.separator + zipEntryName))) continue;
                outputStream = new FileOutputStream(targetDir + File.separator + zipEntryName);

                inputStream = zipFile.getInputStream(entry);
                // Each entry is copied in 8000-byte chunks until its stream reports the end.
                byte buffer[] = new byte[8000];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
                inputStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        zipFile.close();
        System.out.print("--------unZip--finish-----SourceDir:" + zipName + "\n");
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. With targetDir
     * "/t", the entry "../x" canonicalises to "/x" and fails, while "a/../b" becomes "/t/b" and
     * passes. The separator added to prefix keeps a sibling such as "/t2/f" from matching "/t",
     * and child.equals(base) lets an entry naming the target itself, such as "./", through.
     */
    private static boolean isInsideDir(String targetDir, File file) throws IOException {
        String base = new File(targetDir + File.separator).getCanonicalPath();
        String child = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return child.equals(base) || child.startsWith(prefix);
    }


    /**
     * Deletes any existing archive at pathDir/addZipName, then writes sourceDir at best
     * compression through compress. Returns false only when the parent folder cannot be made,
     * deleting throws, or the output file cannot be opened; per-file read errors are printed
     * inside compress and the result is still true.
     */
    public static boolean zip(String sourceDir, String pathDir, String addZipName) {
        //sourceDir:原始文件夹，或者文件
        //pathDir:压缩包存放位置
        //addZipName:压缩包名字


        File sourceFile = new File(sourceDir);
        File addZipFile = new File(pathDir, addZipName);

        if (!addZipFile.getParentFile().exists()) {
            if (!addZipFile.getParentFile().mkdirs()) {
                return false;
            }

        }
        if (addZipFile.exists()) {
            try {
                addZipFile.delete();
            }
            catch (Exception e) {
                return false;
            }
        }
        ZipOutputStream zipOutputStream = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(addZipFile);
            // CheckedOutputStream runs an Adler32 sum over every byte written to the archive file.
            CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOutputStream, new Adler32());
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(checkedOutputStream));
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
            compress(sourceFile, zipOutputStream, "");
            checkedOutputStream.getChecksum().getValue();
            return true;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // closeEntry ends the last entry compress opened, then close writes the central
            // directory and closes the file stream underneath; without close the archive would
            // lack its directory.
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.closeEntry();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    zipOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Archives path into the app's external cache folder as "<name>.zip", then offers that archive
     * through shareFile.
     */
    public static void zipToShare(Context context, String path) {
        zip(path, context.getExternalCacheDir().getAbsolutePath(), new File(path).getName() + ".zip");
        shareFile(context, new File(context.getExternalCacheDir(), new File(path).getName()+".zip").getAbsolutePath());
    }

    /**
     * The content URI comes from FileProvider, so the file must sit in a folder the provider's
     * path configuration exposes, or getUriForFile throws IllegalArgumentException.
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the URI, and the chooser is titled
     * with the file name.
     */
    public static void shareFile(Context context, String file) {
        File shareFile = new File(file);
        // LayaFileProvider is declared in the manifest under this authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getType(shareFile));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, shareFile.getName()));
    }

    /**
     * Takes the text after the last dot as the extension, so "logs.tar.gz" looks up "gz". A name
     * with no dot, or an extension MimeTypeMap does not know, falls back to
     * "application/octet-stream".
     */
    private static String getType(File file) {
        int i = file.getName().lastIndexOf('.');
        if (i >= 0) {
            String fileExtension = file.getName().substring(i + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (mimeType != null) {
                return mimeType;
            }
        }
        return "application/octet-stream";
    }

    /**
     * Decodes the base64 text into memory and extracts every entry into targetDir. Base64.decode
     * throws IllegalArgumentException for bad input before the try, so that failure reaches the
     * caller instead of returning false. Any exception inside the loop, including a failed parent
     * folder, returns false and leaves the entries already written in place.
     */
    public static boolean unZipBase64(String base64Str, String targetDir) {
        byte[] bytes = Base64.decode(base64Str, Base64.NO_WRAP);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);

        BufferedInputStream inBuff = new BufferedInputStream(byteArrayInputStream);
        ZipInputStream in = new ZipInputStream(inBuff);
        ZipEntry entry;
        String zipEntryName;
        FileOutputStream outputStream;

        File fileDir;
        try {
            while ((entry = in.getNextEntry()) != null) {
                zipEntryName = entry.getName();

                if (entry.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    fileDir = new File(targetDir + File.separator + zipEntryName);
                    if (!isInsideDir(targetDir, fileDir)) continue;
                    if (!fileDir.exists()) fileDir.mkdirs();
                    continue;
                }

                String fileName = targetDir + File.separator + zipEntryName;
                File file = new File(fileName);
                if (!isInsideDir(targetDir, file)) continue;
                File p = file.getParentFile();
                if (!p.exists()) {
                    if (!p.mkdirs()) {
                        throw new RuntimeException("create file " + fileName + p.getName() + " fail");
                    }
                }


                outputStream = new FileOutputStream(targetDir + File.separator + zipEntryName);
                byte buffer[] = new byte[8000];
                int len;
                // in.read returns -1 at the end of the current entry, not of the whole archive, so
                // this loop copies one entry and getNextEntry moves on.
                while ((len = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the archive entirely in memory and returns it as one line of base64 with no line
     * breaks, the form unZipBase64 reads back. Errors are printed, and whatever bytes reached the
     * buffer are still encoded.
     */
    public static String zipToBase64(String dir) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(byteArrayOutputStream));
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
            compress(new File(dir), zipOutputStream, "");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.closeEntry();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    zipOutputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the finally block has closed the zip stream, which flushes the
        // BufferedOutputStream and writes the central directory; encoding before that close would
        // give a truncated archive.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Reads entries from the stream in order, so no seekable file is needed; entry names are
     * decoded as UTF-8, the ZipInputStream default. The stream passed in is not closed here.
     * Returns true once all entries are extracted and false after any exception, keeping files
     * already written.
     */
    public static boolean unZip(InputStream inputStream, String targetDir) {
        BufferedInputStream inBuff = new BufferedInputStream(inputStream);
        ZipInputStream in = new ZipInputStream(inBuff);
        ZipEntry entry;
        String zipEntryName;
        FileOutputStream outputStream;

        File fileDir;
        try {
            while ((entry = in.getNextEntry()) != null) {
                zipEntryName = entry.getName();

                if (entry.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    fileDir = new File(targetDir + File.separator + zipEntryName);
                    if (!isInsideDir(targetDir, fileDir)) continue;
                    if (!fileDir.exists()) fileDir.mkdirs();
                    continue;
                }

                String fileName = targetDir + File.separator + zipEntryName;
                File file = new File(fileName);
                if (!isInsideDir(targetDir, file)) continue;
                File p = file.getParentFile();
                if (!p.exists()) {
                    if (!p.mkdirs()) {
                        throw new RuntimeException("create file " + fileName + p.getName() + " fail");
                    }
                }


                outputStream = new FileOutputStream(targetDir + File.separator + zipEntryName);
                byte buffer[] = new byte[8000];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same extraction as unZip(InputStream, String) but with entry names decoded in charset, so
     * archives whose names use another encoding, such as a local code page, get readable paths.
     * Below API 24, where this ZipInputStream constructor is missing, it falls back to the UTF-8
     * version and charset is ignored.
     */
    public static boolean unZip(InputStream inputStream, String targetDir, Charset charset) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return unZip(inputStream, targetDir);
        }
        BufferedInputStream inBuff = new BufferedInputStream(inputStream);
        //noinspection NewApi
        ZipInputStream in = new ZipInputStream(inBuff, charset);
        ZipEntry entry;
        String zipEntryName;
        FileOutputStream outputStream;

        File fileDir;
        try {
            while ((entry = in.getNextEntry()) != null) {
                zipEntryName = entry.getName();

                if (entry.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    fileDir = new File(targetDir + File.separator + zipEntryName);
                    if (!isInsideDir(targetDir, fileDir)) continue;
                    if (!fileDir.exists()) fileDir.mkdirs();
                    continue;
                }

                String fileName = targetDir + File.separator + zipEntryName;
                File file = new File(fileName);
                if (!isInsideDir(targetDir, file)) continue;
                File p = file.getParentFile();
                if (!p.exists()) {
                    if (!p.mkdirs()) {
                        throw new RuntimeException("create file " + fileName + p.getName() + " fail");
                    }
                }


                outputStream = new FileOutputStream(targetDir + File.separator + zipEntryName);
                byte buffer[] = new byte[8000];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    //压缩

    private static void compress(File sourceFile, ZipOutputStream zos, String name) {
        // Hidden entries, whose names start with ".", are skipped at every level. A file becomes
        // one entry named name plus its file name; a directory adds nothing itself and recurses,
        // appending its own name and "/" to the prefix, so empty folders do not appear. Called
        // with a folder and name "", the folder's own name is left out: "/d/sub/x.txt" becomes
        // "sub/x.txt". Called with a file, the entry is just its file name.
        byte[] buf = new byte[4096];
        if (sourceFile.getName().startsWith(".")) return;
        if (sourceFile.isFile()) {
            // 压缩单个文件
            // 压缩后的文件名
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try {

                fis = new FileInputStream(sourceFile);
                bis = new BufferedInputStream(fis, 4096);
                name = name + sourceFile.getName();
                System.out.println(name);
                // putNextEntry also closes the previous entry, so entries need no explicit closing
                // between files.
                zos.putNextEntry(new ZipEntry(name));
                // copy文件到zip输出流中
                int len;
                while ((len = bis.read(buf, 0, 4096)) != -1) {
                    zos.write(buf, 0, len);
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (bis != null) {
                    try {
                        bis.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (sourceFile.isDirectory()) {
            // 压缩一个文件夹
            // 压缩后的文件夹名

            // 得到文件列表信息
            File[] files = sourceFile.listFiles();
            // listFiles returns null when the folder cannot be read; that and an empty folder both
            // add nothing.
            if (files == null || files.length <= 0) return;
            // 循环将文件列表中的文件打包
            for (int i = 0, len = files.length; i < len; i++) {
                File file = files[i];
                if (file.isFile()) {
                    compress(file, zos, name);
                }
                else {
                    // Anything that is not a plain file gets the "/" suffix; if it is neither file
                    // nor folder, the recursive call adds nothing.
                    compress(file, zos, name + file.getName() + "/");
                }
            }
        }
    }

    /**
     * getExternalFilesDir can return null when shared storage is unavailable, so callers must
     * allow for it.
     */
    public static File getSoundPathInData(Context context) {
        return context.getExternalFilesDir("sound");
    }



    // 删除文件夹和文件夹里面的文件
    public static boolean rmDir(File dirPath) {
        // Deletes depth-first, since File.delete cannot remove a non-empty folder. Child results
        // are not checked, so one that survives makes the final delete of its parent return false.
        // A folder whose listing fails returns false without deleting anything.
        if (dirPath.isDirectory()) {
            File[] children = dirPath.listFiles();
            if (children == null) {
                return false;
            }
            for (File aChildren : children) {
                rmDir(aChildren);
            }
        }
        return dirPath.delete();
    }

    /**
     * try-with-resources closes both streams, and newPath is created or truncated when opened. An
     * IOException while opening either file is logged under the tag "lua".
     */
    public static void copyFile(String oldPath, String newPath) {
        try (FileInputStream input = new FileInputStream(oldPath);
             FileOutputStream output = new FileOutputStream(newPath)) {
            copyFile(input, output);
        }
        catch (IOException e) {
            Log.d("lua", e.getMessage());
        }
    }

    /**
     * Copies through a 1 MiB buffer until input ends and returns true only when the whole stream
     * was copied. Neither stream is closed; the caller owns both.
     */
    public static boolean copyFile(InputStream input, OutputStream output) {
        boolean result = false;
        try {
            byte[] buff = new byte[1024 * 1024];
            int len;
            while ((len = input.read(buff)) != -1) {
                output.write(buff, 0, len);
            }
            result = true;
        }
        catch (Exception ex) {
            Log.d("lua", ex.getMessage());
        }
        return result;
    }

    /**
     * Wraps the paths in File objects and delegates to copyDir(File, File).
     */
    public static boolean copyDir(String sourcePath, String targetPath) {
        File srcDir = new File(sourcePath);
        File tarDir = new File(targetPath);
        return copyDir(srcDir, tarDir);
    }

    /**
     * Creating target's parent first means each child copy creates target itself, so a non-empty
     * source needs no explicit mkdirs for target. An empty source creates target only when it is
     * missing; if target already exists, the result stays true. A child that fails makes the
     * result false, and the other children are still copied.
     */
    public static boolean copyDir(File source, File target) {
        File p = target.getParentFile();
        if (!p.exists()) {
            p.mkdirs();
        }
        boolean result = false;
        if (source.isDirectory()) {
            result = true;
            File[] files = source.listFiles();
            //目的地是一个文件夹
            if (files == null || files.length == 0) {
                if (!target.exists()) {
                    return target.mkdirs();
                }
            }
            else {
                for (File file : files) {
                    // &= keeps the loop going after a failure, so later children are still copied
                    // once result is false.
                    result &= copyDir(file, new File(target, file.getName()));
                }
            }
        }
        else {
            try {
                // FileOutputStream truncates an existing target before the copy. A source that
                // does not exist also lands here: the empty target can be created before opening
                // the source fails, and false is returned.
                if (!target.exists()) {
                    target.createNewFile();
                }
                try (FileInputStream input = new FileInputStream(source);
                     FileOutputStream output = new FileOutputStream(target)) {
                    result = copyFile(input, output);
                }
            }
            catch (IOException e) {
                Log.d("lua", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads the whole asset as UTF-8. On an IOException, such as a missing asset, the exception's
     * message is returned in place of the content.
     */
    public static String readAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            byte[] buffer = readAll(in);
            return new String(buffer, "UTF-8");
        }
        catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * Collects everything up to end of stream through a 1 MiB read buffer; the
     * ByteArrayOutputStream starts at 1 MiB and grows past it. The input stream is left open for
     * the caller to close.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        byte[] data;
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024 * 1024);
        data = new byte[1024 * 1024];
        int len;
        while ((len = in.read(data)) != -1) {
            out.write(data, 0, len);
        }
        data = out.toByteArray();
        out.close();
        return data;
    }

    /**
     * Returns at once. The request runs on an OkHttp worker thread, and onResponse, including the
     * extraction, runs there too. Timeouts are 20 s to connect and 5 s for each individual read or
     * write. A network failure reaches onFailure, which does nothing, so nothing is written or
     * extracted. An error status or a failed write is not extracted either.
     */
    public static void downloadFile(final String url, final String aikitPathInData, String localfilezip) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        // Request.Builder.url throws IllegalArgumentException for a URL OkHttp cannot parse, on
        // the calling thread and before anything is queued.
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = builder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response so its connection can be released, and
                // nothing is written.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[4096];
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    long sum = 0;
                    // Opening the FileOutputStream creates or truncates
                    // aikitPathInData/localfilezip; that folder must already exist.
                    File file = new File(aikitPathInData, localfilezip);
                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For 1024 of 4096 bytes this gives 0.25 × 100 = 25; the value is only
                        // printed.
                        int progress = (int) (sum * 1.0f / total * 100);//获取当前下载的进度
                        System.out.print("---------------progress："+progress+"\n");

                        //下载中
                    }
                    fos.flush();
                    //下载完成
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Returning here skips extraction, and a partly written file stays on disk.
                    return;
                }
                finally {
                    try {
                        if (is != null) is.close();
                    }
                    catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    }
                    catch (IOException e) {
                    }
                }
                System.out.print("--------下载完成-------\n");
                // This is plain string concatenation, so aikitPathInData must end with a
                // separator; getAikitPathInData returns its path with a trailing "/".
                // unZip(String) then extracts next to the archive, that is, into aikitPathInData
                // itself.
                String zipName = aikitPathInData+localfilezip;
                System.out.print("--------开始解压------zipname:"+zipName);
                // Runs on the OkHttp callback thread, so extraction also occupies that worker; an
                // IOException from unZip propagates out of onResponse.
                unZip(zipName);



            }
        });
    }

    public static String getLocalLanguageCode() {
        try {
            Locale.getDefault().getLanguage();
            System.out.println("---------getLocalLanguageCode language vcn=");
        }
        catch (Exception e) {
            e.printStackTrace();
            return "en|english|ENUS_Catherine|catherine";
        }
        return "";
    }

    private static void deleteOldData() {
    }

}
