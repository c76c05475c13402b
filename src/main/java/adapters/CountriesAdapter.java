package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import app.data.DataItem;
import holders.ItemViewHolder;
import talravex.jan.cisla.znaky.symboly.R;

/**
 * Rows show four columns: name, ukText, mondoText and cmValue. The search filter matches on any of
 * them, ignoring case.
 */
public class CountriesAdapter extends ArrayAdapter<DataItem> {
    private final Context context;
    /**
     * Copy of the constructor's list, which is also the adapter's backing list and is emptied by
     * clear(). Searches read this copy.
     */
    private final ArrayList<DataItem> allItems;
    private final boolean darkMode;
    private Filter filter;

    public CountriesAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode) {
        super(context, resource, items);
        this.context = context;
        this.darkMode = darkMode;
        this.allItems = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate((darkMode ? R.layout.dark_item_country : R.layout.item_country), null);

            holder = new ItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.uk = (TextView) convertView.findViewById(R.id.uk);
            holder.mondo = (TextView) convertView.findViewById(R.id.mondo);
            holder.cm = (TextView) convertView.findViewById(R.id.cm);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        DataItem item = getItem(position);
        holder.name.setText(item.name);
        holder.uk.setText(item.ukText);
        holder.mondo.setText(item.mondoText);
        holder.cm.setText(item.cmValue);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint.toString().toLowerCase(Locale.getDefault());
                    ArrayList<DataItem> found = new ArrayList<>();
                    for (DataItem item : allItems) {
                        String row = item.name + ";" + item.ukText + ";" + item.mondoText + ";" + item.cmValue;
                        if (row.toLowerCase(Locale.getDefault()).contains(query)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    clear();
                    addAll((ArrayList<DataItem>) results.values);
                }
            };
        }
        return filter;
    }
}
