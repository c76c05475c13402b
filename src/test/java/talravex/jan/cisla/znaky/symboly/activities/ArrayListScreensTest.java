/*
 * Opens each string-array list screen from its main-screen row through the ListScreens helpers and
 * checks the row count, the columns of sample rows, search counts and, where tapped, the dialog
 * text built from the tapped row.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.cisla.znaky.symboly.activities.ListScreens.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talravex.jan.cisla.znaky.symboly.R;

/** List screens filled from string arrays, each opened from its main-screen row. */
@RunWith(RobolectricTestRunner.class)
public class ArrayListScreensTest {

    @Before
    public void startFromDefaultSettings() {
        // Each test starts from the helper's fresh app state.
        freshApp();
    }

    @Test
    public void basicListSplitsEntriesSearchesAndCopies() {
        Activity a = open("rimske_cislice", ListBasicActivity.class);
        assertEquals(13, rows(a));
        // Row 1 shows the entry split into the number "4" and the numeral "IV".
        assertArrayEquals(new String[]{"4", "IV"}, texts(row(a, 1), R.id.name, R.id.textimage));
        // Search is case-insensitive over both columns: "X" hits four of the 13 rows, the first
        // being 9 / IX.
        search(a, "X", 4);
        assertEquals("9", text(row(a, 0), R.id.name));
        tap(a, 0);
        // The dialog joins the row's two texts with a newline.
        assertDialogCopies(a, "9\nIX", "9\nIX");
    }

    @Test
    public void simpleListWithoutPagesShowsDialog() {
        Activity a = open("predvolby_operatorov", ListSimpleActivity.class);
        assertEquals(8, rows(a));
        search(a, "orange", 2);
        assertArrayEquals(new String[]{"0905", "Orange Slovensko"}, texts(row(a, 0), R.id.name, R.id.desc));
        tap(a, 0);
        // The tap starts no activity; it only shows a dialog.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertDialogCopies(a, "0905\nOrange Slovensko", "0905\nOrange Slovensko");
    }

    @Test
    public void primesShowTheirOrder() {
        Activity a = open("prvocisla", ListPrvocislaActivity.class);
        assertEquals(25, rows(a));
        // The second column is the prime's position, so 2 is "1." and 97 is "25.".
        assertArrayEquals(new String[]{"2", "1."}, texts(row(a, 0), R.id.name, R.id.textimage));
        search(a, "97", 1);
        tap(a, 0);
        assertDialogCopies(a, "97\n25.", "97\n25.");
    }

    @Test
    public void teethHaveQuadrantHeaders() {
        Activity a = open("znacenie_zubov", ListSectionActivity.class);
        assertEquals(16, rows(a));
        String[] quadrants = a.getResources().getStringArray(R.array.zuby_array);
        for (int i = 0; i < 16; i++) {
            View category = row(a, i).findViewById(R.id.category);
            // Headers show only on rows 0, 4, 8 and 12, one per quadrant; row 8 shows
            // quadrants[2].
            assertEquals("row " + i, i % 4 == 0 ? View.VISIBLE : View.GONE, category.getVisibility());
            if (i % 4 == 0) assertEquals(quadrants[i / 4], text(row(a, i), R.id.category));
        }
        assertArrayEquals(new String[]{"Očný zub", "13"}, texts(row(a, 1), R.id.name, R.id.desc));
        // A lower-case query still matches "Očný zub", once per quadrant; row 1 of the hits is 23.
        search(a, "očný zub", 4);
        tap(a, 1);
        assertDialogCopies(a, "Očný zub\n23", "Očný zub\n23");
    }

    @Test
    public void eNumbersShowStateIconAndName() {
        Activity a = open("ecka", ListEckaActivity.class);
        assertEquals(12, rows(a));
        View row = row(a, 2);
        assertArrayEquals(new String[]{"E102", "Tartrazín - Podozrivé"}, texts(row, R.id.name, R.id.desc));
        ImageView state = row.findViewById(R.id.imgState);
        // The state icon is checked by the resource it was created from; E102 shows the warning
        // one.
        assertEquals(R.drawable.ecka_warning, shadowOf(state.getDrawable()).getCreatedFromResId());
        search(a, "sodný", 3);
        assertEquals("E211", text(row(a, 0), R.id.name));
    }

    @Test
    public void coloursShowSwatchOfTheirCode() {
        Activity a = open("farby", ListFarbyActivity.class);
        assertEquals(11, rows(a));
        View row = row(a, 2);
        assertArrayEquals(new String[]{"Červená", "#FF0000"}, texts(row, R.id.name, R.id.desc));
        // The swatch colour is parsed from the row's code, so #FF0000 gives Color.RED.
        assertEquals(Color.RED, ((ColorDrawable) row.findViewById(R.id.viewColor).getBackground()).getColor());
        // "#00FF" matches two codes, and Limetková comes first.
        search(a, "#00FF", 2);
        assertEquals("Limetková", text(row(a, 0), R.id.name));
    }

    @Test
    public void countriesAndAsciiShowFourColumns() {
        int[] columns = {R.id.name, R.id.uk, R.id.mondo, R.id.cm};
        Activity countries = open("medzinarodne_telefonne_cisla", ListCountriesActivity.class);
        assertEquals(8, rows(countries));
        assertArrayEquals(new String[]{"Slovensko", "+421", "158", "155"}, texts(row(countries, 0), columns));
        search(countries, "+4", 5);
        // A query with no match leaves the list empty.
        search(countries, "qqq", 0);

        Activity ascii = open("ascii_znaky", ListAsciiActivity.class);
        assertEquals(11, rows(ascii));
        // Row 8 gives the code of A in decimal 65, hex 41 and octal 101, with the character last.
        assertArrayEquals(new String[]{"65", "41", "101", "A"}, texts(row(ascii, 8), columns));
        // The hex column makes "7e" match only the tilde row.
        search(ascii, "7e", 1);
        assertEquals("~", text(row(ascii, 0), R.id.cm));
    }

    @Test
    public void sizesShowThreeColumns() {
        Activity a = open("velkost_obuvi_damska", ListSizeActivity.class);
        assertEquals(6, rows(a));
        // These sizes use only the eu, uk and mondo columns: EU 38 is UK 5 and 240.
        assertArrayEquals(new String[]{"38", "5", "240"}, texts(row(a, 2), R.id.eu, R.id.uk, R.id.mondo));
    }
}
