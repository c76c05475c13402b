/*
 * Shows each DataItem as its name next to its position followed by a dot, in a dark or light
 * layout, and supports text search. allItems keeps a copy of the starting list, and SearchFilter
 * matches against that copy. publishResults swaps the matches into both ArrayAdapter's list and
 * items, and getView reads items. query and normalizedQuery are public and hold the last search
 * text.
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

public class TextImageAdapter extends ArrayAdapter<DataItem> {
    private final Context context;
    private ArrayList<DataItem> items;
    /**
     * Copy taken at construction, kept intact when clear() empties the list shared with
     * ArrayAdapter.
     */
    private final ArrayList<DataItem> allItems;

    private final boolean darkMode;

    private SearchFilter filter;

    public String query = "";
    public String normalizedQuery = "";

    public TextImageAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode) {
        super(context, resource, items);
        this.context = context;
        this.darkMode = darkMode;
        this.items = items;
        this.allItems = new ArrayList<>();
        allItems.addAll(this.items);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SearchFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // Reuses a recycled row's cached holder when present; otherwise it inflates the row and
        // stores the two found views in its tag.
        if (convertView == null) {
            LayoutInflater vi =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate((darkMode ? R.layout.dark_item_with_textimage : R.layout.item_with_textimage), null);

            holder = new ItemViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.textimage = convertView.findViewById(R.id.textimage);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position).name);
        // A position of 7 is shown as 7.
        holder.textimage.setText(items.get(position).position + ".");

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
            query = constraint.toString();
            // Only the query is accent-stripped; item text is compared as stored, so an accented
            // query also finds plain spellings but not the reverse.
            normalizedQuery = normalize(constraint.toString());

            FilterResults filterResults = new FilterResults();

            if (query != null && query.length() != 0) {
                ArrayList<DataItem> filterList = new ArrayList<>();

                for (DataItem item: allItems) {
                    // Matches on name or on the displayed position text, ignoring case. Because
                    // that text ends in a dot, query 7. matches positions 7, 17 and 27, while
                    // query 7 also matches 70 to 79, among others, and any name containing 7.
                    if (item.name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                            item.name.toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase()) ||
                            (item.position + ".").toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                            (item.position + ".").toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase())
                    ){
                        filterList.add(item);
                    }
                    // Reassigned on every pass, so an empty allItems leaves values unset and count
                    // 0.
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
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // No hits for a non-empty query: the adapter is emptied and items becomes an empty
            // list, so nothing is added back.
            if (results.count == 0 && !(query.length() == 0)) {
                clear();
                items = new ArrayList<>();
                notifyDataSetChanged();

                for (DataItem item: items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else if (results.count == 0) {
                // With an empty query this branch runs only when allItems is empty.
                clear();
                items = allItems;
                notifyDataSetChanged();

                for (DataItem item: items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else {
                // Refills ArrayAdapter's list, which drives getCount, and points items at the same
                // matches so getView's positions stay within it.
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
