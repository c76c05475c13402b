/*
 * Lists the entries of a fixed ASCII string array, with a search box above them. Each entry is
 * split into four fields of a DataItem and shown through CountriesAdapter. Every change to the
 * search header's text filters that adapter.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.annotation.SuppressLint;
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

public class ListAsciiActivity extends DetailActivity {

	private ArrayList<DataItem> arrayItems;
	private CountriesAdapter adapter;

	private void initItems(){
		arrayItems = new ArrayList<>();
	}

	/**
	 * Each entry needs at least three ";del;" separators: with fewer parts, reading arrayParts[3]
	 * throws, while extra parts are ignored. initItems must run first, or arrayItems is still null
	 * here.
	 */
	private void loadAsciiItems(){
		String[] arrayParts;
		String[] entries = getResources().getStringArray(R.array.ascii_array);
		for (String entry : entries) {
			arrayParts = entry.split(";del;");
			DataItem itemAscii = new DataItem();
			itemAscii.name = arrayParts[0];
			itemAscii.ukText = arrayParts[1];
			itemAscii.mondoText = arrayParts[2];
			itemAscii.cmValue = arrayParts[3];
			arrayItems.add(itemAscii);
		}

	}

	private final TextWatcher searchWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filter.filter works asynchronously, so the list updates when the adapter publishes
			// its filtered results.
			adapter.getFilter().filter(s.toString());
			listView.postInvalidate();
		}
	};

	private void clearSearch(View v) {
		// Setting empty text fires the watcher, which then filters with an empty query.
		searchField.setText("");
	}

	private void setupSearchList(ListView list, CountriesAdapter adapter){
		@SuppressLint("InflateParams") View viewHead = getLayoutInflater().inflate((darkTheme ? R.layout.dark_filtrovanie : R.layout.filtrovanie), null);
		searchField = viewHead.findViewById(R.id.hladat);
		imageView = viewHead.findViewById(R.id.imgDelete);
		// The header is added before setAdapter, which older ListView versions require.
		list.addHeaderView(viewHead);
		Parcelable state = list.onSaveInstanceState();
		list.setAdapter(adapter);
		list.onRestoreInstanceState(state);
		searchField.addTextChangedListener(searchWatcher);
		imageView.setOnClickListener(this::clearSearch);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();

		// These extras come from FavoriteActivity.startActivityWithExtras; the entries here are
		// taken from ascii_array whatever symbol holds.
		symbol = intent.getStringExtra("nameArrayBasic");
		name = intent.getStringExtra("nameSub");
		description = intent.getStringExtra("nameDatabase");
		value = intent.getStringExtra("nameAmount");



		loadSettings();

		setThemedContentView(darkTheme ? R.layout.dark_list_ascii : R.layout.list_ascii);

		setupToolbar(intent.getStringExtra("nameSub"));

		initItems();


		loadAsciiItems();

		// The items are loaded before the adapter is built over that same list.
		listView = findViewById(R.id.list);
		adapter = new CountriesAdapter(getApplicationContext(), R.layout.item_country, arrayItems, darkTheme);

		setupSearchList(listView, adapter);

	}
}
