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
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.DataItem;
import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

/** Opens a category from the main screen the way a user does, and reads the screens. */
final class ListScreens {

    private ListScreens() {
    }

    /** Taps the main-screen row with this identifier and returns the intent MainActivity started. */
    static Intent tapCategory(String identifier) {
        Intent started = tapMainRow(startMain(), identifier);
        assertNotNull(identifier + " opened nothing", started);
        return started;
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

    /** App keeps its settings store in a static field that outlives a test: empty it, load App again. */
    static App freshApp() {
        App.getPreferences().edit().clear().commit();
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a row with the adapter's real row view, since the screens read the row's TextViews. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Taps the main screen's row of this category and returns the list screen it starts. */
    static Intent tapMainRow(MainActivity main, String identifier) {
        ListView list = mainList(main, identifier);
        for (int row = 0; ; row++) {
            if (identifier.equals(((DataItem) list.getItemAtPosition(row)).identifier)) {
                tapRow(list, row);
                return nextStarted();
            }
        }
    }

    /** The main screen's tab list that holds this category. */
    static ListView mainList(MainActivity main, String identifier) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.list);
            for (int row = 0; row < list.getCount(); row++) {
                if (identifier.equals(((DataItem) list.getItemAtPosition(row)).identifier)) return list;
            }
        }
        throw new AssertionError("no row " + identifier);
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
        tapRow(list, i + list.getHeaderViewsCount());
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
