// Stand-in for the SMS SDK's callback of applyAuthCode and reapplyAuthCode.
package com.tendcloud.tenddata;

public interface TalkingDataSMSApplyCallback {
    void onApplySucc(String requestId);

    void onApplyFailed(int errorCode, String errorMsg);
}
