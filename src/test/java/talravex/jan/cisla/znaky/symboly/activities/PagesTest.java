/*
 * Tests the swipeable pages screens CurrentActivity and Current2Activity, opened from a list row
 * after a search or from a hand-built intent. checkPages asserts which item the pager opens at,
 * its text and text sizes, a hidden image, and that the toolbar copy action puts the name, a
 * newline and the description of the page in view on the clipboard, before and after a swipe.
 * swipeLeft drives a ViewPager fake drag and lets the settle animation finish; pageInView finds
 * the page whose left edge equals the pager's scroll offset.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talravex.jan.cisla.znaky.symboly.R;

/** Jobs 5 and 6, pages part: the swipeable pages opened from a (searched) list row. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        // Clears the settings store and reloads App, so the text size and other settings start at
        // their defaults.
        ListScreens.freshApp();
    }

    @After
    public void tearDown() {
        // Resets again so nothing stored here, such as the clipboard-related toasts' state aside,
        // reaches the next test class.
        ListScreens.freshApp();
    }

    @Test
    public void touchListOpensPagesAtTappedItemAndCopyTakesPageInView() {
        // The intent MainActivity starts for this row is built into a list screen directly, as a
        // user's tap would open it.
        Intent listIntent = ListScreens.tapMainRow(ListScreens.startMain(), "konstanty");
        ListTouchNewActivity list = Robolectric.buildActivity(ListTouchNewActivity.class, listIntent).setup().get();
        // search waits until exactly one data row remains, so position 0 below is the filtered
        // row; checkPages expects it to be item 2 of the full array.
        ListScreens.search(list, "zlat", 1);
        ListScreens.tap(list, 0); // the filtered row still opens its own item
        // nextStarted returns the intent the list screen started for the tapped row.
        Intent pages = ListScreens.nextStarted();
        assertEquals(CurrentActivity.class.getName(), pages.getComponent().getClassName());

        Resources res = list.getResources();
        // Item 2 of the arrays, and HTML is true because CurrentActivity renders these strings as
        // HTML.
        checkPages(Robolectric.buildActivity(CurrentActivity.class, pages).setup().get(),
                res.getStringArray(R.array.konstanty), res.getStringArray(R.array.konstanty_popis), 2, true);
    }

    @Test
    public void simpleListWithOpenFlagOpensPagesAtTappedItemAndCopyTakesPageInView() {
        Intent listIntent = ListScreens.tapMainRow(ListScreens.startMain(), "banky");
        ListSimpleActivity list = Robolectric.buildActivity(ListSimpleActivity.class, listIntent).setup().get();
        // One bank remains after the search; checkPages expects it to be item 1 of the name array,
        // shown as plain text.
        ListScreens.search(list, "vúb", 1);
        ListScreens.tap(list, 0);
        Intent pages = ListScreens.nextStarted();
        assertEquals(Current2Activity.class.getName(), pages.getComponent().getClassName());

        Resources res = list.getResources();
        checkPages(Robolectric.buildActivity(Current2Activity.class, pages).setup().get(),
                res.getStringArray(R.array.banky_name), res.getStringArray(R.array.banky_desc), 1, false);
    }

    /** A category of two entries, opened at the first: copy takes it; a swipe that settles takes the second. */
    @Test
    public void twoEntryPagesCopyTheOpenedPageAndSwipe() {
        for (Class<? extends Activity> screen : java.util.List.of(CurrentActivity.class, Current2Activity.class)) {
            // The pages screens take their items, descriptions and starting position from these
            // extras, so they can be built here without any list screen.
            Intent intent = new Intent().putExtra("arrayCurrent", "dve").putExtra("posCurrent", 0)
                    .putExtra("arrayItem", new String[]{"Jedna", "Dva"}).putExtra("arrayDesc", new String[]{"1", "2"});
            Activity pages = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs posted layout work so the pager has its pages before the copy action reads the
            // current one.
            ListScreens.idle();
            copyShows(pages, "Jedna\n1");
            ViewPager pager = pages.findViewById(R.id.viewpager);
            // With two entries the swipe moves from page 0 to page 1, the last one.
            swipeLeft(pager);
            assertEquals(1, pager.getCurrentItem());
            copyShows(pages, "Dva\n2");
        }
    }

    /**
     * Opened at item k: the page shows it (CurrentActivity reads HTML, Current2Activity plain text) at the
     * default text size (0.7) with no image; the copy menu takes item k, and after a swipe item k + 1.
     */
    private static void checkPages(Activity pages, String[] names, String[] descs, int k, boolean html) {
        // Lets the pager finish setting its current item and laying out pages before they are
        // read.
        ListScreens.idle();
        ViewPager pager = pages.findViewById(R.id.viewpager);
        assertEquals(k, pager.getCurrentItem());
        View page = pageInView(pager);
        TextView title = page.findViewById(R.id.name);
        TextView desc = page.findViewById(R.id.desc);
        // Html.fromHtml(...).toString() drops markup, so "<b>x</b>" is compared as "x".
        assertEquals(html ? Html.fromHtml(names[k]).toString() : names[k], title.getText().toString());
        assertEquals(html ? Html.fromHtml(descs[k]).toString() : descs[k], desc.getText().toString());
        Resources res = pages.getResources();
        // Default scale 0.7: a 40 px dimension is expected as 28 px, within 0.01.
        assertEquals(res.getDimensionPixelSize(R.dimen.current_title) * 0.7f, title.getTextSize(), 0.01f);
        assertEquals(res.getDimensionPixelSize(R.dimen.current_desc) * 0.7f, desc.getTextSize(), 0.01f);
        assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());

        // Copy must take item k, the page opened, not item 0.
        copyShows(pages, names[k] + "\n" + descs[k]);
        swipeLeft(pager);
        // Needs k + 1 to exist in the arrays, else names[k + 1] throws and the test fails.
        assertEquals(k + 1, pager.getCurrentItem());
        copyShows(pages, names[k + 1] + "\n" + descs[k + 1]);
    }

    private static void copyShows(Activity pages, String text) {
        // Clears earlier toasts so the one checked below comes from this copy action.
        ShadowToast.reset();
        ((Toolbar) pages.findViewById(R.id.myToolbar)).getMenu().performIdentifierAction(R.id.action_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) pages.getSystemService(Context.CLIPBOARD_SERVICE);
        // getText reads the text of the clipboard's primary clip.
        assertEquals(text, clipboard.getText().toString());
        assertEquals(pages.getString(R.string.copy_value_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pages sit side by side, and the page in view is the one whose left edge equals the pager's
     * horizontal scroll; with no page margin, page 1 of a 1080 px pager is found when getScrollX
     * returns 1080.
     */
    static View pageInView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page;
        }
        // Reached when the pager is still between pages, for example if a settle did not finish.
        throw new AssertionError("no page in view");
    }

    /** A finger drag of 60 % of the width to the left, then the settle animation to its end. */
    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        // A negative distance drags the content to the left, toward the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Advances the main looper clock by a second so the settle scroller's frames run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pager.computeScroll(); // the settle's last step
        pager.computeScroll(); // the settle ends and the pager turns idle
        // Runs what the pager posted as it went idle, before the current item is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
