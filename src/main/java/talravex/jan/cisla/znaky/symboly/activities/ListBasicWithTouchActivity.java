/*
 * Shows a searchable list of rows from a bundled SQLite table named by the intent, and opens a
 * dialog for a tapped row. onCreate reads the intent extras and settings, fills items from the
 * database, wraps them in a SymbolAdapter and passes it to setupList, which adds the search header
 * and wires the tap and search listeners. A tap on the dolezite_cisla_tabulka table opens a call
 * dialog that hands the number to the dialer. On any other table it opens an info dialog whose
 * text can be copied.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import adapters.SymbolAdapter;
import app.data.DataItem;
import app.data.SqliteAssetHelper;

import talravex.jan.cisla.znaky.symboly.R;

public class ListBasicWithTouchActivity extends DetailActivity {

    /**
     * True only for the dolezite_cisla_tabulka table with language sk, and then passed to the
     * adapter.
     */
    private boolean specialTable = false;

    private ArrayList<DataItem> items;
    private SymbolAdapter adapter;
    /**
     * Refilters with the whole current text on each change. It is attached only in setupList,
     * after adapter and listView are assigned.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            adapter.getFilter().filter(s.toString());
            listView.postInvalidate();
        }

        public void afterTextChanged(Editable s) {}
    };

    private void initItems() {
        items = new ArrayList<>();
    }

    /**
     * Copies every row of the table named by symbol into items, mapping column popis to name and
     * cislo to description and numbering rows from 0. For a language other than sk or cs, the
     * class-wide static file name keeps its previous value. The loop reads before it advances, so
     * getAllRows must return a cursor already on its first row.
     */
    private void loadItems() {
        if (language.equalsIgnoreCase("sk")) {
            SqliteAssetHelper.databaseFileName = "database_2.sqlite";
        } else if (language.equalsIgnoreCase("cs")) {
            SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";
        }
        SqliteAssetHelper.tableName = symbol;
        SqliteAssetHelper assetHelper = new SqliteAssetHelper(getApplicationContext());
        assetHelper.createDatabase();
        assetHelper.open();

        Cursor cursor = assetHelper.getAllRows();
        int i = 0;
        while (!cursor.isAfterLast()) {
            DataItem dataItem = new DataItem();
            dataItem.position = i;
            dataItem.name = cursor.getString(cursor.getColumnIndex("popis"));
            dataItem.description = cursor.getString(cursor.getColumnIndex("cislo"));
            items.add(dataItem);
            i++;
            cursor.moveToNext();
        }

        cursor.close();
        assetHelper.close();
    }

    /**
     * Opens the dialer rather than placing a call, with spaces removed: "0800 123 456" becomes
     * tel:0800123456. position indexes items, not the list view.
     */
    private void callNumber(int position, AlertDialog dialog, View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + items.get(position).description.replaceAll(" ", "")));
        startActivity(intent);
        dialog.cancel();
    }

    private static void dismissCallDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    private static void dismissInfoDialog(AlertDialog dialog, View v) {
        dialog.cancel();
    }

    private void copyValueToClipboard(TextView txtTitle, TextView txtDesc, AlertDialog dialog, View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                CLIPBOARD_SERVICE);
        // The clipboard gets the two values joined by a newline, while the dialog joins them with
        // an HTML break.
        String message = txtTitle.getText().toString() + "\n" + txtDesc.getText().toString();
        clipboard.setText(message);
        showToast(getString(R.string.copy_value_success));
        dialog.cancel();
    }

    private void showItemDetail(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the first data row arrives as position 1 and shows items[0].
        if (symbol.equalsIgnoreCase("dolezite_cisla_tabulka")) {
            // The search header occupies the first list position
            showCallDialog(position - 1);
        } else {
            // These read the tapped row's own views, so the dialog shows what the row displays
            // rather than reading items.
            final TextView txtTitle = view.findViewById(R.id.name);
            final TextView txtDesc = view.findViewById(R.id.desc);

            View viewDialog = LayoutInflater.from(this).inflate(darkTheme ? R.layout.dialog_basic : R.layout.white_dialog_basic, null);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setView(viewDialog);

            TextView dialogTxtTitle = viewDialog.findViewById(R.id.txtTitle);
            TextView dialogTxtDesc = viewDialog.findViewById(R.id.txtDesc);
            Button dialogBtnOk = viewDialog.findViewById(R.id.btnOk);
            Button dialogBtnCopy = viewDialog.findViewById(R.id.btnCopy);

            alert.setCancelable(true);

            final AlertDialog dialog = alert.create();
            dialog.show();

            dialogTxtTitle.setText(getResources().getString(R.string.dialog_title));
            String message = txtTitle.getText().toString() + "<br>" + txtDesc.getText().toString();
            // Html.fromHtml turns the <br> into a line break and also interprets any markup
            // characters in the row text.
            dialogTxtDesc.setText(Html.fromHtml(message));

            dialogBtnOk.setOnClickListener((View v) -> dismissInfoDialog(dialog, v));
            dialogBtnCopy.setOnClickListener((View v) -> copyValueToClipboard(txtTitle, txtDesc, dialog, v));
        }
    }

    private void clearSearch(View v) {
        searchField.setText("");
    }

    /**
     * The header is added before setAdapter, since older platform versions accept headers only
     * then. The list state is captured before the adapter is attached and reapplied after.
     * searchField and imageView are inherited fields taken from the header here.
     */
    private void setupList(ListView listView, SymbolAdapter adapter) {
        View header = getLayoutInflater().inflate(darkTheme ? R.layout.dark_filtrovanie : R.layout.filtrovanie, null);
        searchField = header.findViewById(R.id.hladat);
        imageView = header.findViewById(R.id.imgDelete);
        listView.addHeaderView(header);
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
        listView.setOnItemClickListener((parent, view, position, id) -> showItemDetail(parent, view, position, id));

        searchField.addTextChangedListener(searchWatcher);
        imageView.setOnClickListener(this::clearSearch);
    }

    /**
     * Reuses the info dialog layout, turning OK into Call and the copy button into a visible
     * Cancel. position must already be adjusted for the header.
     */
    protected void showCallDialog(int position) {
        View viewDialog = LayoutInflater.from(this).inflate(darkTheme ? R.layout.dialog_basic : R.layout.white_dialog_basic, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(viewDialog);

        TextView txtTitle = viewDialog.findViewById(R.id.txtTitle);
        TextView txtDesc = viewDialog.findViewById(R.id.txtDesc);
        Button dialogBtnOk = viewDialog.findViewById(R.id.btnOk);
        Button dialogBtnCancel = viewDialog.findViewById(R.id.btnCopy);

        alert.setCancelable(true);

        final AlertDialog dialog = alert.create();
        dialog.show();

        txtTitle.setText(getResources().getString(R.string.call_question));
        String message = items.get(position).name + "<br>" + items.get(position).description;
        txtDesc.setText(Html.fromHtml(message));
        dialogBtnOk.setText(getResources().getString(R.string.dialog_call));
        dialogBtnCancel.setText(getResources().getString(R.string.dialog_cancel));
        dialogBtnCancel.setVisibility(View.VISIBLE);

        dialogBtnOk.setOnClickListener((View v) -> callNumber(position, dialog, v));
        dialogBtnCancel.setOnClickListener((View v) -> dismissCallDialog(dialog, v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        symbol = intent.getStringExtra("nameArrayBasic");
        name = intent.getStringExtra("nameSub");
        value = intent.getStringExtra("nameAmount");
        description = intent.getStringExtra("nameDatabase");

        loadSettings();

        setThemedContentView(darkTheme ? R.layout.dark_list : R.layout.list);
        setupToolbar(intent.getStringExtra("nameSub"));

        // With a language other than sk, this table still gets the call dialog in showItemDetail
        // but does not set specialTable.
        if (symbol.equalsIgnoreCase("dolezite_cisla_tabulka")) {
            if (language.equalsIgnoreCase("sk")) {
                specialTable = true;
            }
        }

        // initItems must run first, because loadItems appends to items.
        initItems();

        loadItems();

        listView = findViewById(R.id.list);

        adapter = new SymbolAdapter(getApplicationContext(), R.layout.item_with_touch, items, specialTable, darkTheme);

        setupList(listView, adapter);
    }
}
