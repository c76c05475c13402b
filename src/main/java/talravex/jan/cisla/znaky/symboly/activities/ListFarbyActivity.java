/*
 * Shows a searchable list from the farby_name and farby_desc string arrays, wrapped in a
 * ColorListAdapter. onCreate reads the intent extras and settings, loads items, builds the adapter
 * and passes it to setupList. setupList adds the search header and wires filtering and the clear
 * icon.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import adapters.ColorListAdapter;
import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListFarbyActivity extends DetailActivity {

    private ArrayList<DataItem> items;
    private ColorListAdapter adapter;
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
     * Pairs names and descriptions by index, so farby_desc must be at least as long as farby_name.
     * The third constructor value is the index itself, so the fifth entry gets 4.
     */
    private void loadItems() {
        String[] farby_name = getResources().getStringArray(R.array.farby_name);
        String[] farby_desc = getResources().getStringArray(R.array.farby_desc);
        for (int i = 0; i < farby_name.length; i++) {
            DataItem dataItem = new DataItem(farby_name[i], farby_desc[i], i);
            items.add(dataItem);
        }
    }

    private void clearSearch(View v) {
        searchField.setText("");
    }

    /**
     * The header is added before setAdapter. Unlike the other lists in this package, no list state
     * is saved or restored around it.
     */
    private void setupList(ListView listView, ColorListAdapter adapter) {
        View header = getLayoutInflater().inflate(darkTheme ? R.layout.dark_filtrovanie : R.layout.filtrovanie, null);
        searchField = header.findViewById(R.id.hladat);
        imageView = header.findViewById(R.id.imgDelete);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);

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

        // initItems runs first, because loadItems appends to the list it creates.
        initItems();

        loadItems();

        listView = findViewById(R.id.list);

        adapter = new ColorListAdapter(getApplicationContext(), R.layout.item_with_desc, items, darkTheme);

        setupList(listView, adapter);
    }
}
