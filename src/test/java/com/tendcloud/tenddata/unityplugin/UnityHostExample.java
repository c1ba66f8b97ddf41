/*
 * Runs the plugin the way a Unity game would, with a Robolectric Activity as the host. It applies
 * for a code and prints the text message that the shadow SmsManager captured. It then verifies
 * with -Dcode if that is given, or else with the texted code.
 */
package com.tendcloud.tenddata.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does Unity's part with Robolectric as the Android host: mvn -q test -Dtest=UnityHostExample
 * [-Dcountry=86] [-Dphone=13800000000] [-Dcode=123456]. What the GameObject receives is printed
 * by the UnityPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String country = System.getProperty("country", "86");
        String phone = System.getProperty("phone", "13800000000");
        TalkingDataUnityPlugin.init(activity, "appKey", "appSecret");
        TalkingDataUnityPlugin.applyAuthCode(country, phone);

        ShadowSmsManager.TextSmsParams sms =
                shadowOf(activity.getSystemService(SmsManager.class)).getLastSentTextMessageParams();
        // No text was sent if apply failed, as with an empty -Dphone, and that failure has already
        // been printed.
        if (sms == null) {
            return;
        }
        System.out.println("SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
        Matcher code = Pattern.compile("\\d{6}").matcher(sms.getText());
        code.find();
        // A -Dcode that differs from the texted one makes the plugin report a failed verification
        // instead.
        TalkingDataUnityPlugin.verifyAuthCode(country, phone, System.getProperty("code", code.group()));
    }
}
