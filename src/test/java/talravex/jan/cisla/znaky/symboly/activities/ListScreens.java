package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.DataItem;
import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

/** Opens a category from the main screen the way a user does, and reads the list screens. */
final class ListScreens {

    private ListScreens() {
    }

    /** Taps the main-screen row with this identifier and returns the intent MainActivity started. */
    static Intent tapCategory(String identifier) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getChildCount(); page++) {
            ListView list = pager.getChildAt(page).findViewById(R.id.list);
            ListAdapter rows = list.getAdapter();
            for (int p = 0; p < rows.getCount(); p++) {
                if (identifier.equals(((DataItem) rows.getItem(p)).identifier)) {
                    list.performItemClick(rows.getView(p, null, list), p, rows.getItemId(p));
                    Intent started = shadowOf(main).getNextStartedActivity();
                    assertNotNull(identifier + " opened nothing", started);
                    return started;
                }
            }
        }
        throw new AssertionError("no main-screen row " + identifier);
    }

    /** Taps the category, checks which screen it starts and starts it; waits for its rows. */
    static <T extends Activity> T open(String identifier, Class<T> screen) {
        Intent intent = tapCategory(identifier);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> list(activity).getAdapter() != null);
        assertNotNull("rows never loaded", list(activity).getAdapter());
        return activity;
    }

    /**
     * App keeps its settings object in a static field, which outlives one Robolectric test: start
     * each test from the default settings (light theme, Slovak).
     */
    static void defaultSettings() {
        App.getPreferences().edit().clear().commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the real background threads) until done or about 5 s passed. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /** Data rows, without the search header. */
    static int rows(Activity activity) {
        ListView list = list(activity);
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The adapter's view of data row i (i = -1 is the search header). */
    static View row(Activity activity, int i) {
        ListView list = list(activity);
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String[] texts(View parent, int... ids) {
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = text(parent, ids[i]);
        return out;
    }

    static void tap(Activity activity, int i) {
        ListView list = list(activity);
        int p = i + list.getHeaderViewsCount();
        list.performItemClick(row(activity, i), p, list.getAdapter().getItemId(p));
        idle();
    }

    /** Types into the search field and waits until the list shows the expected number of rows. */
    static void search(Activity activity, String query, int expectedRows) {
        com.rey.material.widget.EditText field = row(activity, -1).findViewById(R.id.hladat);
        field.setText(query);
        waitFor(() -> rows(activity) == expectedRows);
        assertEquals("rows for '" + query + "'", expectedRows, rows(activity));
    }

    static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void click(AlertDialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // rey buttons may deliver the click after their ripple
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The info dialog shows the text; its copy button copies the other text, toasts and closes. */
    static void assertDialogCopies(Activity activity, String shown, String copied) {
        AlertDialog dialog = shownDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.dialog_title), text(content, R.id.txtTitle));
        assertEquals(shown, text(content, R.id.txtDesc));
        click(dialog, R.id.btnCopy);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(copied, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_value_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
