/*
 * Bridges an SMS verification SDK to Unity: the static entry points forward requests to
 * TalkingDataSMS with one shared instance as the callback, and the callbacks relay results to the
 * Unity object "TalkingDataSMSPlugin". init must run first, since until then the shared instance
 * is null. Failures arrive in Unity as a JSON array string holding the code, then the message.
 */
package com.tendcloud.tenddata.unityplugin;

import android.content.Context;

import com.tendcloud.tenddata.TalkingDataSMS;
import com.tendcloud.tenddata.TalkingDataSMSApplyCallback;
import com.tendcloud.tenddata.TalkingDataSMSVerifyCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

public class TalkingDataUnityPlugin implements TalkingDataSMSApplyCallback, TalkingDataSMSVerifyCallback {
    /**
     * volatile lets the double-checked locking in init publish a fully built instance to other
     * threads.
     */
    private static volatile TalkingDataUnityPlugin instance;

    public static void init (Context context, String appKey, String appSecret) {
        if (instance == null) {
            synchronized (TalkingDataUnityPlugin.class) {
                // The second check inside the lock stops two racing init calls from creating two
                // instances.
                if (instance == null) {
                    instance = new TalkingDataUnityPlugin();
                }
            }
        }
        // This runs on every init call, even when the instance already exists.
        TalkingDataSMS.init(context, appKey, appSecret);
    }

    public static void applyAuthCode(String countryCode, String phoneNum) {
        TalkingDataSMS.applyAuthCode(countryCode, phoneNum, instance);
    }

    public static void reapplyAuthCode(String countryCode, String phoneNum, String requestId) {
        TalkingDataSMS.reapplyAuthCode(countryCode, phoneNum, requestId, instance);
    }

    public static void verifyAuthCode(String countryCode, String phoneNum, String authCode) {
        TalkingDataSMS.verifyAuthCode(countryCode, phoneNum, authCode, instance);
    }

    @Override
    public void onApplySucc(String requestId) {
        UnityPlayer.UnitySendMessage("TalkingDataSMSPlugin", "OnApplySucc", requestId);
    }

    @Override
    public void onApplyFailed(int errorCode, String errorMsg) {
        // For example, code 5 and message "bad" become the single string [5,"bad"], because
        // UnitySendMessage carries one string argument.
        JSONArray ja = new JSONArray();
        ja.put(errorCode);
        ja.put(errorMsg);
        UnityPlayer.UnitySendMessage("TalkingDataSMSPlugin", "OnApplyFailed", ja.toString());
    }

    @Override
    public void onVerifySucc(String requestId) {
        UnityPlayer.UnitySendMessage("TalkingDataSMSPlugin", "OnVerifySucc", requestId);
    }

    @Override
    public void onVerifyFailed(int errorCode, String errorMsg) {
        JSONArray ja = new JSONArray();
        ja.put(errorCode);
        ja.put(errorMsg);
        UnityPlayer.UnitySendMessage("TalkingDataSMSPlugin", "OnVerifyFailed", ja.toString());
    }
}
