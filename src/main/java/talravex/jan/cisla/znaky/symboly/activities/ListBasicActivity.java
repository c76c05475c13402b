/*
 * Shows the entries of the string array named by the nameArrayBasic extra as a searchable list,
 * and opens a dialog for a tapped row. Each entry is split at its first ";;" into a DataItem. The
 * adapter filters as the search header's text changes. The dialog shows the row's two texts, with
 * buttons to close it or to copy them to the clipboard.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.annotation.SuppressLint;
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

import adapters.BasicItemAdapter;

import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListBasicActivity extends DetailActivity {

	private ArrayList<DataItem> arrayItems;
	private BasicItemAdapter adapter;

	private void initItems(){
		arrayItems = new ArrayList<>();
	}

	/**
	 * The array is looked up by name at run time, so the symbol "rimske_cislice" resolves to the
	 * array resource with that name. An unknown name gives id 0, and getStringArray then throws.
	 */
	private void loadItemsFromArray(){


		int id = getResources().getIdentifier(symbol, "array", getPackageName());
		String[] entries = getResources().getStringArray(id);
		// For an entry "A;;B", the text B becomes the first constructor argument and A the second,
		// with the index i as the third. An entry without ";;" makes indexOf return -1, and then
		// substring(0, -1) throws.
		for (int i = 0; i < entries.length; i++) {
			DataItem item = new DataItem(entries[i].substring(entries[i].indexOf(";;") + 2),
					entries[i].substring(0, entries[i].indexOf(";;")), i);
			arrayItems.add(item);
		}
	}



	/**
	 * The view argument is unused; cancel closes the dialog.
	 */
	private static void dismissDialog(AlertDialog dialog, View v) {
		dialog.cancel();
	}

	/**
	 * Copies the row's raw texts rather than the HTML-rendered dialog text, joined as name,
	 * newline, description. It then confirms with a toast and closes the dialog.
	 */
	private void copyToClipboard(TextView txtName , TextView txtDesc, AlertDialog dialog, View v) {
		ClipboardManager clipMan = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);

		clipMan.setText(txtName.getText().toString() + "\n" + txtDesc.getText().toString());
		showToast(getString(R.string.copy_value_success));
		dialog.cancel();
	}

	/**
	 * The texts come from the tapped row's views; position and arg are not used.
	 */
	private void showItemDialog(AdapterView parent, View rowView, int position, long arg) {
		final TextView nameView = rowView.findViewById(R.id.name);
		final TextView imageTextView = rowView.findViewById(R.id.textimage);
		@SuppressLint("InflateParams") View dialogView = LayoutInflater.from(this).inflate((darkTheme ? R.layout.dialog_basic : R.layout.white_dialog_basic), null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(dialogView);

		TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
		TextView txtDesc = dialogView.findViewById(R.id.txtDesc);
		Button btnOk = dialogView.findViewById(R.id.btnOk);
		Button btnCopy = dialogView.findViewById(R.id.btnCopy);

		alert.setCancelable(true);
		final AlertDialog dialog = alert.create();
		// The dialog is shown before its views are filled. They belong to dialogView, which is the
		// dialog's content, so setting their text afterwards still updates what is on screen.
		dialog.show();

		txtTitle.setText(getResources().getString(R.string.dialog_title));

		// Html.fromHtml treats a plain newline as whitespace, so a <br> tag puts the two texts on
		// separate lines.
		txtDesc.setText(Html.fromHtml(nameView.getText().toString() + "<br>" + imageTextView.getText().toString()));

		btnOk.setOnClickListener(v -> dismissDialog(dialog, v));

		// The copy button captures the row views, so the copied text is exactly what the row
		// displays.
		btnCopy.setOnClickListener(v -> copyToClipboard(nameView, imageTextView, dialog, v));

	}

	private final TextWatcher searchWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			adapter.getFilter().filter(s.toString());
			listView.postInvalidate();
		}
	};

	private void clearSearch(View v) {
		searchField.setText("");
	}

	/**
	 * The header is added before setAdapter. Saving and restoring the list state around the
	 * adapter change keeps the list's scroll position.
	 */
	private void setupSearchList(ListView list, BasicItemAdapter adapter){
		@SuppressLint("InflateParams") View viewHead = getLayoutInflater().inflate((darkTheme ? R.layout.dark_filtrovanie : R.layout.filtrovanie), null);
		searchField = viewHead.findViewById(R.id.hladat);
		imageView = viewHead.findViewById(R.id.imgDelete);
		list.addHeaderView(viewHead);
		Parcelable state = list.onSaveInstanceState();
		list.setAdapter(adapter);
		list.onRestoreInstanceState(state);
		list.setOnItemClickListener((adapterView, view, position, id) -> showItemDialog(adapterView, view, position, id));
		searchField.addTextChangedListener(searchWatcher);
		imageView.setOnClickListener(this::clearSearch);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();

		symbol = intent.getStringExtra("nameArrayBasic");
		name = intent.getStringExtra("nameSub");
		description = intent.getStringExtra("nameDatabase");
		value = intent.getStringExtra("nameAmount");

		// loadSettings runs before darkTheme is read to pick the layout.
		loadSettings();

		setThemedContentView(darkTheme ? R.layout.dark_list : R.layout.list);

		setupToolbar(intent.getStringExtra("nameSub"));

		initItems();


		// symbol must already be set from the extras, because this lookup uses it as the array
		// name.
		loadItemsFromArray();

		listView = findViewById(R.id.list);
		adapter = new BasicItemAdapter(getApplicationContext(), R.layout.simple_item, arrayItems, darkTheme);

		setupSearchList(listView, adapter);

	}
}
