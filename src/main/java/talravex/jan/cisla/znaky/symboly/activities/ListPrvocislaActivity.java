/*
 * Shows a searchable list built from a string-array resource whose name arrives in the
 * "nameArrayBasic" extra. Unlike the database-backed lists, onCreate loads the array synchronously
 * and then builds the search header, adapter and listeners in one pass. Tapping a row opens a
 * dialog with its two texts and a copy button. Typing in the header field filters the adapter
 * through searchWatcher, which is attached only once the adapter exists.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.Button;

import java.util.ArrayList;

import adapters.TextImageAdapter;

import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListPrvocislaActivity extends DetailActivity {
	
	private ArrayList<DataItem> items;
	private TextImageAdapter adapter;
	
	private void initItems() {
		items = new ArrayList < DataItem>();
	}
	
	private void loadItemsFromArray() {
		// getIdentifier returns 0 when no array has this name, and getStringArray then throws. So
		// symbol must name an existing array resource.
		int resId = getResources().getIdentifier(symbol, "array", getPackageName());
		String[] array = getResources().getStringArray(resId);
		for (int i = 0; i < array.length; i++) {
			// Each entry is paired with its order, counted from 1 (the prime 2 is "1.").
			DataItem item = new DataItem(array[i],i + 1);
			items.add(item);
		}
	}	
	private static void dismissDialog(final AlertDialog dialog, final View view) {
		dialog.cancel();
	}
	
	/**
	 * Copies the two texts as two lines, for example "name\ntext", then shows a confirmation toast
	 * and closes the dialog.
	 */
	private void copyItemText(final TextView nameView, final TextView descView,  final AlertDialog dialog, final View view) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);		
		String vloz = nameView.getText().toString()+"\n"+descView.getText().toString();
		clipboard.setText(vloz);
		showToast(getString(R.string.copy_value_success));
		dialog.cancel();
	}
	
	private void showItemDialog(final AdapterView < ? > av, final View view, final int position, final long id) {
		TextView nameView= view.findViewById(R.id.name);
		// The second text is taken from the tapped row's textimage view, so the dialog shows what
		// the adapter rendered there rather than a value from items.
		TextView descView= view.findViewById(R.id.textimage);

		LayoutInflater factory = LayoutInflater.from(this);
		int id_layout = R.layout.white_dialog_basic;
		if(darkTheme) id_layout = R.layout.dialog_basic;

		final View dialogLayout = factory.inflate(id_layout, null);

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setView(dialogLayout);

		TextView lbTitle= dialogLayout.findViewById(R.id.txtTitle);
		TextView lbDesc= dialogLayout.findViewById(R.id.txtDesc);
		Button btnOk = dialogLayout.findViewById(R.id.btnOk);
		Button btnCopy = dialogLayout.findViewById(R.id.btnCopy);

		dlg.setCancelable(true);
		final AlertDialog alertDialog = dlg.create();
		alertDialog.show();

		String msgTitle = getResources().getString(R.string.dialog_title);
		lbTitle.setText(msgTitle);
		// Each "<br>" becomes a line break. Text set after show() still appears because these
		// views belong to the shown dialog's layout.
		lbDesc.setText(Html.fromHtml(nameView.getText().toString()+"<br>"+descView.getText().toString()));

		btnOk.setOnClickListener(v -> dismissDialog(alertDialog,v));	
		btnCopy.setOnClickListener(v -> copyItemText(nameView,descView,alertDialog,v));
	}
	
	private void clearSearch(final View v) {
		// Emptying the field fires searchWatcher with "", which refilters the adapter.
		searchField.setText("");

	}
	
	private void setupList(final ListView list, final TextImageAdapter adapter) {
		// The scroll state is saved before the adapter is set and restored afterwards, so the list
		// keeps its visible position.
		final Parcelable state = list.onSaveInstanceState();	
		list.setAdapter(adapter);
		list.onRestoreInstanceState(state);
		list.setOnItemClickListener((parent, view, position, id) -> showItemDialog(parent,view,position,id));
		// attach the filter watcher to the search field
		searchField.addTextChangedListener(searchWatcher);
		imageView.setOnClickListener(v -> clearSearch(v));
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		symbol = intent.getStringExtra("nameArrayBasic");
		name = intent.getStringExtra("nameSub");
		description = intent.getStringExtra("nameDatabase");
		value = intent.getStringExtra("nameAmount");
		
		loadSettings();
		
		int layout = R.layout.list;
		if(darkTheme)layout = R.layout.dark_list;

		setThemedContentView(layout);
		setupToolbar(intent.getStringExtra("nameSub"));
		
		initItems();	
		// The array is read on the UI thread before the adapter is built, so the adapter receives
		// the complete list when it is created.
		loadItemsFromArray();

		listView = findViewById(R.id.list);

		int id = R.layout.filtrovanie;
		if(darkTheme) id = R.layout.dark_filtrovanie;

		View headerView = getLayoutInflater().inflate(id, null);
		searchField = headerView.findViewById(R.id.hladat);
		imageView = headerView.findViewById(R.id.imgDelete);
		// The header is added before setupList sets the adapter.
		listView.addHeaderView(headerView);

		adapter = new TextImageAdapter(getApplicationContext(),R.layout.item_with_textimage,items,darkTheme);
		setupList(listView,adapter );
	}
	
	private final TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(final Editable s) {

		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final
				int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int
				before, final int count) {
			// A Filter publishes its result asynchronously; postInvalidate then schedules a redraw
			// of the list.
			adapter.getFilter().filter(s.toString());
			listView.postInvalidate();
		}
	};

}
