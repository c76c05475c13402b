/*
 * Shows a searchable list built from three parallel resource arrays of names, descriptions and
 * integer states, one item per name. onCreate reads the intent extras and settings, loads items,
 * wraps them in a StateListAdapter and passes it to setupList. setupList adds the search header
 * and wires the search watcher and the clear icon.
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

import adapters.StateListAdapter;
import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListEckaActivity extends DetailActivity {

    private ArrayList<DataItem> items;
    private StateListAdapter adapter;
    private final TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Refilters with the whole current text on each change. The watcher is attached only after
        // the adapter exists.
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
     * The loop runs over ecka_name, so ecka_desc and ecka_state must be at least as long. Entries
     * at the same index form one item; for example, index 2 takes the third name, description and
     * state.
     */
    private void loadItems() {
        String[] ecka_name = getResources().getStringArray(R.array.ecka_name);
        String[] ecka_desc = getResources().getStringArray(R.array.ecka_desc);
        int[] ecka_state = getResources().getIntArray(R.array.ecka_state);
        for (int i = 0; i < ecka_name.length; i++) {
            DataItem dataItem = new DataItem(ecka_name[i], ecka_desc[i], ecka_state[i]);
            items.add(dataItem);
        }
    }

    private void clearSearch(View v) {
        searchField.setText("");
    }

    private void setupList(ListView listView, StateListAdapter adapter) {
        View header = getLayoutInflater()
                .inflate(darkTheme ? R.layout.dark_filtrovanie : R.layout.filtrovanie, null);
        searchField = header.findViewById(R.id.hladat);
        imageView = header.findViewById(R.id.imgDelete);
        listView.addHeaderView(header);
        // The list state is captured before the adapter is attached and reapplied right after.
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

        setThemedContentView(darkTheme ? R.layout.dark_list : R.layout.list);
        setupToolbar(intent.getStringExtra("nameSub"));

        initItems();

        loadItems();

        listView = findViewById(R.id.list);
        adapter = new StateListAdapter(getApplicationContext(), R.layout.item_with_desc, items, darkTheme);
        setupList(listView, adapter);
    }
}
