/*
 * Base activity that loads the user's display and unlock settings from the app-wide secure
 * preferences and applies them. loadSettings fills the flag fields and may switch the window to
 * fullscreen; setThemedContentView uses darkTheme, and the back handler uses animations. Call
 * loadSettings before either of them, because until then every flag is still false. A subclass may
 * keep a background task in task so that onDestroy cancels it while it runs.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.securepreferences.SecurePreferences;

import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    protected boolean       animations;                             // Nastavenie: Animácie

    protected boolean       darkTheme;                              // Nastavenie: Dark Téma

    protected boolean       fullscreen;                             // Nastavenie: Fullscreen
    protected boolean       unlockedApp;                            // Nastavenie: Unlock príznak

    protected boolean       newSection;                             // Nastavenie: Nové sekcie

    protected InterstitialAd interstitialAd;

    protected AsyncTask<String, Void, String> task;

    protected SecurePreferences preferences;
    protected SecurePreferences.Editor editor;

    protected void loadSettings(){

        preferences    = App.getPreferences();

        // When a key is missing the defaults are: not fullscreen, animations on, light theme, new
        // sections shown, app locked.
        fullscreen     = preferences.getBoolean ("fullscreenBoolean",   false);
        animations     = preferences.getBoolean ("animacieBoolean",     true);
        darkTheme      = preferences.getBoolean ("themeDarkBool",       false);
        newSection     = preferences.getBoolean ("newSectionBool",      true);
        unlockedApp    = preferences.getBoolean ("unlockedAppBool",     false);

        if (fullscreen){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected boolean isTablet(){
        // Keeps only the size bits of screenLayout, so large and xlarge count as tablets; a normal
        // screen (2) is below large (3) and gives false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected void setThemedContentView(int id){
        // The theme must be set before setContentView, otherwise the views are inflated with the
        // manifest theme.
        setTheme(darkTheme ? R.style.Theme_Cisla_dark : R.style.Theme_Cisla_light);
        setContentView(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (animations) overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        else overridePendingTransition(0,0);
    }

    @Override
    public void onDestroy() {
        // cancel(true) also interrupts the task's thread; any exception is swallowed so that
        // super.onDestroy is always reached.
        try {
            if (task != null) {
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            }
        }catch (Exception e){

        }
        super.onDestroy();
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }
}
