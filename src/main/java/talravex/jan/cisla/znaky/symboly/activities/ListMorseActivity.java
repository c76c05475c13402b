/*
 * Shows a searchable list of rows read from a bundled SQLite table and plays a raw sound resource
 * for a tapped row. onCreate reads the intent extras and settings, creates items and starts
 * LoadTask. The task's background step fills items from the database. Its completion step, back on
 * the main thread, builds the SymbolAdapter and calls setupList to add the search header and the
 * tap and search listeners, so the list stays unbound until loading finishes.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import adapters.SymbolAdapter;
import app.data.DataItem;
import app.data.SqliteAssetHelper;

import talravex.jan.cisla.znaky.symboly.R;

public class ListMorseActivity extends DetailActivity {

    private ArrayList<DataItem> items;
    private SymbolAdapter adapter;
    private final TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            adapter.getFilter().filter(s.toString());
            listView.postInvalidate();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private void initItems() {
        items = new ArrayList<>();
    }

    /**
     * Reads column kod into name and pismeno into description, numbering rows from 0. The loop
     * reads before it advances, so getAllRows must hand back a cursor already on its first row. A
     * language other than sk or cs leaves the class-wide static file name unchanged.
     */
    private void loadItems() {
        if (language.equalsIgnoreCase("sk")) {
            SqliteAssetHelper.databaseFileName = "database_2.sqlite";
        } else if (language.equalsIgnoreCase("cs")) {
            SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";
        }
        SqliteAssetHelper.tableName = symbol;
        SqliteAssetHelper assetHelper = new SqliteAssetHelper(getApplicationContext());
        assetHelper.createDatabase();
        assetHelper.open();

        Cursor cursor = assetHelper.getAllRows();
        int i = 0;
        while (!cursor.isAfterLast()) {
            DataItem dataItem = new DataItem();
            dataItem.position = i;
            dataItem.name = cursor.getString(cursor.getColumnIndex("kod"));
            dataItem.description = cursor.getString(cursor.getColumnIndex("pismeno"));
            items.add(dataItem);
            i++;
            cursor.moveToNext();
        }

        cursor.close();
        assetHelper.close();
    }

    /**
     * Builds a raw resource name from the tapped row's name text, so "A" gives morzeovka_a, and
     * looks it up at run time. getIdentifier returns 0 when no such resource exists, and then
     * nothing plays. Each player releases itself when playback completes.
     */
    private void playMorseSound(AdapterView<?> parent, View view, int position, long id) {
        TextView txtPismeno = view.findViewById(R.id.name);
        String sound = "morzeovka_" + txtPismeno.getText().toString().toLowerCase();
        int soundId = getResources().getIdentifier(sound, "raw", getPackageName());
        if (soundId != 0) {
            MediaPlayer mp = MediaPlayer.create(this, soundId);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    private void clearSearch(View v) {
        searchField.setText("");
    }

    private void setupList(ListView listView, SymbolAdapter adapter) {
        View header = getLayoutInflater().inflate(darkTheme ? R.layout.dark_filtrovanie : R.layout.filtrovanie, null);
        searchField = header.findViewById(R.id.hladat);
        imageView = header.findViewById(R.id.imgDelete);
        listView.addHeaderView(header);
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
        listView.setOnItemClickListener((parent, view, position, id) -> playMorseSound(parent, view, position, id));

        searchField.addTextChangedListener(searchWatcher);
        imageView.setOnClickListener(this::clearSearch);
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

        setThemedContentView(darkTheme ? R.layout.dark_list : R.layout.list);
        setupToolbar(intent.getStringExtra("nameSub"));

        initItems();

        // items is created before the task starts, because the background load appends to it.
        task = new LoadTask();
        task.execute("");
    }

    /**
     * doInBackground runs loadItems off the main thread, and onPostExecute runs on the main
     * thread, so all view work waits until then. searchWatcher reads adapter, but it is attached
     * only in setupList, after the adapter is assigned.
     */
    private class LoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            loadItems();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            listView = findViewById(R.id.list);

            adapter = new SymbolAdapter(getApplicationContext(), R.layout.item_with_touch, items, false, darkTheme);

            setupList(listView, adapter);
        }
    }
}
