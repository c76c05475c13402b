/*
 * Backs a list of DataItem rows with a search filter. getView draws each row from the field items,
 * showing an item's description as the title and its name as the subtitle. In categorized mode it
 * also puts a category header above rows whose description equals one of six fixed values.
 * SymbolFilter matches the search text against the snapshot allItems and stores the raw and the
 * diacritics-stripped query in the public fields. publishResults then replaces items and refills
 * the adapter's own list, so both hold the same rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;

import app.data.DataItem;
import holders.ItemViewHolder;
import talravex.jan.cisla.znaky.symboly.R;

public class SymbolAdapter extends ArrayAdapter<DataItem> {

    /**
     * Written by performFiltering and read by publishResults, which uses query to tell an empty
     * search from one that found nothing; both start empty.
     */
    public String query = "", normalizedQuery = "";

    private final Context context;
    /**
     * Created on the first getFilter call and reused after that, so repeated searches share one
     * filter and its state.
     */
    private SymbolFilter filter;
    private final boolean categorized;
    private final boolean darkTheme;

    /**
     * The list getView reads. It starts as the constructor's list and is replaced by each
     * published result, so it must hold the same rows, in the same order, as the adapter's own
     * list.
     */
    private ArrayList<DataItem> items;
    /**
     * Copy of the starting rows taken in the constructor. Every search filters this copy, so rows
     * dropped by one search return with the next, even though clear() empties the adapter's list.
     */
    private final ArrayList<DataItem> allItems;

    @Override
    public @NonNull
    Filter getFilter() {
        if (filter == null) filter = new SymbolFilter();
        return filter;
    }

    public SymbolAdapter(Context context, int textViewResourceId, ArrayList<DataItem> objects, boolean categorized, boolean darkTheme) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.items = objects;
        this.categorized = categorized;
        this.darkTheme = darkTheme;

        allItems = new ArrayList<>();
        allItems.addAll(this.items);
    }

    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ItemViewHolder itemViewHolder;

        // A recycled row already carries its ItemViewHolder as its tag, so findViewById runs only
        // when a new row is inflated.
        if (convertView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater
                    .inflate(darkTheme ? R.layout.dark_item_with_touch : R.layout.item_with_touch, null);
            itemViewHolder = new ItemViewHolder();

            itemViewHolder.categoryView = convertView.findViewById(R.id.category);
            itemViewHolder.nameView = convertView.findViewById(R.id.name);
            itemViewHolder.descView = convertView.findViewById(R.id.desc);

            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Each branch sets categoryView visibility explicitly, because a recycled row may still
        // show the header of the row it last displayed.
        if (categorized) {
            switch (items.get(position).description) {

                case "112":
                    itemViewHolder.categoryView.setVisibility(View.VISIBLE);
                    itemViewHolder.categoryView.setText(R.string.category_type_dolezite_cisla);
                    break;
                case "0800 150 155":
                    itemViewHolder.categoryView.setVisibility(View.VISIBLE);
                    itemViewHolder.categoryView.setText(R.string.category_type_zdravotne_poistovne);
                    break;
                case "18 118":
                    itemViewHolder.categoryView.setVisibility(View.VISIBLE);
                    itemViewHolder.categoryView.setText(R.string.category_type_odtahova);
                    break;
                case "0850 111 888":
                    itemViewHolder.categoryView.setVisibility(View.VISIBLE);
                    itemViewHolder.categoryView.setText(R.string.category_type_banky);
                    break;
                case "0905 905 905":
                    itemViewHolder.categoryView.setVisibility(View.VISIBLE);
                    itemViewHolder.categoryView.setText(R.string.category_type_mobilni_operatori);
                    break;
                case "12 129":
                    itemViewHolder.categoryView.setVisibility(View.VISIBLE);
                    itemViewHolder.categoryView.setText(R.string.category_type_dalsie_uzitocne);
                    break;
                // Rows matching none of the six values hide the header and return early. The title
                // and subtitle set here are the same as those set after the switch.
                default:
                    itemViewHolder.categoryView.setVisibility(View.GONE);
                    itemViewHolder.nameView.setText(items.get(position).description);
                    itemViewHolder.descView.setText(items.get(position).name);
                    return convertView;

            }

            itemViewHolder.nameView.setText(items.get(position).description);
            itemViewHolder.descView.setText(items.get(position).name);
        } else {
            itemViewHolder.categoryView.setVisibility(View.GONE);
            itemViewHolder.nameView.setText(items.get(position).description);
            itemViewHolder.descView.setText(items.get(position).name);
        }

        return convertView;
    }

    private class SymbolFilter extends Filter {

        /**
         * Maps each listed accented letter, in either case, to a plain lowercase letter. Other
         * characters, including unlisted accents and plain capitals, pass through unchanged.
         * Example: "Čaj" becomes "caj".
         */
        private String removeDiacritics(String input) {
            return input
                    .replaceAll("[Ááâã]", "a")
                    .replaceAll("[Čč]", "c")
                    .replaceAll("[Ďď]", "d")
                    .replaceAll("[Ééě]", "e")
                    .replaceAll("[Íí]", "i")
                    .replaceAll("[ĽĹľĺ]", "l")
                    .replaceAll("[Ňň]", "n")
                    .replaceAll("[Óóô]", "o")
                    .replaceAll("[Ŕŕř]", "r")
                    .replaceAll("[Ššś]", "s")
                    .replaceAll("[Úú]", "u")
                    .replaceAll("[Ýý]", "y")
                    .replaceAll("[Žž]", "z");
        }

        @Override
        protected @NonNull
        FilterResults performFiltering(CharSequence charSequence) {

            // This runs on the filter's worker thread; publishResults later reads these fields on
            // the main thread.
            query = charSequence.toString();
            normalizedQuery = removeDiacritics(charSequence.toString());

            FilterResults filterResults = new FilterResults();

            // An empty search returns the snapshot list itself as the result.
            if (query == null || query.length() == 0) {

                filterResults.values = allItems;
                filterResults.count = allItems.size();
            } else {

                ArrayList<DataItem> temp = new ArrayList<>();

                // A row matches when its lower-cased name or description contains either the
                // lower-cased raw query or the stripped one. Example: query "Čas" gives "čas" and
                // "cas", so rows named "Časy" and "casy" both match. The row text itself is not
                // stripped, so the query "cas" does not match "Časy".
                for (DataItem dataItem : allItems)
                    if (dataItem.name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                            dataItem.name.toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase()) ||
                            dataItem.description.toLowerCase(Locale.getDefault()).contains(query.toLowerCase()) ||
                            dataItem.description.toLowerCase(Locale.getDefault()).contains(normalizedQuery.toLowerCase())) {
                        temp.add(dataItem);
                    }

                filterResults.values = temp;
                filterResults.count = temp.size();

            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, @NonNull FilterResults results) {

            // Three cases. A non-empty query with no matches shows an empty list. An empty result
            // for an empty query points items back at allItems. Any other result replaces items
            // with the matched rows.
            if (results.count == 0 && query.length() != 0) {
                // clear() empties the adapter's own backing list before items is replaced. The add
                // loop then copies each row of the new items into it, which keeps the row count
                // and getView's lookups in step.
                clear();
                // A fresh empty list, so the full list is never emptied.
                items = new ArrayList<>();
                notifyDataSetChanged();
                for (DataItem dataItem : items) {
                    add(dataItem);
                    notifyDataSetInvalidated();
                }
            } else if (results.count == 0) {
                clear();
                items = allItems;
                notifyDataSetChanged();
                for (DataItem dataItem : items) {
                    add(dataItem);
                    notifyDataSetInvalidated();
                }
            } else {
                clear();
                // performFiltering stores only ArrayList<DataItem> values, either allItems or the
                // temp list, so this cast holds.
                items = (ArrayList<DataItem>) results.values;
                notifyDataSetChanged();

                for (DataItem dataItem : items) {
                    add(dataItem);
                    notifyDataSetInvalidated();
                }
            }

        }
    }
}
