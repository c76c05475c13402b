/*
 * Checks how MainActivity decides to request an in-app review from two stored values: the time of
 * the first check and a flag saying a request may still be sent. The first start records the check
 * time; a start before three days have passed makes no request; a start after three days makes one
 * request and clears the flag, after which no start makes another. Requests are counted from
 * ShadowLog entries whose message contains "requestInAppReview", and the tests move the stored
 * time back instead of waiting.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.securepreferences.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import talravex.jan.cisla.znaky.symboly.App;

/**
 * Job 22: MainActivity's in-app review request through the real review library, which logs each request
 * ("requestInAppReview") and, with no Play Store here, fails with PLAY_STORE_NOT_FOUND.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private static final String LAST_CHECK = "PREFERENCES_IN_APP_REVIEW_LAST_CHECK";
    private static final String CAN_BE_SENT = "PREFERENCES_IN_APP_REVIEW_CAN_BE_SENT";
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private SecurePreferences prefs;

    @Before
    public void setUp() {
        ListScreens.freshApp();
        prefs = App.getPreferences();
    }

    @After
    public void tearDown() {
        ListScreens.freshApp();
    }

    @Test
    public void noRequestOnFirstStartNorBeforeThreeDays() {
        ListScreens.startMain();
        long firstCheck = prefs.getLong(LAST_CHECK, -1);
        // The first start must have stored a positive timestamp; -1 would mean no check was
        // recorded.
        assertTrue(firstCheck > 0);
        // Moves the check back three days less one hour, so 71 hours have passed, one hour short
        // of the threshold.
        prefs.edit().putLong(LAST_CHECK, firstCheck - 3 * DAY + 60 * 60 * 1000).commit();
        ListScreens.startMain();
        assertEquals(0, requests());
        assertTrue(prefs.getBoolean(CAN_BE_SENT, true));
    }

    @Test
    public void requestOnceThreeDaysAfterFirstCheckThenOffForGood() {
        ListScreens.startMain();
        // Moves the check back exactly three days, so the next start meets the threshold.
        prefs.edit().putLong(LAST_CHECK, prefs.getLong(LAST_CHECK, -1) - 3 * DAY).commit();
        ListScreens.startMain();
        assertEquals(1, requests());
        assertFalse(prefs.getBoolean(CAN_BE_SENT, true));
        ListScreens.startMain();
        // The third start still counts one request, because the flag was cleared after the first.
        assertEquals(1, requests());
    }

    /**
     * Counts the log entries that mention the request marker.
     */
    private static int requests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("requestInAppReview")) count++;
        }
        return count;
    }
}
