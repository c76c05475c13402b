/*
 * Runs the main screen with InterstitialAd.load replaced by a shadow that counts calls and reports
 * no fill at once, then taps the banky row repeatedly to check when ads are requested and that
 * each tap opens exactly one list.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import talravex.jan.cisla.znaky.symboly.App;

/**
 * Job 21: interstitial ads, none of which fills here. A tap without an ad opens the list at once, and
 * every third such tap asks for a new ad, whose "no fill" opens nothing more; the ad requests are
 * counted at the ads library's load call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTest.CountingInterstitialAd.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdsTest {

    @Implements(InterstitialAd.class)
    public static class CountingInterstitialAd {
        /**
         * Static, so it is reset before each test.
         */
        static int loads;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
            loads++;
            // Calls back synchronously, so each request has already failed when load returns.
            callback.onAdFailedToLoad(new LoadAdError(InterstitialAd.ERROR_CODE_NO_FILL, "No fill"));
        }
    }

    @Before
    public void setUp() {
        ListScreens.freshApp();
        CountingInterstitialAd.loads = 0;
    }

    @After
    public void tearDown() {
        ListScreens.freshApp();
    }

    @Test
    public void thirdTapWithoutAdAsksForANewOne() {
        MainActivity main = ListScreens.startMain();
        assertEquals(1, CountingInterstitialAd.loads); // the first one, at start
        // Count after each of six taps: taps 3 and 6 add a request, taps 1, 2, 4 and 5 do not.
        int[] loadsAfterTap = {1, 1, 2, 2, 2, 3};
        for (int tap = 0; tap < loadsAfterTap.length; tap++) {
            tapOpensListOnce(main);
            assertEquals("tap " + (tap + 1), loadsAfterTap[tap], CountingInterstitialAd.loads);
        }
    }

    @Test
    public void unlockedAppAsksForNone() {
        // commit writes synchronously, so the unlock is stored before the main screen starts.
        App.getPreferences().edit().putBoolean("unlockedAppBool", true).commit();
        MainActivity main = ListScreens.startMain();
        for (int tap = 1; tap <= 4; tap++) tapOpensListOnce(main);
        // Not even the start-up request is made.
        assertEquals(0, CountingInterstitialAd.loads);
    }

    private static void tapOpensListOnce(MainActivity main) {
        Intent started = ListScreens.tapMainRow(main, "banky");
        assertEquals(ListSimpleActivity.class.getName(), started.getComponent().getClassName());
        ListScreens.idle();
        // After idling no second activity has started, so the failed ad load opened nothing extra.
        assertNull(ListScreens.nextStarted());
    }
}
