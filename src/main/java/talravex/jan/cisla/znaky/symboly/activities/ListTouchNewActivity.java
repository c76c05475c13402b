/*
 * Shows a searchable list of names with descriptions, read from two parallel string-array
 * resources chosen by the launching intent, and opens CurrentActivity for a tapped row. onCreate
 * reads the extras and loads settings to pick a dark or light layout. It then builds the DataItem
 * rows and hands them to a DescriptionAdapter. setupListView adds a search header whose text
 * changes run the adapter's filter, and openDetail packs both arrays and the tapped row's text
 * into the next intent.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import adapters.DescriptionAdapter;
import app.data.DataItem;
import talravex.jan.cisla.znaky.symboly.R;

public class ListTouchNewActivity extends DetailActivity {
	
	private DescriptionAdapter adapter;
	private String[] names, descriptions;
	
	private String subtitle, imageIcon;
	
	private ArrayList<DataItem> items;
	
	protected TextView descView, databaseView;	
	
	private void initItems() {
		items = new ArrayList<>();
	}
	
    private void fillItems() {
    	
    	// Both arrays are looked up by name at run time: for a symbol "x" the names come from
    	// array "x" and the descriptions from "x_popis". getIdentifier yields 0 when no such array
    	// exists, and getStringArray then throws Resources.NotFoundException.
    	int idArray = getResources().getIdentifier(symbol, "array", getPackageName());
    	int idDesc = getResources().getIdentifier(symbol+"_popis", "array", getPackageName());

    	names = getResources().getStringArray(idArray);
    	descriptions = getResources().getStringArray(idDesc);
    	
    	// Entries are paired by index, so the description array needs at least as many elements as
    	// the names array; the index i is also stored in each DataItem.
    	for (int i=0; i<names.length; i++) {

        	DataItem item = new DataItem(names[i], descriptions[i], i);
        	items.add(item);
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();

        symbol = intent.getStringExtra("nameArrayBasic");
        name = intent.getStringExtra("nameSub");

        description = intent.getStringExtra("nameDatabase");  	
        value = intent.getStringExtra("nameAmount");
        
        imageIcon = intent.getStringExtra("imageIcon");
        
    	subtitle = intent.getStringExtra("nameSub");

        // Must come before the layout choice, because darkTheme is read right after it.
        loadSettings();
        
        if (darkTheme) setThemedContentView(R.layout.dark_list);
        else setThemedContentView(R.layout.list);
        
        setupToolbar(intent.getStringExtra("nameSub"));
        
		// initItems must run first, since fillItems adds to the list it creates.
		initItems();
        fillItems();
        
        listView = findViewById(R.id.list);

        adapter = new DescriptionAdapter
        		(
	    					getApplicationContext(),
							R.layout.item_with_desc,
	    					items,
		    				darkTheme
				);
        
        setupListView(listView, adapter);
    }
    
    private void setupListView(ListView listView, DescriptionAdapter adapter) {
    	View header;
    	
        LayoutInflater inflater = getLayoutInflater();
        if (darkTheme) header = inflater.inflate(R.layout.dark_filtrovanie, null);
        else header = inflater.inflate(R.layout.filtrovanie, null);
        
        searchField = header.findViewById(R.id.hladat);
        imageView = header.findViewById(R.id.imgDelete);
            
        // The header is added before setAdapter, which older Android releases require; it also
        // takes list position 0, shifting every row's position by one.
        listView.addHeaderView(header);
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
        
        listView.setOnItemClickListener((adapterView, view, position, id) -> openDetail(adapterView, view, position, id));

        searchField.addTextChangedListener(searchWatcher);

        imageView.setOnClickListener(v -> clearSearch(v));
    }

    private void clearSearch(View v) {

    	searchField.setText("");
    }

    /**
     * The position argument is not used; the values come from the tapped row's own TextViews, so
     * the header offset and any active filter do not change what is sent. The row's database text
     * must parse as an integer, or parseInt throws NumberFormatException.
     */
    private void openDetail(AdapterView<?> adapterView, View view, int position, long id) {
    	Intent intent;
    	
        descView = view.findViewById(R.id.desc);
        databaseView = view.findViewById(R.id.database);
        
        intent = new Intent(ListTouchNewActivity.this, CurrentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        intent.putExtra("nameCurrent", subtitle);
        intent.putExtra("descCurrent", descView.getText().toString());
        intent.putExtra("arrayCurrent", symbol);
        // The full, unfiltered arrays are sent, next to the tapped row's number in posCurrent.
        intent.putExtra("arrayItem", names);
        intent.putExtra("arrayDesc", descriptions);
        intent.putExtra("imageIcon2", imageIcon);
        intent.putExtra("posCurrent", Integer.parseInt(databaseView.getText().toString()));
        startActivity(intent);
        
        if (animations) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        else overridePendingTransition(0, 0);
    }

    // Filters the list while the search text changes
    private final TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            adapter.getFilter().filter(s.toString());
            listView.postInvalidate();
		}
    };
}
