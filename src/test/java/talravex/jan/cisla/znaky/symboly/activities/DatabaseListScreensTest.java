/*
 * Opens each database-backed list screen from its main-screen row and checks row counts, category
 * headers, search counts, the texts of sample rows and the tap result: a copy dialog, a call
 * dialog that starts the dialer, or a played sound.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.cisla.znaky.symboly.activities.ListScreens.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import talravex.jan.cisla.znaky.symboly.R;

/** List screens read from the bundled database (some in the background), each opened from its main-screen row. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseListScreensTest {

    @Before
    public void startFromDefaultSettings() {
        freshApp();
    }

    @Test
    public void importantNumbersHaveHeadersAndCallDialogOpensDialer() {
        Activity a = open("dolezite_cisla_tabulka", ListBasicWithTouchActivity.class);
        assertEquals(15, rows(a));
        // A header shows on each row that starts a category, so the groups hold 5, 2, 2, 1, 2 and
        // 3 of the 15 rows.
        int[] headerRows = {0, 5, 7, 9, 10, 12};
        int[] headers = {R.string.category_type_dolezite_cisla, R.string.category_type_zdravotne_poistovne,
                R.string.category_type_odtahova, R.string.category_type_banky,
                R.string.category_type_mobilni_operatori, R.string.category_type_dalsie_uzitocne};
        for (int i = 0; i < headerRows.length; i++) {
            assertEquals(View.VISIBLE, row(a, headerRows[i]).findViewById(R.id.category).getVisibility());
            assertEquals(a.getString(headers[i]), text(row(a, headerRows[i]), R.id.category));
        }
        // Rows inside a group hide the header.
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.category).getVisibility());
        assertArrayEquals(new String[]{"112", "Jednotné európske číslo tiesňového volania"}, texts(row(a, 0), R.id.name, R.id.desc));

        search(a, "polícia", 2);
        // Row 1 of the two "polícia" hits is Mestská polícia, number 159.
        tap(a, 1);
        AlertDialog dialog = shownDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals(a.getString(R.string.call_question), text(content, R.id.txtTitle));
        assertEquals("Mestská polícia\n159", text(content, R.id.txtDesc));
        assertEquals(a.getString(R.string.dialog_call), text(content, R.id.btnOk));
        // OK starts an ACTION_DIAL intent for tel:159, which opens the dialer without placing the
        // call, and closes the dialog.
        click(dialog, R.id.btnOk);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:159", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void constantsTableDialogCopies() {
        Activity a = open("konstantne_tabulka", ListBasicWithTouchActivity.class);
        assertEquals(7, rows(a));
        // This table has no category headers, even on its first row.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.category).getVisibility());
        search(a, "planck", 1);
        // The first column is read from the row rather than fixed here, and the dialog must join
        // it with the name.
        String[] shown = texts(row(a, 0), R.id.name, R.id.desc);
        assertEquals("Planckova konštanta (h)", shown[1]);
        tap(a, 0);
        assertDialogCopies(a, shown[0] + "\n" + shown[1], shown[0] + "\n" + shown[1]);
        // A query with no match empties the list.
        search(a, "qqq", 0);
    }

    @Test
    public void postCodesLoadInBackground() {
        Activity a = open("postove_smerovacie_cisla_tabulka", ListPSCActivity.class);
        assertEquals(8, rows(a));
        // Post codes show three columns: town, district with region, and code.
        assertArrayEquals(new String[]{"Bratislava", "Bratislava I, Bratislavský kraj", "811 01"},
                texts(row(a, 0), R.id.name, R.id.desc, R.id.number));
        search(a, "trnav", 1);
        tap(a, 0);
        assertDialogCopies(a, "Trnava\nTrnava, Trnavský kraj\n917 01", "Trnava\nTrnava, Trnavský kraj\n917 01");
    }

    @Test
    public void areaCodesLoadInBackground() {
        Activity a = open("smerove_telefonne_cisla_tabulka", ListSTCActivity.class);
        assertEquals(10, rows(a));
        // "02" matches two rows by their code; Senec is the second.
        search(a, "02", 2);
        assertArrayEquals(new String[]{"Senec", "Bratislava", "02"}, texts(row(a, 1), R.id.name, R.id.desc, R.id.number));
        tap(a, 1);
        assertDialogCopies(a, "Senec\nBratislava\n02", "Senec\nBratislava\n02");
    }

    @Test
    public void morseTapPlaysLettersSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the screen creates so the tap's player can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity a = open("morzeovka_tabulka", ListMorseActivity.class);
        // The shadow player needs media info for a source before it can prepare it; this registers
        // the letter A sound with a 600 ms length and no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/"
                + R.raw.morzeovka_a), new ShadowMediaPlayer.MediaInfo(600, 0));
        assertEquals(26, rows(a));
        assertArrayEquals(new String[]{"B", "-..."}, texts(row(a, 1), R.id.name, R.id.desc));
        search(a, "A", 1);
        tap(a, 0);
        // The tap creates exactly one player, on the sound of the tapped letter, and starts it.
        assertEquals(1, players.size());
        assertEquals(R.raw.morzeovka_a, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void mentalIllnessesLoadInBackground() {
        Activity a = open("psychickechoroby", ListPsychickeChorobyActivity.class);
        assertEquals(6, rows(a));
        search(a, "depres", 2);
        String[] shown = texts(row(a, 0), R.id.name, R.id.desc);
        assertEquals("Depresia", shown[0]);
        // Only the start of the long description is fixed.
        assertTrue(shown[1].startsWith("Porucha nálady"));
        tap(a, 0);
        assertDialogCopies(a, shown[0] + "\n" + shown[1], shown[0] + "\n" + shown[1]);
    }

    @Test
    public void childShoeSizesShowFourColumns() {
        Activity a = open("velkost_obuvi_detska", ListTopankyActivity.class);
        assertEquals(7, rows(a));
        // Child sizes add a cm column that keeps the comma decimal, as in 12,5.
        assertArrayEquals(new String[]{"20", "4", "125", "12,5"}, texts(row(a, 0), R.id.eu, R.id.uk, R.id.mondo, R.id.cm));
    }
}
