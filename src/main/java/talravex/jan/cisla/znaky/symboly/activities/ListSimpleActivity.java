/*
 * Shows a searchable list whose names and descriptions come from two string arrays, named at
 * runtime by the intent extras. Depending on the "nameOpenActivity" extra, a row click either
 * starts Current2Activity with both full arrays and the row's index, or opens a dialog whose copy
 * button puts name and description on the clipboard. The search header feeds filterWatcher, which
 * forwards the text to the adapter's filter. onCreate must load the arrays before building the
 * adapter, and setupList must assign searchField before attaching the watcher.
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

import adapters.DescriptionAdapter;

import app.data.DataItem;

import talravex.jan.cisla.znaky.symboly.R;

public class ListSimpleActivity extends DetailActivity {

    /**
     * Built by loadArrays from names and descriptions, then shared with the adapter.
     */
    private ArrayList<DataItem> items;
    protected TextView descView;
    protected TextView databaseView;
    private DescriptionAdapter adapter;
    /**
     * Resource names of the two arrays, resolved with getIdentifier in loadArrays.
     */
    private String arrayNameRes, arrayDescRes;
    /**
     * The complete arrays, kept so handleItemClick can pass them unfiltered to Current2Activity.
     */
    private String[] names, descriptions;
    private String imageIcon;
    private String subtitle;

    /**
     * Read from "nameOpenActivity", defaulting to true when the extra is absent. It chooses
     * between the detail screen and the dialog.
     */
    private boolean openDetailActivity;

    private void initItems(){
        items = new ArrayList<>();
    }

    private void loadArrays(){

        // getIdentifier returns 0 when no array has that name, and getStringArray(0) then throws
        // Resources.NotFoundException.
        int resId = getResources().getIdentifier(arrayNameRes, "array", getPackageName());
        names = getResources().getStringArray(resId);

        resId = getResources().getIdentifier(arrayDescRes, "array", getPackageName());
        descriptions = getResources().getStringArray(resId);

        // Fill ArrayList with full original data every time
        for(int i = 0; i < names.length; i++){

            // Items are paired by index and also receive i. descriptions must be at least as long
            // as names.
            DataItem dataItem = new DataItem(names[i], descriptions[i], i);
            items.add(dataItem);

        }

    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * Joins the two texts with a newline, so "A" and "B" become "A\nB". It then toasts and closes
     * the dialog.
     */
    private void copyTwoValues(TextView value1, TextView value2, AlertDialog dialog, View view){

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(value1.getText().toString() + "\n" + value2.getText().toString());

        // Show toast
        showToast(getString(R.string.copy_value_success));

        dialog.cancel();

    }

    /**
     * Branches on openDetailActivity. The detail path reads the row's desc and database views; the
     * dialog path reads name and desc.
     */
    private void handleItemClick(AdapterView<?> parent, View v, int position, long id){

        if (openDetailActivity){

            // Stored in fields; both are looked up again from the clicked row on every click.
            descView = v.findViewById(R.id.desc);
            databaseView = v.findViewById(R.id.database);

            // Create an Intent to display Current2Activity
            Intent i = new Intent(this, Current2Activity.class);
            // FLAG_ACTIVITY_NO_ANIMATION suppresses the default transition; the chosen one is
            // applied below.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Pass description parameter
            i.putExtra("nameCurrent", subtitle);
            i.putExtra("descCurrent", descView.getText().toString());
            // Pass arrays name
            i.putExtra("arrayCurrent", symbol);
            // The whole arrays are passed, not the filtered items, so the index sent with them
            // points into these arrays.
            i.putExtra("arrayItem", names);
            i.putExtra("arrayDesc", descriptions);
            // Pass icon name
            i.putExtra("imageIcon2", imageIcon);
            // Pass position
            i.putExtra("posCurrent", Integer.parseInt(databaseView.getText().toString()));

            // Show Current2Activity
            startActivity(i);

            // Animate transition between activities
            if (animations){
                // With animations on, a fade is used; otherwise 0, 0 turns the transition off.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                overridePendingTransition(0, 0);
            }

        } else {

            // Dialog path: takes the texts from the clicked row's views, so filtered rows show
            // their own content.
            final TextView nameView = v.findViewById(R.id.name);
            final TextView descriptionView = v.findViewById(R.id.desc);

            // Create custom dialog object
            LayoutInflater li;
            AlertDialog.Builder builder;
            View view;
            if (darkTheme){
                li = LayoutInflater.from(ListSimpleActivity.this);
                view = li.inflate(R.layout.dialog_basic, null);
                builder = new AlertDialog.Builder(ListSimpleActivity.this);
                builder.setView(view);
            } else {
                li = LayoutInflater.from(ListSimpleActivity.this);
                view = li.inflate(R.layout.white_dialog_basic, null);
                builder = new AlertDialog.Builder(ListSimpleActivity.this);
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
            // The <br> join makes the name and description appear on separate lines after HTML
            // parsing.
            txtDesc.setText(Html.fromHtml(nameView.getText().toString() + "<br>" + descriptionView.getText().toString()));

            btnClose.setOnClickListener(button -> dismissDialog(alert, button));

            btnCopy.setOnClickListener(button -> copyTwoValues(nameView, descriptionView, alert, button));

        }

    }

    /**
     * Forwards the full search text to the adapter's filter on each change.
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
     * Clearing the field fires filterWatcher with "".
     */
    private void clearSearch(View v){
        searchField.setText("");
    }

    /**
     * The header is added before setAdapter, as ListView required on older platform versions. This
     * also gives searchField and imageView values before they are wired.
     */
    private void setupList(ListView list, DescriptionAdapter adapter ){

        View listHeaderView;
        if (darkTheme){
            listHeaderView = getLayoutInflater().inflate(R.layout.dark_filtrovanie, null);
        } else {
            listHeaderView = getLayoutInflater().inflate(R.layout.filtrovanie, null);
        }
        searchField = listHeaderView.findViewById(R.id.hladat);
        imageView = listHeaderView.findViewById(R.id.imgDelete);
        list.addHeaderView(listHeaderView);

        // The list's saved state is taken before the adapter is set and restored right after.
        Parcelable state = list.onSaveInstanceState();
        list.setAdapter(adapter);
        list.onRestoreInstanceState(state);
        list.setOnItemClickListener((parent, v, position, id) -> handleItemClick(parent, v, position, id));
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
        // Icon name forwarded unchanged to Current2Activity as "imageIcon2".
        imageIcon = intent.getStringExtra("imageIcon");

        // Holds the same "nameSub" extra as name and is sent to Current2Activity as "nameCurrent".
        subtitle = intent.getStringExtra("nameSub");

        arrayNameRes = intent.getStringExtra("nameArrayName");
        arrayDescRes = intent.getStringExtra("nameArrayDesc");
        openDetailActivity = intent.getBooleanExtra("nameOpenActivity", true);

        // loadSettings runs before darkTheme chooses the layout.
        loadSettings();
        setThemedContentView(darkTheme? R.layout.dark_list : R.layout.list);
        setupToolbar(intent.getStringExtra("nameSub"));

        initItems();
        // Needs arrayNameRes and arrayDescRes from the extras above; otherwise getIdentifier fails
        // to find the arrays.
        loadArrays();

        // Get the reference of ListView
        listView = findViewById(R.id.list);

        // Create an instance of adapter
        adapter = new DescriptionAdapter(getApplicationContext(), R.layout.item_with_desc, items, darkTheme);
        setupList(listView, adapter);
    }

}
