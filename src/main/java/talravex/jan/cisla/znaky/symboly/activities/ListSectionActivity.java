/*
 * Shows a searchable list of names and descriptions taken from the tooth_name and tooth_desc
 * string arrays, built synchronously in onCreate. TouchAdapter also receives the zuby_array
 * strings. A filter watcher on the header's search field narrows the list. A row click opens a
 * dialog with the row's two texts, and its copy button puts them on the clipboard separated by a
 * newline.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.app.AlertDialog;
import android.content.ClipboardManager;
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

import java.util.ArrayList;

import adapters.TouchAdapter;

import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListSectionActivity extends DetailActivity {

    /**
     * Built once by loadTeeth and shared with the adapter created in onCreate.
     */
    private ArrayList<DataItem> items;
    private TouchAdapter adapter;

    private void initItems(){
        items = new ArrayList<>();
    }

    /**
     * Pairs the arrays by index, so name i gets description i. tooth_desc must have at least as
     * many entries as tooth_name, or the loop throws ArrayIndexOutOfBoundsException. Unlike the
     * database-backed lists, position is not set here.
     */
    private void loadTeeth(){
        // Fill ArrayList
        String[] toothNames = getResources().getStringArray(R.array.tooth_name);
        String[] toothDescriptions = getResources().getStringArray(R.array.tooth_desc);

        // Fill ArrayList with full original data every time
        for(int i = 0; i < toothNames.length; i++){

            DataItem dataItem = new DataItem();
            dataItem.name = toothNames[i];
            dataItem.description = toothDescriptions[i];

            items.add(dataItem);

        }

    }


    /**
     * The view parameter only matches the click lambda; only the dialog is cancelled.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * Joins the two texts with a newline, so "A" and "B" become "A\nB". It then shows the success
     * toast and closes the dialog.
     */
    private void copyTwoValues(TextView value1, TextView value2, AlertDialog dialog, View view){

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(value1.getText().toString() + "\n" + value2.getText().toString());

        // Show toast
        showToast(getString(R.string.copy_value_success));

        dialog.cancel();

    }

    /**
     * Reads the name and description from the clicked row's views, not from items by position, so
     * filtered rows show their own text.
     */
    private void showDetailDialog(AdapterView<?> parent, View v, int position, long id){

        final TextView nameView = v.findViewById(R.id.name);
        final TextView descriptionView = v.findViewById(R.id.desc);

        // Create custom dialog object
        LayoutInflater li;
        AlertDialog.Builder builder;
        View view;
        // Only the layout differs between the themes. The builder setup is otherwise identical.
        if (darkTheme){
            li = LayoutInflater.from(ListSectionActivity.this);
            view = li.inflate(R.layout.dialog_basic, null);
            builder = new AlertDialog.Builder(ListSectionActivity.this);
            builder.setView(view);
        } else {
            li = LayoutInflater.from(ListSectionActivity.this);
            view = li.inflate(R.layout.white_dialog_basic, null);
            builder = new AlertDialog.Builder(ListSectionActivity.this);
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
        // Joined with <br> and parsed as HTML, so the name and description appear on separate
        // lines.
        txtDesc.setText(Html.fromHtml(nameView.getText().toString() + "<br>" + descriptionView.getText().toString() ));

        btnClose.setOnClickListener(button -> dismissDialog(alert, button));

        btnCopy.setOnClickListener(button -> copyTwoValues(nameView, descriptionView, alert, button));

    }

    /**
     * Sends the whole current search text to the adapter's filter on each change. The other two
     * callbacks do nothing.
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
     * Setting "" fires filterWatcher, which filters with an empty string.
     */
    private void clearSearch(View v){
        searchField.setText("");
    }

    /**
     * Builds the search header here and adds it before setAdapter, as ListView required on older
     * platform versions. searchField and imageView must be assigned before the listeners below are
     * attached.
     */
    private void setupList(ListView list, TouchAdapter adapter ){

        View listHeaderView;
        if (darkTheme){
            listHeaderView = getLayoutInflater().inflate(R.layout.dark_filtrovanie, null);
        } else {
            listHeaderView = getLayoutInflater().inflate(R.layout.filtrovanie, null);
        }
        searchField = listHeaderView.findViewById(R.id.hladat);
        imageView = listHeaderView.findViewById(R.id.imgDelete);
        list.addHeaderView(listHeaderView);

        // Captures the list state before the adapter is attached and restores it afterwards.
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

        // loadSettings comes before darkTheme picks the dark_list or list layout.
        loadSettings();
        setThemedContentView(darkTheme? R.layout.dark_list : R.layout.list);
        setupToolbar(intent.getStringExtra("nameSub"));

        initItems();
        // Loads on the main thread; the arrays come from resources, so no background task is used.
        loadTeeth();

        // Get the reference of ListView
        listView = findViewById(R.id.list);

        // Create an instance of adapter
        adapter = new TouchAdapter(getApplicationContext(), R.layout.item_with_touch, items, darkTheme, getResources().getStringArray(R.array.zuby_array));
        // setupList must run after adapter is assigned, because filterWatcher calls adapter on the
        // first keystroke.
        setupList(listView, adapter);
    }
}
