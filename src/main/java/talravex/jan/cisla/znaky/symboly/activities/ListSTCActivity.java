/*
 * Shows a searchable list of rows read from a bundled SQLite table, where each row has a place, an
 * area and a number. onCreate reads the intent extras and settings, sets the themed layout and
 * starts ListLoadTask. That task fills items in the background, then in onPostExecute adds the
 * search header, builds the adapter and wires up clicks and filtering. Clicking a row opens a
 * dialog with that row's three texts, and its copy button puts them on the clipboard one per line.
 * The adapter, listView and searchField are only assigned in onPostExecute, so the filter watcher
 * and click handlers depend on that order.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.app.AlertDialog;
import android.content.ClipboardManager;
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

import java.util.ArrayList;

import adapters.MultiDescListAdapter;

import app.data.DataItem;
import app.data.SqliteAssetHelper;

import talravex.jan.cisla.znaky.symboly.R;

public class ListSTCActivity extends DetailActivity {

    /**
     * Filled by loadItems on the background thread; it is handed to the adapter only after loading
     * has finished.
     */
    private ArrayList<DataItem> items;
    private MultiDescListAdapter adapter;


    private void initItems(){
        items = new ArrayList<DataItem>();
    }

    private void loadItems(){

        // A language other than "sk" or "cs" leaves the static databaseFileName at whatever value
        // it held before. It is shared by every user of SqliteAssetHelper.
        if (language.equalsIgnoreCase("sk")){
            SqliteAssetHelper.databaseFileName = "database_2.sqlite";
        } else if (language.equalsIgnoreCase("cs")){
            SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";
        }

        // The table is named by the "nameArrayBasic" extra. Both static values are set before the
        // helper is created below.
        SqliteAssetHelper.tableName = symbol;

        SqliteAssetHelper db = new SqliteAssetHelper(getApplicationContext());
        db.createDatabase();
        db.open();

        Cursor cursor = db.getAllRows();
        int position = 0;


        // Reads from wherever getAllRows leaves the cursor and does not move to the first row
        // itself. position numbers the rows read: 0 for the first, 1 for the second, and so on.
        while (!cursor.isAfterLast()) {

            DataItem dataItem = new DataItem();

            dataItem.position = position;
            // Maps the columns to fields: mesto goes to name, primarna_oblast to description and
            // smerove_telefonne_cislo to number.
            dataItem.name = cursor.getString(cursor.getColumnIndex("mesto"));
            dataItem.description = cursor.getString(cursor.getColumnIndex("primarna_oblast"));
            dataItem.number = cursor.getString(cursor.getColumnIndex("smerove_telefonne_cislo"));

            items.add(dataItem);
            position++;
            cursor.moveToNext();

        }

        // Items hold plain strings copied from the cursor, so closing the cursor and database here
        // leaves them intact.
        cursor.close();
        db.close();

    }

    /**
     * The view parameter is there only so the method fits the button click lambda; only the dialog
     * is used.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * Joins the three texts with newlines, so "A", "B" and "C" become "A\nB\nC". It then shows a
     * confirmation toast and closes the dialog.
     */
    private void copyThreeValues(TextView value1, TextView value2, TextView value3, AlertDialog dialog, View view){

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(value1.getText().toString() + "\n" + value2.getText().toString() + "\n" + value3.getText().toString());

        // Show toast
        showToast(getString(R.string.copy_value_success));

        dialog.cancel();

    }

    /**
     * Takes the texts from the clicked row's views rather than from items, so the dialog shows
     * exactly what the row displays, even after filtering.
     */
    private void showDetailDialog(AdapterView<?> parent, View v, int position, long id){

        final TextView placeView = v.findViewById(R.id.name);
        final TextView areaView = v.findViewById(R.id.desc);
        final TextView numberView = v.findViewById(R.id.number);

        // Create custom dialog object
        LayoutInflater li;
        AlertDialog.Builder builder;
        View view;
        // The two branches differ only in the inflated layout: dialog_basic for the dark theme and
        // white_dialog_basic otherwise.
        if (darkTheme){
            li = LayoutInflater.from(ListSTCActivity.this);
            view = li.inflate(R.layout.dialog_basic, null);
            builder = new AlertDialog.Builder(ListSTCActivity.this);
            builder.setView(view);
        } else {
            li = LayoutInflater.from(ListSTCActivity.this);
            view = li.inflate(R.layout.white_dialog_basic, null);
            builder = new AlertDialog.Builder(ListSTCActivity.this);
            builder.setView(view);
        }

        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView txtDesc = view.findViewById(R.id.txtDesc);

        com.rey.material.widget.Button btnClose = view.findViewById(R.id.btnOk);
        com.rey.material.widget.Button btnCopy = view.findViewById(R.id.btnCopy);

        builder.setCancelable(true);

        final AlertDialog alert = builder.create();
        alert.show();

        txtTitle.setText(getResources().getString(R.string.dialog_title));
        // The values are joined with <br> and parsed as HTML, so each one shows on its own line.
        // Any markup characters inside a value are interpreted too.
        txtDesc.setText(Html.fromHtml(placeView.getText().toString() + "<br>" + areaView.getText().toString() + "<br>" + numberView.getText().toString()));

        btnClose.setOnClickListener(button -> dismissDialog(alert, button));

        btnCopy.setOnClickListener(button -> copyThreeValues(placeView, areaView, numberView, alert, button));

    }

    /**
     * On every change, the full current search text goes to the adapter's filter. Only
     * onTextChanged does any work.
     */
    private final TextWatcher filterWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            adapter.getFilter().filter(sequence.toString());
            // Force UI update
            listView.postInvalidate();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Emptying the field fires filterWatcher, which passes "" to the adapter's filter.
     */
    private void clearSearch(View v){
        searchField.setText("");
    }

    private void setupList(ListView list, MultiDescListAdapter adapter ){
        // The list's saved state is captured before the adapter is set and restored right after.
        Parcelable state = list.onSaveInstanceState();
        list.setAdapter(adapter);
        list.onRestoreInstanceState(state);
        // Open the detail dialog when any ListView row is clicked
        list.setOnItemClickListener((parent, v, position, id) -> showDetailDialog(parent, v, position, id));
        searchField.addTextChangedListener(filterWatcher);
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

        // loadSettings runs before darkTheme is read to choose the layout.
        loadSettings();
        setThemedContentView(darkTheme? R.layout.dark_list : R.layout.list);
        setupToolbar(intent.getStringExtra("nameSub"));

        initItems();
        // The string argument is not read by doInBackground. The task's onPostExecute looks up
        // views, so the content view must already be set.
        task = new ListLoadTask();
        task.execute("");

    }

    @Override
    public void onDestroy() {

        // Only a running task is cancelled. A cancelled AsyncTask does not run onPostExecute, so
        // no views are touched after destruction.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {

            task.cancel(true);

        }

        super.onDestroy();
    }

    /**
     * Loads rows with loadItems in the background, then builds the list UI on the main thread in
     * onPostExecute.
     */
    private class ListLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {

            loadItems();
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Get the reference of ListView
            listView = findViewById(R.id.list);
            // The header holding the search field and clear icon is added before setupList sets
            // the adapter, as ListView required on older platform versions. This also makes
            // searchField and imageView non-null before setupList wires them.
            View listHeaderView;
            if (darkTheme){
                listHeaderView = getLayoutInflater().inflate(R.layout.dark_filtrovanie, null);
            } else {
                listHeaderView = getLayoutInflater().inflate(R.layout.filtrovanie, null);
            }
            searchField = listHeaderView.findViewById(R.id.hladat);
            imageView = listHeaderView.findViewById(R.id.imgDelete);
            listView.addHeaderView(listHeaderView);

            // Create an instance of adapter
            adapter = new MultiDescListAdapter(getApplicationContext(), R.layout.item_with_multipledesc, items, darkTheme);
            setupList(listView, adapter);
        }

    }

}
