// Stand-in for the SMS verification SDK and its service: it issues a request id and a random
// six-digit code per phone number, sends the code by text message through the device's SmsManager,
// and checks the code typed back. Answers come at once, on the calling thread.
package com.tendcloud.tenddata;

import android.content.Context;
import android.telephony.SmsManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TalkingDataSMS {
    private static final int ERROR_EMPTY_PHONE = 1;
    private static final int ERROR_UNKNOWN_REQUEST = 2;
    private static final int ERROR_WRONG_CODE = 3;

    private static final SecureRandom random = new SecureRandom();
    /** Phone number to the request issued for it: its id, then the code last sent. */
    private static final Map<String, String[]> requests = new HashMap<>();
    private static Context context;

    public static void init(Context context, String appKey, String appSecret) {
        TalkingDataSMS.context = context;
    }

    public static void applyAuthCode(String countryCode, String phoneNum, TalkingDataSMSApplyCallback callback) {
        if (phoneNum == null || phoneNum.isEmpty()) {
            callback.onApplyFailed(ERROR_EMPTY_PHONE, "phone number is empty");
            return;
        }
        String number = number(countryCode, phoneNum);
        String[] request = {UUID.randomUUID().toString(), null};
        requests.put(number, request);
        send(number, request, callback);
    }

    public static void reapplyAuthCode(String countryCode, String phoneNum, String requestId,
                                       TalkingDataSMSApplyCallback callback) {
        String number = number(countryCode, phoneNum);
        String[] request = requests.get(number);
        if (request == null || !request[0].equals(requestId)) {
            callback.onApplyFailed(ERROR_UNKNOWN_REQUEST, "no such request for this number");
            return;
        }
        send(number, request, callback);
    }

    public static void verifyAuthCode(String countryCode, String phoneNum, String authCode,
                                      TalkingDataSMSVerifyCallback callback) {
        String number = number(countryCode, phoneNum);
        String[] request = requests.get(number);
        if (request == null || !request[1].equals(authCode)) {
            callback.onVerifyFailed(ERROR_WRONG_CODE, "wrong code");
            return;
        }
        requests.remove(number);
        callback.onVerifySucc(request[0]);
    }

    private static void send(String number, String[] request, TalkingDataSMSApplyCallback callback) {
        request[1] = String.format("%06d", random.nextInt(1000000));
        context.getSystemService(SmsManager.class).sendTextMessage(number, null,
                "Your verification code is " + request[1], null, null);
        callback.onApplySucc(request[0]);
    }

    private static String number(String countryCode, String phoneNum) {
        return "+" + countryCode + phoneNum;
    }
}
