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
	private String[] strings, desc;
	
	private String subClass, iconFload;
	
	private ArrayList<DataItem> items;
	
	protected TextView viewDesc, viewDatabase;	
	
	private void clearItems() {
		items = new ArrayList();
	}
	
    private void fillItems() {
    	
    	int idArray = getResources().getIdentifier(symbol, "array", getPackageName());
    	int idDesc = getResources().getIdentifier(symbol+"_popis", "array", getPackageName());

    	strings = getResources().getStringArray(idArray);
    	desc = getResources().getStringArray(idDesc);
    	
    	for (int i=0; i<strings.length; i++) {

        	DataItem item = new DataItem(strings[i], desc[i], i);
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
        
        iconFload = intent.getStringExtra("imageIcon");
        
    	subClass = intent.getStringExtra("nameSub");

        loadSettings();
        
        if (darkTheme) setThemedContentView(R.layout.dark_list);
        else setThemedContentView(R.layout.list);
        
        setupToolbar(intent.getStringExtra("nameSub"));
        
		clearItems();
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
    	
        LayoutInflater mInflater = getLayoutInflater();
        if (darkTheme) header = mInflater.inflate(R.layout.dark_filtrovanie, null);
        else header = mInflater.inflate(R.layout.filtrovanie, null);
        
        searchField = header.findViewById(R.id.hladat);
        imageView = header.findViewById(R.id.imgDelete);
            
        listView.addHeaderView(header);
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
        
        listView.setOnItemClickListener((adapterView, view, i, l) -> openDetail(adapterView, view, i, l));

        searchField.addTextChangedListener(watch);

        imageView.setOnClickListener(v -> clearSearch(v));
    }

    private void clearSearch(View v) {

    	searchField.setText("");
    }

    private void openDetail(AdapterView<?> adapterView, View view, int i, long l) {
    	Intent intent;
    	
        viewDesc = view.findViewById(R.id.desc);
        viewDatabase = view.findViewById(R.id.database);
        
        intent = new Intent(ListTouchNewActivity.this, CurrentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        intent.putExtra("nameCurrent", subClass);
        intent.putExtra("descCurrent", viewDesc.getText().toString());
        intent.putExtra("arrayCurrent", symbol);
        intent.putExtra("arrayItem", strings);
        intent.putExtra("arrayDesc", desc);
        intent.putExtra("imageIcon2", iconFload);
        intent.putExtra("posCurrent", Integer.parseInt(viewDatabase.getText().toString()));
        startActivity(intent);
        
        if (animations) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        else overridePendingTransition(0, 0);
    }

    // Filters the list while the search text changes
    private final TextWatcher watch = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            String t = s.toString();
            adapter.getFilter().filter(t);
            listView.postInvalidate();
		}
    };
}
