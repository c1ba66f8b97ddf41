// Stand-in for the SMS SDK's callback of verifyAuthCode.
package com.tendcloud.tenddata;

public interface TalkingDataSMSVerifyCallback {
    void onVerifySucc(String requestId);

    void onVerifyFailed(int errorCode, String errorMsg);
}
