/*
 * Shows each DataItem as four columns and widens the inherited search to all four, reusing
 * BasicItemAdapter's filter and its allItems copy.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.data.DataItem;
import holders.ItemViewHolder;
import talravex.jan.cisla.znaky.symboly.R;

/**
 * Rows show four columns: name, ukText, mondoText and cmValue. The search filter matches on any of
 * them, ignoring case.
 */
public class CountriesAdapter extends BasicItemAdapter {

    public CountriesAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode) {
        super(context, resource, items, darkMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The country layouts must hold the name, uk, mondo and cm ids; the holder caches all
            // four so rebinding a recycled view skips the lookups.
            convertView = vi.inflate((darkMode ? R.layout.dark_item_country : R.layout.item_country), null);

            holder = new ItemViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.uk = convertView.findViewById(R.id.uk);
            holder.mondo = convertView.findViewById(R.id.mondo);
            holder.cm = convertView.findViewById(R.id.cm);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Fetched once and bound to all four columns, so a recycled view keeps no field from its
        // previous row.
        DataItem item = getItem(position);
        holder.name.setText(item.name);
        holder.uk.setText(item.ukText);
        holder.mondo.setText(item.mondoText);
        holder.cm.setText(item.cmValue);

        return convertView;
    }

    @Override
    protected String searchText(DataItem item) {
        // Called by the inherited filter for each item; a query such as "+4" matches any item with
        // "+4" in one of the four fields, and a query containing ';' can span two neighbouring
        // fields.
        return item.name + ";" + item.ukText + ";" + item.mondoText + ";" + item.cmValue;
    }
}
