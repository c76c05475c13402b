/*
 * Checks MainActivity's first screen under Robolectric: the toolbar title, the two tabs and the
 * bold typeface of their text, and one row for each entry of each tab's name, amount and new-flag
 * string arrays. Each test starts and ends with ListScreens.freshApp, which empties the shared
 * preferences store and runs App.onCreate again, so the assertions see the state of a first run.
 * Rows are found through tabList, which picks a ViewPager page by its left edge, and row, which
 * asks the adapter to build a fresh row view.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.FontCache;
import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs both before and after each test, so settings written here cannot reach the next test
     * through the static preferences store, nor can settings left by an earlier test reach this
     * one.
     */
    @Before
    @After
    public void defaultSettings() {
        ListScreens.freshApp();
    }

    /** The page of the given tab: pages are laid out side by side, one pager width each. */
    static ListView tabList(MainActivity activity, int tab) {
        // Pages are matched by their offset, not by their index among the pager's children, so the
        // order in which the pager added its children does not matter.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Example: in a pager 1080 px wide, tab 0 is the page whose left edge is 0 and tab 1
            // the page whose left edge is 1080.
            if (page.getLeft() == tab * pager.getWidth()) return page.findViewById(R.id.list);
        }
        // Reached when no laid-out child sits at that offset, for example a tab index of 2 or one
        // the pager has not created.
        throw new AssertionError("no page for tab " + tab);
    }

    /** The row view the list shows at position, as a user would tap it. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a new row, so the checks see
        // exactly what getView sets and never a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void startShowsToolbarTabsAndCategoryRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Resources res = activity.getResources();

        // App.onCreate: first-run flag cleared, favourites loaded from the empty table.
        assertFalse(App.getPreferences().getBoolean("firstTimeIntroBoolean", true));
        // The list of items is created even when the table is empty, so null here would mean
        // App.onCreate never loaded it.
        assertNotNull(((App) activity.getApplication()).getItems());
        assertTrue(((App) activity.getApplication()).getItems().isEmpty());

        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.myToolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.ltTab);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.numbers), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.symbols), tabs.getTabAt(1).getText());
        // Walks TabLayout's own view tree: its child 0 holds the tab views, index 1 of those is
        // the second tab, and that tab's child at index 1 is its TextView.
        TextView tabText = (TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getChildAt(1);
        // assertSame, not assertEquals: the tab must carry the very Typeface instance FontCache
        // hands out.
        assertSame(FontCache.getBold(activity), tabText.getTypeface());

        // Each inner array lists, in this order, one tab's names, amounts and new flags, which
        // line up by index with that tab's rows.
        int[][] arrays = {
                {R.array.numbers_names, R.array.numbers_amount, R.array.numbers_new_array},
                {R.array.symbols_names, R.array.symbols_amount, R.array.symbols_new_array}};
        for (int tab = 0; tab < 2; tab++) {
            String[] names = res.getStringArray(arrays[tab][0]);
            String[] amounts = res.getStringArray(arrays[tab][1]);
            String[] isNew = res.getStringArray(arrays[tab][2]);
            ListView list = tabList(activity, tab);
            assertEquals(names.length, list.getAdapter().getCount());
            for (int i = 0; i < names.length; i++) {
                View row = row(list, i);
                assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
                // The amount line is the pocet string, one space, then the raw amount string from
                // the array.
                assertEquals(activity.getString(R.string.pocet) + " " + amounts[i],
                        ((TextView) row.findViewById(R.id.amount)).getText().toString());
                assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
                // Boolean.parseBoolean gives true only for "true" in any case, so any other entry
                // expects INVISIBLE, which hides the marker but keeps its space.
                assertEquals(Boolean.parseBoolean(isNew[i]) ? View.VISIBLE : View.INVISIBLE,
                        row.findViewById(R.id.layoutNew).getVisibility());
            }
        }
    }
}
