/*
 * Exercises favourites: the star on a list screen's toolbar adds and removes the open category, a
 * stored favourite survives a re-run of App.onCreate, and the favourites screen opens each
 * favourite with the same activity and extras as the main screen's row.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import app.data.DataItem;
import models.FavoriteItem;
import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

/** Job 19: the favourites star of the list screens, FavoriteActivity, and favourites across a restart. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private App app;

    @Before
    public void setUp() {
        // Kept so the tests can query and reload the app's favourites.
        app = ListScreens.freshApp();
    }

    @After
    public void tearDown() {
        // Repeats the reset after each test, since these tests add favourites.
        ListScreens.freshApp();
    }

    @Test
    public void starAddsOpenCategoryAndRemovesItAgainAcrossRestarts() {
        // The intent from tapping the banky row opens the list screen exactly as the main screen
        // would.
        Intent banky = ListScreens.tapMainRow(ListScreens.startMain(), "banky");
        ListSimpleActivity list = Robolectric.buildActivity(ListSimpleActivity.class, banky).setup().get();
        starShows(list, R.string.favorite_add, R.drawable.favorite_add);

        pressStar(list);
        assertEquals(list.getString(R.string.favorite_add_succes), ShadowToast.getTextOfLatestToast());
        starShows(list, R.string.favorite_remove, R.drawable.favorite_remove);
        // The press stores exactly one favorite row for banky in the database file.
        assertEquals(1, storedRows("banky"));
        app.onCreate(); // the next start loads the favorite table again
        // hasIdentifier after the reload shows the row was kept.
        assertTrue(app.hasIdentifier("banky"));

        // The category's screen opened after the restart shows the star as set; pressing it removes it.
        list = Robolectric.buildActivity(ListSimpleActivity.class, banky).setup().get();
        // The star takes its state from the app when the screen starts.
        starShows(list, R.string.favorite_remove, R.drawable.favorite_remove);
        pressStar(list);
        assertEquals(list.getString(R.string.favorite_remove_succes), ShadowToast.getTextOfLatestToast());
        starShows(list, R.string.favorite_add, R.drawable.favorite_add);
        // Removing deletes the row, leaving none for banky.
        assertEquals(0, storedRows("banky"));
        app.onCreate();
        assertFalse(app.hasIdentifier("banky"));
    }

    @Test
    public void favoriteScreenFromMainMenuOpensEachFavoriteAsMainActivityDoes() {
        MainActivity main = ListScreens.startMain();
        ViewPager pager = main.findViewById(R.id.viewpager);
        Set<String> ids = new HashSet<>();
        // Every loaded page's rows become favourites, copying the fields the favourite table
        // keeps.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView rows = pager.getChildAt(i).findViewById(R.id.list);
            for (int row = 0; row < rows.getCount(); row++) {
                DataItem d = (DataItem) rows.getItemAtPosition(row);
                FavoriteItem f = new FavoriteItem();
                f.name = d.name;
                f.identifier = d.identifier;
                f.amount = d.amount;
                f.database = d.database;
                assertTrue(app.addItem(f));
                ids.add(d.identifier);
            }
        }
        // A set of identifiers, so a row repeated across pages counts once.
        assertTrue(ids.size() > 40);

        ((Toolbar) main.findViewById(R.id.myToolbar)).getMenu().performIdentifierAction(R.id.action_favorite, 0);
        Intent open = ListScreens.nextStarted();
        assertEquals(FavoriteActivity.class.getName(), open.getComponent().getClassName());
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, open).setup().get();
        ListView list = favorites.findViewById(R.id.list);
        // The favourites list has one row per distinct identifier added.
        assertEquals(ids.size(), list.getCount());

        for (int row = 0; row < list.getCount(); row++) {
            String id = ((FavoriteItem) list.getItemAtPosition(row)).identifier;
            Intent fromMain = ListScreens.tapMainRow(main, id);
            // Drains the main tap's work before the favourites tap so the next started intent is
            // the favourites one.
            ListScreens.idle();
            ListScreens.tapRow(list, row);
            Intent fromFavorites = ListScreens.nextStarted();
            assertEquals(id, fromMain.getComponent(), fromFavorites.getComponent());
            // The union of keys makes a key present on only one side fail, since the other side
            // returns null for it.
            Set<String> keys = new HashSet<>(fromMain.getExtras().keySet());
            keys.addAll(fromFavorites.getExtras().keySet());
            for (String key : keys) {
                assertEquals(id + " " + key, fromMain.getExtras().get(key), fromFavorites.getExtras().get(key));
            }
        }
    }

    private static void pressStar(ListSimpleActivity list) {
        // Cleared so the latest toast comes from this press.
        ShadowToast.reset();
        ((Toolbar) list.findViewById(R.id.myToolbar)).getMenu().performIdentifierAction(R.id.action_favorite, 0);
        ListScreens.idle();
    }

    private static void starShows(ListSimpleActivity list, int title, int icon) {
        // Idles first so the menu reflects the last press before it is read.
        ListScreens.idle();
        MenuItem star = ((Toolbar) list.findViewById(R.id.myToolbar)).getMenu().findItem(R.id.action_favorite);
        assertEquals(list.getString(title), star.getTitle().toString());
        assertNotNull(star.getIcon());
        // The icon is matched by the drawable resource it was built from.
        assertEquals(icon, shadowOf(star.getIcon()).getCreatedFromResId());
    }

    private long storedRows(String identifier) {
        // Opens the app's database file read-only on a connection of its own.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("database_2.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // Counts favorite rows whose identificators column equals the identifier.
            return DatabaseUtils.queryNumEntries(db, "favorite", "identificators=?", new String[]{identifier});
        } finally {
            db.close();
        }
    }
}
