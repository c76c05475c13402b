/*
 * Opens every category from the main screen through ListScreens.tapCategory, checks the extras its
 * intent carries against the tab's parallel resource arrays, then builds the screen the intent
 * names and counts its data rows against the category's amount. A second test stores the
 * dark-theme flag before opening one list and checks that the page background, a row's text and
 * the info dialog's text take the dark colours. Settings are reset before and after each test.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static talravex.jan.cisla.znaky.symboly.activities.ListScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

@RunWith(RobolectricTestRunner.class)
public class OpenCategoryTest {

    @Before
    @After
    public void defaultSettingsBeforeAndAfter() {
        freshApp();
    }

    /** Every main-screen row opens a list with the row's extras that shows as many rows as the row says. */
    @Test
    public void everyRowOpensItsListWithItsAmount() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Four parallel arrays for each tab: index i of each of them describes the same category.
        int[][] tabs = {
                {R.array.numbers_names, R.array.numbers_identificators, R.array.numbers_amount, R.array.numbers_databases},
                {R.array.symbols_names, R.array.symbols_identificators, R.array.symbols_amount, R.array.symbols_databases}};
        for (int[] tab : tabs) {
            String[] names = res.getStringArray(tab[0]);
            String[] ids = res.getStringArray(tab[1]);
            String[] amounts = res.getStringArray(tab[2]);
            String[] databases = res.getStringArray(tab[3]);
            for (int i = 0; i < names.length; i++) {
                // tapCategory builds a new MainActivity for each row, so every tap starts from a
                // freshly created main screen.
                Intent intent = tapCategory(ids[i]);
                assertEquals(names[i], intent.getStringExtra("nameSub"));
                assertEquals(ids[i], intent.getStringExtra("nameArrayBasic"));
                assertEquals(databases[i], intent.getStringExtra("nameDatabase"));
                assertEquals(amounts[i], intent.getStringExtra("nameAmount"));
                // The icon extra carries the category identifier itself, not a separate icon name.
                assertEquals(ids[i], intent.getStringExtra("imageIcon"));
                @SuppressWarnings("unchecked")
                Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
                Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
                // Rows load on a background thread; waitFor idles the main looper up to 500 times
                // with 10 ms sleeps, about 5 s.
                waitFor(() -> list(shown).getAdapter() != null);
                assertNotNull(ids[i] + " shows no list", list(shown).getAdapter());
                // rows subtracts the search header, so the amount must equal data rows only; an
                // amount that is not a whole number makes parseInt throw and fails the test.
                assertEquals(ids[i] + " rows", Integer.parseInt(amounts[i]), rows(shown));
            }
        }
    }

    @Test
    public void darkThemeInflatesDarkLayouts() {
        // commit writes at once, before open builds the activity that reads the theme.
        App.getPreferences().edit().putBoolean("themeDarkBool", true).commit();
        Activity activity = open("prvocisla", ListPrvocislaActivity.class);
        // The dark background is set on the list's parent view, not on the ListView.
        View page = (View) list(activity).getParent();
        assertEquals(activity.getColor(R.color.page_dark), ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(25, rows(activity));
        TextView name = row(activity, 0).findViewById(R.id.name);
        assertEquals("2", name.getText().toString());
        assertEquals(activity.getColor(R.color.text_on_dark), name.getCurrentTextColor());
        tap(activity, 0);
        // Tapping a data row opens the info dialog, whose description must also use the text
        // colour for dark pages.
        TextView dialogText = shownDialog().findViewById(R.id.txtDesc);
        assertEquals(activity.getColor(R.color.text_on_dark), dialogText.getCurrentTextColor());
    }
}
