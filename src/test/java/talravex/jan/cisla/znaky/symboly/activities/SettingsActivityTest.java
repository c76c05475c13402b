/*
 * Drives SettingsActivity under Robolectric and checks what later screens make of its choices. It
 * is opened from the toolbar menu of the main, list and pages screens; its checkboxes write the
 * stored flags that the next MainActivity, list and pages screens read for dark theme, fullscreen,
 * enter animation and new markers; the text-size and language dialogs store a choice that page
 * text size, row names and the chosen database follow; the link and author preferences start view
 * or chooser intents; and unlocking without billing leaves the app unpaid. setUp resets the store
 * and starts the MainActivity whose menu openSettings uses.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.securepreferences.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.SqliteAssetHelper;
import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

/** Job 20: SettingsActivity, its switches and dialogs as the next screens read them, its intents and the unlock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The main screen from setUp; openSettings opens settings through its toolbar menu.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        ListScreens.freshApp();
        // Started after freshApp, so it reads default settings.
        main = ListScreens.startMain();
    }

    @After
    public void tearDown() {
        ListScreens.freshApp();
    }

    @Test
    public void opensFromMainListAndPageMenusAndBackArrowCloses() {
        // The main screen's, the list's and the page's menus must each start SettingsActivity.
        menuOpensSettings((Toolbar) main.findViewById(R.id.myToolbar));
        Intent listIntent = ListScreens.tapMainRow(main, "konstanty");
        ListTouchNewActivity list = Robolectric.buildActivity(ListTouchNewActivity.class, listIntent).setup().get();
        menuOpensSettings((Toolbar) list.findViewById(R.id.myToolbar));
        // Raw list position 1, counted with any header view, opens the pages screen for that row.
        ListScreens.tapRow(list.findViewById(R.id.list), 1);
        CurrentActivity page = Robolectric.buildActivity(CurrentActivity.class, ListScreens.nextStarted()).setup().get();
        Intent settings = menuOpensSettings((Toolbar) page.findViewById(R.id.myToolbar));

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // The toolbar is found by walking the decor view, since SettingsActivity's toolbar is not
        // looked up by id here.
        Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child of the toolbar, and the navigation back arrow is one
            // of them; its click must finish the activity.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchesAreStoredAndReadByTheNextScreens() {
        // With animations on by default, the main screen sets fade_in as its pending enter
        // transition.
        assertEquals(R.anim.fade_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(View.VISIBLE, newMarkerOfANewRow(main));
        SettingsActivity settings = openSettings();
        // Keys line up by index with their default checked states; each click must flip its box.
        String[] keys = {"darkTheme", "fullscreen", "animacie", "newSections"};
        boolean[] shown = {false, false, true, true};
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(keys[i]);
            assertEquals(keys[i], shown[i], box.isChecked());
            // performClick with the preference screen goes through the preference's normal click
            // handling, which stores the new value.
            box.performClick(settings.getPreferenceScreen());
            assertEquals(keys[i], !shown[i], box.isChecked());
        }
        // The stored keys differ from the preference keys, and each holds the flipped value; the
        // defaults passed are the opposite of the expected values, so a missing key fails.
        SecurePreferences prefs = App.getPreferences();
        assertTrue(prefs.getBoolean("themeDarkBool", false));
        assertTrue(prefs.getBoolean("fullscreenBoolean", false));
        assertFalse(prefs.getBoolean("animacieBoolean", true));
        assertFalse(prefs.getBoolean("newSectionBool", true));

        MainActivity next = ListScreens.startMain();
        // Zero means the new main screen set no enter transition once animations are off.
        assertEquals(0, shadowOf(next).getPendingTransitionEnterAnimationResourceId());
        assertEquals(View.INVISIBLE, newMarkerOfANewRow(next));
        ViewPager pager = next.findViewById(R.id.viewpager);
        // Child 0 of the pager is checked as a page of the main screen.
        isDarkFullscreen(next, pager.getChildAt(0));
        ListTouchNewActivity list = Robolectric.buildActivity(ListTouchNewActivity.class,
                ListScreens.tapMainRow(next, "konstanty")).setup().get();
        isDarkFullscreen(list, (View) list.findViewById(R.id.list).getParent());
        ListScreens.tapRow(list.findViewById(R.id.list), 1);
        CurrentActivity page = Robolectric.buildActivity(CurrentActivity.class, ListScreens.nextStarted()).setup().get();
        // Uses PagesTest.pageInView to check the page actually shown in the pages screen.
        isDarkFullscreen(page, PagesTest.pageInView(page.findViewById(R.id.viewpager)));
        // Reopening settings shows the dark theme box checked, read back from the store.
        assertTrue(((CheckBoxPreference) openSettings().findPreference("darkTheme")).isChecked());
    }

    /**
     * Returns the new marker's visibility for the first row flagged isNew in the first pager
     * child's list; it fails if that list has no new row.
     */
    private static int newMarkerOfANewRow(MainActivity activity) {
        ListView list = ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.list);
        for (int row = 0; row < list.getCount(); row++) {
            if (((app.data.DataItem) list.getItemAtPosition(row)).isNew) {
                return list.getAdapter().getView(row, null, list).findViewById(R.id.layoutNew).getVisibility();
            }
        }
        throw new AssertionError("no new row");
    }

    private static void isDarkFullscreen(android.app.Activity activity, View page) {
        // The page background must be the dark page colour.
        assertEquals(activity.getResources().getColor(R.color.page_dark), ((ColorDrawable) page.getBackground()).getColor());
        // The window flags must include FLAG_FULLSCREEN.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void textSizeDialogStoresChoiceThatScalesThePages() {
        SettingsActivity settings = openSettings();
        // With the default scale of 0.7 the dialog marks row 7; tapping row 10 below stores 1.0.
        AlertDialog dialog = openDialog(settings, "textSize", R.string.text_size_title, 7);
        ListScreens.tapRow(dialog.findViewById(R.id.list), 10);
        // A choice closes the dialog by itself.
        assertFalse(dialog.isShowing());
        assertEquals(1.0f, App.getPreferences().getFloat("textSizeFloat", 0), 0);
        // Reopening the dialog must now mark row 10 as the stored choice.
        openDialog(settings, "textSize", R.string.text_size_title, 10);

        ListSimpleActivity list = Robolectric.buildActivity(ListSimpleActivity.class,
                ListScreens.tapMainRow(ListScreens.startMain(), "banky")).setup().get();
        ListScreens.tapRow(list.findViewById(R.id.list), 1);
        Current2Activity pages = Robolectric.buildActivity(Current2Activity.class, ListScreens.nextStarted()).setup().get();
        View page = PagesTest.pageInView(pages.findViewById(R.id.viewpager));
        // At scale 1.0 the text size equals the dimension exactly, unlike the 0.7 scaling checked
        // in PagesTest.
        assertEquals(pages.getResources().getDimensionPixelSize(R.dimen.current_title),
                ((TextView) page.findViewById(R.id.name)).getTextSize(), 0.01f);
        assertEquals(pages.getResources().getDimensionPixelSize(R.dimen.current_desc),
                ((TextView) page.findViewById(R.id.desc)).getTextSize(), 0.01f);
    }

    @Test
    public void languageDialogSwitchesStringsAndTheListsDatabase() {
        SettingsActivity settings = openSettings();
        AlertDialog dialog = openDialog(settings, "language", R.string.pref_language, 0);
        ShadowToast.reset();
        // Row 1 stores "cs"; the default "sk" passed to getString below means the key was never
        // written if it comes back.
        ListScreens.tapRow(dialog.findViewById(R.id.list), 1);
        assertFalse(dialog.isShowing());
        // The toast asks for a restart, yet the next screens built below already use the new
        // language.
        assertEquals(settings.getString(R.string.info_restart), ShadowToast.getTextOfLatestToast());
        assertEquals("cs", App.getPreferences().getString("languageAppString", "sk"));

        MainActivity next = ListScreens.startMain();
        // A new main screen built after the change shows its category names in Czech.
        ListView numbers = ListScreens.mainList(next, "dolezite_cisla_tabulka");
        assertEquals("Důležitá telefonní čísla", ((app.data.DataItem) numbers.getItemAtPosition(0)).name);
        ListBasicWithTouchActivity list = Robolectric.buildActivity(ListBasicWithTouchActivity.class,
                ListScreens.tapMainRow(next, "konstantne_tabulka")).setup().get();
        // databaseFileName is a static field, so it shows which database file the list screen
        // opened.
        assertEquals("database_2_cz.sqlite", SqliteAssetHelper.databaseFileName);
        ListView rows = list.findViewById(R.id.list);
        // Skips the search header to read the first data row's name from the Czech database.
        assertEquals("Rychlost světla ve vakuu (c)", ((app.data.DataItem) rows.getItemAtPosition(rows.getHeaderViewsCount())).name);
    }

    /** Opens a settings choice dialog and checks its title and the one row marked as the stored choice. */
    private static AlertDialog openDialog(SettingsActivity settings, String key, int title, int checkedRow) {
        // The dialog is found as the latest AlertDialog Robolectric saw after the preference
        // click.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(title), ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        ListView rows = dialog.findViewById(R.id.list);
        // Exactly one row, checkedRow, may be checked; every other row must be unchecked.
        for (int row = 0; row < rows.getCount(); row++) {
            CheckedTextView name = rows.getAdapter().getView(row, null, rows).findViewById(R.id.name);
            assertEquals(key + " " + row, row == checkedRow, name.isChecked());
        }
        return dialog;
    }

    @Test
    public void rateMoreAppsMoreGamesAndEmailSendTheirIntents() {
        SettingsActivity settings = openSettings();
        // The rating preference must open the store page for this app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), click(settings, "ohodnotit").getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", click(settings, "dalsieAplikacie").getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", click(settings, "dalsieHry").getDataString());
        // The author preference starts a chooser, not a view intent.
        Intent chooser = click(settings, "autor");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT: an ACTION_SEND with the
        // message/rfc822 type, a recipient and the subject string.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("developer@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(settings.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Clicks a preference and returns the intent it started, failing if none started; any intent
     * other than a chooser must be ACTION_VIEW.
     */
    private static Intent click(SettingsActivity settings, String key) {
        Preference pref = settings.findPreference(key);
        pref.performClick(settings.getPreferenceScreen());
        Intent intent = ListScreens.nextStarted();
        assertNotNull(key, intent);
        if (!Intent.ACTION_CHOOSER.equals(intent.getAction())) assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void unlockWithoutPlayStoreLeavesAppUnpaid() {
        SettingsActivity settings = openSettings();
        // The idle lets billing report back before the unlock preference is read.
        ListScreens.idle(); // billing reports BILLING_UNAVAILABLE: no product details arrive
        Preference unlock = settings.findPreference("unlock");
        assertTrue(unlock.isEnabled());
        unlock.performClick(settings.getPreferenceScreen());
        ListScreens.idle();
        // Without product details no purchase screen may start.
        assertEquals(null, ListScreens.nextStarted());
        assertFalse(App.getPreferences().getBoolean("unlockedAppBool", false));
        // The unlock preference stays enabled, so it can be tried again.
        assertTrue(unlock.isEnabled());
        assertFalse(ListScreens.startMain().unlockedApp); // so MainActivity keeps asking for ads (AdsTest)
    }

    /**
     * Opens settings through the main screen's toolbar menu and builds the SettingsActivity from
     * the intent that menu started.
     */
    private SettingsActivity openSettings() {
        ((Toolbar) main.findViewById(R.id.myToolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        return Robolectric.buildActivity(SettingsActivity.class, ListScreens.nextStarted()).setup().get();
    }

    /**
     * Idles first so posted work, such as creating the toolbar menu, runs before the settings
     * action is looked up; returns the intent for SettingsActivity.
     */
    private static Intent menuOpensSettings(Toolbar toolbar) {
        ListScreens.idle();
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent intent = ListScreens.nextStarted();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search of the view tree; it returns the first Toolbar found, or null if there is
     * none.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
