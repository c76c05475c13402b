/*
 * Starts MainActivity under Robolectric and prints the toolbar title, then for each tab its title
 * and the rows of the matching pager page, each with its count and a new marker.
 */
package talravex.jan.cisla.znaky.symboly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.DataItem;
import talravex.jan.cisla.znaky.symboly.activities.MainActivity;

/**
 * The README's start command: launches the launcher activity and prints the first screen.
 * Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void printMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted during setup so the pages and their lists are built before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.myToolbar);
        TabLayout tabs = activity.findViewById(R.id.ltTab);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        System.out.println("Toolbar: " + toolbar.getTitle());
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            System.out.println("\nTab " + (tab + 1) + ": " + tabs.getTabAt(tab).getText());
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Pages lie side by side, so the page for tab n starts at n times the pager width;
                // with width 1080, tab 2 takes the child whose left is 2160. A tab whose page is
                // not among the pager's children prints only its title.
                if (page.getLeft() != tab * pager.getWidth()) continue;
                ListAdapter rows = ((ListView) page.findViewById(R.id.list)).getAdapter();
                for (int row = 0; row < rows.getCount(); row++) {
                    DataItem item = (DataItem) rows.getItem(row);
                    System.out.println("  " + item.name + " (" + activity.getString(R.string.pocet) + " "
                            + item.amount + ")" + (item.isNew ? " [new]" : ""));
                }
            }
        }
    }
}
