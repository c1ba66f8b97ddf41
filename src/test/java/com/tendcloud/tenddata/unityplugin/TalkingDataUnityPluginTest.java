package com.tendcloud.tenddata.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SmsManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataUnityPluginTest {
    private static final String COUNTRY = "86";
    private static final String PHONE = "13800000000";

    /**
     * Collects every line printed during one test, including each UnitySendMessage line; JUnit
     * makes a new instance per test, so earlier tests' output never shows up here.
     */
    private final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    private PrintStream stdout;
    private Application app;

    @Before
    public void setUp() {
        stdout = System.out;
        // Autoflush pushes each println into the buffer at once, so a message can be read right
        // after the call that printed it.
        System.setOut(new PrintStream(unity, true));
        app = RuntimeEnvironment.getApplication();
        TalkingDataUnityPlugin.init(app, "appKey", "appSecret");
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /** The message of the last line that Unity's player stand-in printed, which must be GameObject.method. */
    private String lastMessageTo(String method) {
        // Trimming drops the final newline, so the last element is the last printed line and not
        // an empty string.
        String[] lines = unity.toString().trim().split("\n");
        String last = lines[lines.length - 1];
        // The group takes everything between the opening parenthesis after the method and the
        // closing one at the end: TalkingDataSMSPlugin.OnApplySucc(abc) gives abc.
        Matcher m = Pattern.compile("TalkingDataSMSPlugin\\." + method + "\\((.*)\\)").matcher(last);
        assertTrue(last, m.matches());
        return m.group(1);
    }

    /** The six-digit code of the last text message, which must have gone to the phone. */
    private String textedCode() {
        ShadowSmsManager.TextSmsParams sms =
                shadowOf(app.getSystemService(SmsManager.class)).getLastSentTextMessageParams();
        assertEquals("+" + COUNTRY + PHONE, sms.getDestinationAddress());
        Matcher m = Pattern.compile("\\d{6}").matcher(sms.getText());
        assertTrue(sms.getText(), m.find());
        return m.group();
    }

    /**
     * Checks only the shape, a two-element JSON array of an integer and a string such as [3,"wrong
     * code"], and not the values.
     */
    private void assertCodeAndMessage(String payload) throws Exception {
        JSONArray ja = new JSONArray(payload);
        assertEquals(2, ja.length());
        assertTrue(ja.get(0) instanceof Integer);
        assertTrue(ja.get(1) instanceof String);
    }

    @Test
    public void applyThenVerifyWithTheTextedCode() {
        TalkingDataUnityPlugin.applyAuthCode(COUNTRY, PHONE);
        String requestId = lastMessageTo("OnApplySucc");
        TalkingDataUnityPlugin.verifyAuthCode(COUNTRY, PHONE, textedCode());
        assertEquals(requestId, lastMessageTo("OnVerifySucc"));
    }

    @Test
    public void reapplySendsANewCodeThatVerifies() {
        TalkingDataUnityPlugin.applyAuthCode(COUNTRY, PHONE);
        String requestId = lastMessageTo("OnApplySucc");
        // Once cleared, textedCode can only see the text sent by reapply, so the verify below
        // proves that the new code works.
        shadowOf(app.getSystemService(SmsManager.class)).clearLastSentTextMessageParams();
        TalkingDataUnityPlugin.reapplyAuthCode(COUNTRY, PHONE, requestId);
        assertEquals(requestId, lastMessageTo("OnApplySucc"));
        TalkingDataUnityPlugin.verifyAuthCode(COUNTRY, PHONE, textedCode());
        assertEquals(requestId, lastMessageTo("OnVerifySucc"));
    }

    @Test
    public void wrongCodeSendsVerifyFailedWithCodeAndMessage() throws Exception {
        TalkingDataUnityPlugin.applyAuthCode(COUNTRY, PHONE);
        // Picks a six-digit code that cannot equal the one just texted.
        String wrong = textedCode().equals("000000") ? "111111" : "000000";
        TalkingDataUnityPlugin.verifyAuthCode(COUNTRY, PHONE, wrong);
        assertCodeAndMessage(lastMessageTo("OnVerifyFailed"));
    }

    @Test
    public void emptyPhoneSendsApplyFailedWithCodeAndMessage() throws Exception {
        TalkingDataUnityPlugin.applyAuthCode(COUNTRY, "");
        assertCodeAndMessage(lastMessageTo("OnApplyFailed"));
    }
}
