/*
 * Base activity that reads the shared display settings from the app's SecurePreferences and
 * applies them: the fullscreen window flag, a dark or light theme, animated or plain transitions,
 * text size and language. loadThemeSettings must run before setThemedContentView, which reads
 * darkTheme and sets the theme before the layout so that the theme takes effect. When destroyed,
 * it releases the ad view and cancels a running load task before the framework tears the activity
 * down.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.securepreferences.SecurePreferences;

import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

public class ThemedActivity extends AppCompatActivity {

    protected AdView adView;

    protected AsyncTask<String, Void, String> loadTask;

    protected String language;

    protected boolean animations, darkTheme, fullscreen;

    protected float textSize;

    protected SecurePreferences prefs;

    protected TextView titleView, subtitleView;

    protected void loadThemeSettings() {

        prefs = App.getPreferences();

        fullscreen = prefs.getBoolean("fullscreenBoolean", false);
        animations = prefs.getBoolean("animacieBoolean", true);
        darkTheme = prefs.getBoolean("themeDarkBool", false);
        prefs.getBoolean("unlockedAppBool", false);
        textSize = prefs.getFloat("textSizeFloat", 0.7f);
        language = prefs.getString("languageAppString", "sk");

        if (fullscreen) getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    protected void setThemedContentView(int layoutId) {
        setTheme(darkTheme ? R.style.Theme_Cisla_dark : R.style.Theme_Cisla_light);
        setContentView(layoutId);
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (animations) overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        else overridePendingTransition(0, 0);
    }

    /**
     * Each cleanup step sits in its own try, so a failure in one still lets the other run and
     * super.onDestroy is always reached; cancel(true) may interrupt the task's thread.
     */
    @Override
    public void onDestroy() {

        try {
            if (adView != null) adView.destroy();
        } catch (Exception ex) { }

        try {
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
        } catch (Exception e) {
        }

        super.onDestroy();
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }
}
