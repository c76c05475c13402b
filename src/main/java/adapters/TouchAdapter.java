/*
 * Lists DataItem names with descriptions under category headers taken from the labels array, in a
 * dark or light layout, and supports search. allItems keeps a copy of the starting items, and
 * SearchFilter matches against that copy. publishResults refills ArrayAdapter's list and repoints
 * items, which getView reads. Headers are chosen purely by row position, so after filtering they
 * still appear at the same indices whatever rows land there. query and normalizedQuery are public
 * and keep the last search text.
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

public class TouchAdapter extends ArrayAdapter<DataItem> {
    private final Context context;
    /**
     * Header texts; getView reads indices 0 to 3, so at least four entries are needed once the
     * list has 13 or more rows and position 12 is drawn.
     */
    private final String[] labels;
    private final boolean darkMode;
    private ArrayList<DataItem> items;
    /**
     * Copy of the starting items, so every search covers the full set even after clear() empties
     * the list shared with ArrayAdapter.
     */
    private final ArrayList<DataItem> allItems;

    private SearchFilter filter;

    public String query = "";
    public String normalizedQuery = "";

    public TouchAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode, String[] labels) {
        super(context, resource, items);
        this.context = context;
        this.darkMode = darkMode;
        this.items = items;
        this.labels = labels;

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
        // Inflates the row and caches its three child views in the tag only when no recycled view
        // is offered.
        if (convertView == null) {
            LayoutInflater vi =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate((darkMode ? R.layout.dark_item_with_touch : R.layout.item_with_touch), null);

            holder = new ItemViewHolder();
            holder.category = convertView.findViewById(R.id.category);
            holder.name = convertView.findViewById(R.id.name);
            holder.description = convertView.findViewById(R.id.desc);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Category headers are shown at positions 0, 4, 8 and 12.
        if (position == 0) {
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(labels[0]);
        } else if (position == 4){
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(labels[1]);
        } else if (position == 8) {
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(labels[2]);
        } else if (position == 12){
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(labels[3]);
        } else {
            // Hiding is needed on every other row because a recycled view may still show a header
            // set for an earlier position.
            holder.category.setVisibility(View.GONE);
        }

        holder.name.setText(items.get(position).name);
        holder.description.setText(items.get(position).description);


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
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            query = constraint.toString();
            // Stores the raw and accent-stripped text in the shared fields; publishResults reads
            // query afterwards to tell a search with no hits from an empty list.
            normalizedQuery = normalize(constraint.toString());

            Filter.FilterResults filterResults = new Filter.FilterResults();

            if (query != null && query.length() != 0) {
                ArrayList<DataItem> filterList = new ArrayList<>();

                for (DataItem item: allItems) {
                    // Case-insensitive substring test on name or description with the raw or
                    // stripped query, so query ab matches a description containing AB. Item text
                    // is not stripped, so an accented query also finds plain spellings, but a
                    // plain query does not find accented ones.
                    if (item.name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                            item.name.toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase()) ||
                            item.description.toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                            item.description.toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase())
                    ){
                        filterList.add(item);
                    }
                    // Reassigned on each pass; with an empty allItems nothing is set and count
                    // stays 0.
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                }
            } else {
                // Empty search text restores the whole copied set.
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A search with no hits empties the adapter and points items at a new empty list, so
            // the loop adds nothing.
            if (results.count == 0 && !(query.length() == 0)) {
                clear();
                items = new ArrayList<>();
                notifyDataSetChanged();

                for (DataItem item: items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else if (results.count == 0) {
                // Reached with an empty query only when allItems is empty; items then refers to
                // allItems itself.
                clear();
                items = allItems;
                notifyDataSetChanged();

                for (DataItem item: items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else {
                // clear() and add() rebuild ArrayAdapter's list, which sets the row count, while
                // items is pointed at the same matches, so getView and the header positions index
                // the filtered rows.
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
