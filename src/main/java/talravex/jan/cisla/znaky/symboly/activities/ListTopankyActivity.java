/*
 * Shows a static list of rows from a bundled SQLite table, each with EU, UK, Mondo and cm values,
 * loaded on the main thread in onCreate. The database file depends on language and the table on
 * the "nameArrayBasic" extra. Both are set through static SqliteAssetHelper fields before the
 * helper is created. There is no search or click handling; rows go straight to a TopankyAdapter.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import java.util.ArrayList;

import adapters.TopankyAdapter;

import app.data.DataItem;
import app.data.SqliteAssetHelper;

import talravex.jan.cisla.znaky.symboly.R;

public class ListTopankyActivity extends DetailActivity {

    private ArrayList<DataItem> items;

    private void initItems(){
        items = new ArrayList<>();
    }

    private void loadTopanky(){

        // A language other than "sk" or "cs" keeps whatever static file name was last set.
        if (language.equalsIgnoreCase("sk")){
            SqliteAssetHelper.databaseFileName = "database_2.sqlite";
        } else if (language.equalsIgnoreCase("cs")){
            SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";
        }

        // The table name comes from symbol, set in onCreate before this runs.
        SqliteAssetHelper.tableName = symbol;

        SqliteAssetHelper db = new SqliteAssetHelper(getApplicationContext());
        db.createDatabase();
        db.open();

        Cursor cursor = db.getAllRows();
        int position = 0;


        // Reads from the cursor's current position without moving to the first row. position
        // counts rows read from 0.
        while (!cursor.isAfterLast()) {

            DataItem dataItem = new DataItem();

            dataItem.position = position;
            // Maps eu_deti, uk_deti, mondo_point and cm to the item's text fields.
            dataItem.euText = cursor.getString(cursor.getColumnIndex("eu_deti"));
            dataItem.ukText = cursor.getString(cursor.getColumnIndex("uk_deti"));
            dataItem.mondoText = cursor.getString(cursor.getColumnIndex("mondo_point"));
            dataItem.cmValue = cursor.getString(cursor.getColumnIndex("cm"));

            items.add(dataItem);
            position++;
            cursor.moveToNext();

        }

        // Items keep only copied strings, so the cursor and database can be closed here.
        cursor.close();
        db.close();
    }

    private void setupList(ListView list, TopankyAdapter adapter ){

        Parcelable state = list.onSaveInstanceState();
        list.setAdapter(adapter);
        list.onRestoreInstanceState(state);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        symbol = intent.getStringExtra("nameArrayBasic");
        name = intent.getStringExtra("nameSub");
        description = intent.getStringExtra("nameDatabase");
        value = intent.getStringExtra("nameAmount");

        loadSettings();
        // Uses the static-description list layouts, so there is no search header.
        setThemedContentView(darkTheme? R.layout.dark_list_with_static_desc : R.layout.list_with_static_desc);
        setupToolbar(intent.getStringExtra("nameSub"));

        initItems();
        // The database is read synchronously, so onCreate waits for all rows before the adapter is
        // built.
        loadTopanky();

        // Get the reference of ListView
        listView = findViewById(R.id.list);

        // Create an instance of adapter
        TopankyAdapter adapter = new TopankyAdapter(getApplicationContext(), R.layout.item_topanky, items, darkTheme);
        setupList(listView, adapter);

    }

}
