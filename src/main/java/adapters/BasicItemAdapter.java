/*
 * Binds DataItem rows into recycled row views and filters them by a case-insensitive substring
 * search. getView inflates a light or dark layout once per row view and caches its TextViews in an
 * ItemViewHolder kept as the view's tag. The single Filter scans allItems against searchText,
 * which subclasses override to widen the match, then replaces the adapter's contents with the
 * hits.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import app.data.DataItem;
import holders.ItemViewHolder;
import talravex.jan.cisla.znaky.symboly.R;

/**
 * Rows show an item's name and its textImage. The search filter matches on both, ignoring case.
 */
public class BasicItemAdapter extends ArrayAdapter<DataItem> {
    /**
     * Used to reach the inflater service; subclasses read it in their own getView.
     */
    protected final Context context;
    /**
     * Copy of the constructor's list, which is also the adapter's backing list and is emptied by
     * clear(). Searches read this copy.
     */
    private final ArrayList<DataItem> allItems;
    /**
     * Fixed at construction, so a recycled view always has the layout this flag picked.
     */
    protected final boolean darkMode;
    /**
     * Built on the first getFilter call and reused after that.
     */
    private Filter filter;

    public BasicItemAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode) {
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
            // Inflated only when no recycled view is offered; the chosen layout must contain the
            // name and textimage ids.
            convertView = vi.inflate((darkMode ? R.layout.dark_item_with_textimage : R.layout.item_with_textimage), null);

            holder = new ItemViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.textimage = convertView.findViewById(R.id.textimage);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set when it was inflated.
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.name.setText(getItem(position).name);
        holder.textimage.setText(getItem(position).textImage);

        return convertView;
    }

    /**
     * The texts of an item that a search matches, joined by ';'.
     */
    protected String searchText(DataItem item) {
        return item.name + ";" + item.textImage;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The query and each search text are lowered with the same locale. An empty
                    // query is contained in every string, so it brings back every item.
                    String query = constraint.toString().toLowerCase(Locale.getDefault());
                    ArrayList<DataItem> found = new ArrayList<>();
                    for (DataItem item : allItems) {
                        // For example the query "x" finds the item 9 / IX, whose search text
                        // lowers to "9;ix".
                        if (searchText(item).toLowerCase(Locale.getDefault()).contains(query)) {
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
                    // Replaces the shown rows while allItems stays whole, so a later, broader
                    // query still finds items dropped now.
                    clear();
                    addAll((ArrayList<DataItem>) results.values);
                }
            };
        }
        return filter;
    }
}
