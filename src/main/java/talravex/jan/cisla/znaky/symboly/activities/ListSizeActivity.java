/*
 * Shows a plain, non-searchable, non-clickable list of size rows. Each entry of a string array
 * named after the "nameArrayBasic" extra is split into EU, UK and Mondo texts. onCreate loads the
 * rows, sets the themed size layout and attaches a SizeAdapter.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import java.util.ArrayList;

import adapters.SizeAdapter;

import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListSizeActivity extends DetailActivity {

    private ArrayList<DataItem> items;

    private void initItems(){
        items = new ArrayList<>();
    }

    private void loadSizes() {

        // The array name is symbol plus "_array", so symbol "abc" looks up "abc_array". A missing
        // array makes getStringArray throw.
        int resId = getResources().getIdentifier(symbol + "_array", "array", getPackageName());

        String[] sizes = getResources().getStringArray(resId);

        for (String size : sizes) {
            // "a;b;c" yields a, b and c. Any extra parts are ignored. Trailing empty parts are
            // dropped by split, so "a;b;" gives two parts and columns[2] throws.
            String[] columns = size.split(";");


            DataItem dataItem = new DataItem();
            dataItem.euText = columns[0];
            dataItem.ukText = columns[1];
            dataItem.mondoText = columns[2];

            items.add(dataItem);
        }
    }

    private void setupList(ListView list, SizeAdapter adapter ){

        // State saved before setAdapter and restored after.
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
        // Size lists use their own layouts, dark_list_size or list_size, chosen after
        // loadSettings.
        setThemedContentView(darkTheme? R.layout.dark_list_size : R.layout.list_size);
        setupToolbar(intent.getStringExtra("nameSub"));

        initItems();
        loadSizes();

        // Get the reference of ListView
        listView = findViewById(R.id.list);

        // Create an instance of adapter
        SizeAdapter adapter = new SizeAdapter(getApplicationContext(), R.layout.item_topanky, items, darkTheme);
        setupList(listView, adapter);
    }
}
