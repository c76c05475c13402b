/*
 * Shows a searchable list of rows read from a bundled SQLite table. Each row becomes a name, a
 * "district, region" description and a number. onCreate reads the intent extras, themes the screen
 * and starts LoadDataTask, which fills items on a background thread. Back on the UI thread, the
 * task adds the search header, builds the adapter and wires the listeners. Tapping a row opens a
 * dialog with that row's three texts and a copy button. adapter stays null until onPostExecute
 * runs, and searchWatcher is attached only after that.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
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

import adapters.MultiDescListAdapter;

import app.data.DataItem;
import app.data.SqliteAssetHelper;

import talravex.jan.cisla.znaky.symboly.R;

public class ListPSCActivity extends DetailActivity {

	private ArrayList<DataItem> items;
	private MultiDescListAdapter adapter;

	private void initItems() {
		items = new ArrayList < DataItem>();
	}

	private void loadItemsFromDatabase() {
		// The file name and table name are static fields of SqliteAssetHelper, so they must be set
		// before the helper is constructed. A language other than "sk" or "cs" leaves whichever
		// file name was set last.
		if(language.equalsIgnoreCase("sk")) SqliteAssetHelper.databaseFileName = "database_2.sqlite";
		else if(language.equalsIgnoreCase("cs")) SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";

		SqliteAssetHelper.tableName = symbol;
		
		SqliteAssetHelper myDBHelper = new SqliteAssetHelper(getApplicationContext());
		myDBHelper.createDatabase();

		myDBHelper.open();

		Cursor cursor = myDBHelper.getAllRows();
		DataItem dataItem;
		int cnt = 0;
		// The loop reads the cursor's current row without calling moveToFirst, so it relies on
		// getAllRows returning a cursor already on its first row. cnt gives each item its
		// zero-based row index.
		while (!cursor.isAfterLast()) {
			dataItem= new DataItem();
			dataItem.position = cnt;
			// The table must have the columns obec, okres, kraj and psc. For example, okres "A"
			// and kraj "B" give the description "A, B".
			dataItem.name  = cursor.getString(cursor.getColumnIndex("obec"));

			dataItem.description = cursor.getString(cursor.getColumnIndex("okres"))+", "+cursor.getString(cursor.getColumnIndex("kraj"));
			dataItem.number = cursor.getString(cursor.getColumnIndex("psc"));
			items.add(dataItem);

			cnt++;
			cursor.moveToNext();
		}
		System.out.println("### Je ich "+cnt);
		cursor.close();
		myDBHelper.close();
	}

	private static void dismissDialog(final AlertDialog dialog, final View view) {
		dialog.cancel();
	}

	/**
	 * Copies the three texts as three lines, for example "name\ndesc\nnumber", then shows a
	 * confirmation toast and closes the dialog.
	 */
	private void copyItemText(final TextView nameView, final TextView descView, final TextView numberView, final AlertDialog dialog, final View view) {
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);		
		String vloz = nameView.getText().toString()+"\n"+descView.getText().toString()+"\n"+numberView.getText().toString();
		clipboard.setText(vloz);
		showToast(getString(R.string.copy_value_success));
		dialog.cancel();
	}

	/**
	 * The texts are read from the tapped row's own views rather than from items, so the dialog
	 * shows exactly what the adapter rendered, including after filtering.
	 */
	private void showItemDialog(final AdapterView < ? > av, final View view, final
			int position, final long id) {
		TextView nameView= view.findViewById(R.id.name);
		TextView descView= view.findViewById(R.id.desc);
		TextView numberView= view.findViewById(R.id.number);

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

		// Html.fromHtml turns each "<br>" into a line break, and any markup characters inside the
		// texts are read as HTML. Setting text after show() still takes effect because these views
		// belong to the shown dialog's layout.
		lbDesc.setText(Html.fromHtml(nameView.getText().toString()+"<br>"+descView.getText().toString()+"<br>"+numberView.getText().toString()));	
		btnOk.setOnClickListener(v -> dismissDialog(alertDialog,v));	
		btnCopy.setOnClickListener(v -> copyItemText(nameView,descView,numberView,alertDialog,v));
	}

	/**
	 * Emptying the field fires searchWatcher with "", which refilters the adapter.
	 */
	private void clearSearch(final View v) {
		searchField.setText("");

	}

	private void setupList(final ListView list, final MultiDescListAdapter adapter) {
		// The scroll state is saved before the adapter is set and restored afterwards, so the
		// visible position is kept.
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

		task = new LoadDataTask();
		task.execute("");
	}

	private class LoadDataTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			// items is filled here on the worker thread and is handed to an adapter only in
			// onPostExecute, on the UI thread.
			loadItemsFromDatabase();
			return null;
		}
		@Override
		protected void onPostExecute(String result){
			listView = findViewById(R.id.list);

			int id = R.layout.filtrovanie;
			if(darkTheme) id = R.layout.dark_filtrovanie;

			View headerView = getLayoutInflater().inflate(id, null);
			searchField = headerView.findViewById(R.id.hladat);
			imageView = headerView.findViewById(R.id.imgDelete);
			listView.addHeaderView(headerView);

			adapter = new MultiDescListAdapter(getApplicationContext(),R.layout.item_with_multipledesc,items,darkTheme);
			setupList(listView,adapter);
		}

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
			// A Filter publishes its result asynchronously; postInvalidate asks the list to redraw
			// and may be called from any thread.
			adapter.getFilter().filter(s.toString());
			listView.postInvalidate();
		}
	};
}
