/*
 * Supplies rows for a list of DataItem entries, each showing a description, a name and a position
 * rendered from HTML, in a dark or light layout. The constructor keeps a copy of the starting
 * items in allItems, while items points at the list getView currently reads. SearchFilter matches
 * against allItems in performFiltering, which Filter runs on a worker thread. publishResults then
 * refills ArrayAdapter's own list and repoints items at the same rows. The public query and
 * normalizedQuery fields keep the last search text.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import app.data.DataItem;
import holders.DescViewHolder;
import talravex.jan.cisla.znaky.symboly.R;

public class DescriptionAdapter extends ArrayAdapter<DataItem> {
    private final Context context;
    private ArrayList<DataItem> items;
    /**
     * Copy made in the constructor, so every search covers the full set even after clear() empties
     * the list shared with ArrayAdapter.
     */
    private final ArrayList<DataItem> allItems;

    private final boolean darkMode;

    private SearchFilter filter;

    public String query = "";
    public String normalizedQuery = "";

    public DescriptionAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode) {
        super(context, resource, items);
        this.context = context;
        this.darkMode = darkMode;
        this.items = items;
        this.allItems = new ArrayList<>();
        allItems.addAll(this.items);
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused on every later call.
        if (filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DescViewHolder holder = null;
        // Inflates a row and caches its three child views in the tag only when no recycled view is
        // offered; recycled rows get the holder back from the tag.
        if (convertView == null) {
            LayoutInflater vi =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate((darkMode ? R.layout.dark_item_with_desc : R.layout.item_with_desc), null);

            holder = new DescViewHolder();
            holder.description = convertView.findViewById(R.id.desc);
            holder.name = convertView.findViewById(R.id.name);
            holder.database = convertView.findViewById(R.id.database);

            convertView.setTag(holder);
        } else {
            holder = (DescViewHolder) convertView.getTag();
        }

        DataItem item = items.get(position);
        // String concatenation turns each field into text (a null field becomes the text null)
        // before it is parsed as HTML, so markup in the data shows as styled text.
        holder.description.setText(Html.fromHtml(item.textImage + ""));
        holder.name.setText(Html.fromHtml(item.name + ""));
        holder.database.setText(Html.fromHtml(item.position + ""));

        return convertView;
    }

    private class SearchFilter extends Filter {

        // Replaces accented letters with their plain forms so searches match without diacritics.
        private String normalize(String input){
            input = input.replaceAll("[\u00c1\u00e1\u00e2\u00e3]", "a");
            input = input.replaceAll("[\u010c\u010d]", "c");
            input = input.replaceAll("[\u010e\u010f]", "d");
            input = input.replaceAll("[\u00c9\u00e9\u011b]", "e");
            input = input.replaceAll("[\u00cd\u00ed]", "i");
            input = input.replaceAll("[\u013d\u0139\u013e\u013a]", "l");
            input = input.replaceAll("[\u0147\u0148]", "n");
            input = input.replaceAll("[\u00d3\u00f3\u00f4]", "o");
            input = input.replaceAll("[\u0154\u0155\u0159]", "r");
            input = input.replaceAll("[\u0160\u0161\u015b]", "s");
            input = input.replaceAll("[\u00da\u00fa]", "u");
            input = input.replaceAll("[\u00dd\u00fd]", "y");
            input = input.replaceAll("[\u017d\u017e]", "z");
            return input;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both fields are shared with the adapter; publishResults later reads query to tell a
            // search with no hits from an empty list.
            query = constraint.toString();
            normalizedQuery = normalize(constraint.toString());

            FilterResults filterResults = new FilterResults();

            if (query != null && query.length() != 0) {
                ArrayList<DataItem> filterList = new ArrayList<>();

                for (DataItem item: allItems) {
                    // Case-insensitive substring test on name or textImage with either the raw or
                    // the accent-stripped query, so query tea matches a name Green Tea. Only the
                    // query is stripped, so an accented query also finds plain spellings, but a
                    // plain query does not find accented ones.
                    if (item.name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                        item.name.toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase()) ||
                        item.textImage.toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                        item.textImage.toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase())
                    ){
                        filterList.add(item);
                    }
                    // Set on every pass, so an empty allItems leaves values unset and count 0,
                    // which publishResults handles through count alone.
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                }
            } else {
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty query with no hits leaves the adapter empty: clear() empties the backing
            // list and items becomes a new empty list, so the loop adds nothing.
            if (results.count == 0 && !(query.length() == 0)) {
                clear();
                items = new ArrayList<>();
                notifyDataSetChanged();

                for (DataItem item: items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else if (results.count == 0) {
                // With an empty query this branch runs only when allItems itself is empty; items
                // then refers to allItems.
                clear();
                items = allItems;
                notifyDataSetChanged();

                for (DataItem item: items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else {
                // clear() and add() rebuild ArrayAdapter's list, which sets the row count, while
                // items is pointed at the same matches, so positions passed to getView stay within
                // items.
                clear();
                items = (ArrayList<DataItem>) results.values;
                notifyDataSetChanged();

                for (DataItem item: items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
