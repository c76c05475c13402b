/*
 * Shows a searchable list of name and description pairs read from a bundled SQLite table whose
 * name comes from the "nameArrayBasic" extra. onCreate reads the extras, themes the screen and
 * starts LoadDataTask, which reads the rows on a background thread. Its onPostExecute then adds
 * the search header, creates the DescriptionAdapter and wires the click and search listeners. A
 * tap opens a dialog with the row's name and description and a copy button. adapter stays null
 * until onPostExecute, and searchWatcher is attached only after that.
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

import adapters.DescriptionAdapter;

import app.data.DataItem;
import app.data.SqliteAssetHelper;

import talravex.jan.cisla.znaky.symboly.R;

public class ListPsychickeChorobyActivity extends DetailActivity {

	private ArrayList<DataItem> items;
	private DescriptionAdapter adapter;

	private void initItems() {
		items = new ArrayList < DataItem>();
	}

	private void loadItemsFromDatabase() {
		// The database file and table are chosen through static fields on SqliteAssetHelper, which
		// must be set before the helper is constructed. A language other than "sk" or "cs" keeps
		// whichever file name was set last.
		if(language.equalsIgnoreCase("sk")) SqliteAssetHelper.databaseFileName = "database_2.sqlite";
		else if(language.equalsIgnoreCase("cs")) SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";

		SqliteAssetHelper.tableName = symbol;
		SqliteAssetHelper myDBHelper = new SqliteAssetHelper(getApplicationContext());
		myDBHelper.createDatabase();

		myDBHelper.open();

		Cursor cursor = myDBHelper.getAllRows();
		DataItem dataItem;
		int cnt = 0;
		// No moveToFirst is called, so the loop relies on getAllRows returning a cursor already on
		// its first row. cnt gives each item its zero-based row index.
		while (!cursor.isAfterLast()) {
			dataItem= new DataItem();
			dataItem.position = cnt;
			// getColumnIndex returns -1 for a missing column, and the matching field is then left
			// unset. For example, a table without "desc" yields items that carry only names. The
			// description is stored in textImage.
			int indexName = cursor.getColumnIndex("name");
			if(indexName != -1) dataItem.name  = cursor.getString(indexName);
			int indexDesc = cursor.getColumnIndex("desc");
			if(indexDesc != -1)	dataItem.textImage  = cursor.getString(indexDesc);
			items.add(dataItem);
			cnt++;
			cursor.moveToNext();
		}
		cursor.close();
		myDBHelper.close();
	}

	private static void dismissDialog(final AlertDialog dialog, final View view) {
		dialog.cancel();
	}

	/**
	 * Copies the two texts as two lines, for example "name\ndesc", then shows a confirmation toast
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
		// Both texts are read from the tapped row's views, so the dialog matches what the adapter
		// displayed, even after filtering.
		TextView descView= view.findViewById(R.id.desc);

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

		// Each "<br>" becomes a line break, and markup characters in the texts are parsed as HTML.
		// Setting text after show() still works because these views belong to the shown dialog.
		lbDesc.setText(Html.fromHtml(nameView.getText().toString()+"<br>"+descView.getText().toString()));
		
		btnOk.setOnClickListener(v -> dismissDialog(alertDialog,v));	
		btnCopy.setOnClickListener(v -> copyItemText(nameView,descView,alertDialog,v));
	}

	private void clearSearch(final View v) {
		// Emptying the field fires searchWatcher with "", which refilters the adapter.
		searchField.setText("");

	}

	private void setupList(final ListView list, final DescriptionAdapter adapter) {
		// The scroll state is saved before the adapter is set and restored afterwards, so the
		// visible position survives.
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

		// items must already exist here because the worker thread appends to it. Everything that
		// needs the loaded data is created later, in onPostExecute.
		task = new LoadDataTask();
		task.execute("");
	}

	private class LoadDataTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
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

			// The adapter is built on the UI thread only after the worker has finished filling
			// items. It uses the item_with_multipledesc row layout, whose desc view showItemDialog
			// reads.
			adapter = new DescriptionAdapter(getApplicationContext(),R.layout.item_with_multipledesc,items,darkTheme);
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
			// A Filter publishes its result asynchronously; postInvalidate schedules a redraw of
			// the list.
			adapter.getFilter().filter(s.toString());
			listView.postInvalidate();
		}
	};
}
