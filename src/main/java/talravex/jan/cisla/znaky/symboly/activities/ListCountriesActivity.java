/*
 * Shows a searchable list built from the countries_array string resource, with each entry split
 * into a name and three further values. onCreate reads the intent extras and settings, fills
 * items, wraps them in a CountriesAdapter and passes it to setupList. setupList adds the search
 * header and attaches the search watcher and the clear icon. Typing refilters the adapter, and no
 * tap handling is set.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import adapters.CountriesAdapter;
import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListCountriesActivity extends DetailActivity {

    private ArrayList<DataItem> items;
    private CountriesAdapter adapter;
    private final TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            adapter.getFilter().filter(s.toString());
            listView.postInvalidate();
        }

        public void afterTextChanged(Editable s) {}
    };

    private void initItems() {
        items = new ArrayList<>();
    }

    /**
     * Each entry needs at least four ;-separated fields: "A;b;c;d" maps to name, ukText, mondoText
     * and cmValue. Java's split drops trailing empty strings, so "A;b;;" yields two fields and
     * indexing item[2] throws.
     */
    private void loadItems() {
        String[] countriesArray = getResources().getStringArray(R.array.countries_array);

        for (String listItem : countriesArray) {
            String[] item = listItem.split(";");
            DataItem dataItem = new DataItem();
            dataItem.name = item[0];
            dataItem.ukText = item[1];
            dataItem.mondoText = item[2];
            dataItem.cmValue = item[3];
            items.add(dataItem);
        }
    }

    /**
     * Emptying the field fires searchWatcher, which passes an empty string to the adapter's
     * filter.
     */
    private void clearSearch(View v) {
        searchField.setText("");
    }

    private void setupList(ListView listView, CountriesAdapter adapter) {
        View header = getLayoutInflater().inflate(darkTheme ? R.layout.dark_filtrovanie : R.layout.filtrovanie, null);
        searchField = header.findViewById(R.id.hladat);
        imageView = header.findViewById(R.id.imgDelete);
        listView.addHeaderView(header);
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);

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

        setThemedContentView(darkTheme ? R.layout.dark_list_countries : R.layout.list_countries);
        setupToolbar(intent.getStringExtra("nameSub"));

        // items must exist before loadItems fills it, and the adapter is built only afterwards
        // from the filled list.
        initItems();

        loadItems();

        listView = findViewById(R.id.list);

        adapter = new CountriesAdapter(getApplicationContext(), R.layout.item_country, items, darkTheme);

        setupList(listView, adapter);
    }
}
