/*
 * Shows a searchable list of data items, each row holding a color swatch built from the item's
 * textImage string, that text, the name and the position value. The constructor copies the
 * starting items into allItems, which is the only list the filter searches. The items field is the
 * list getView reads, and publishResults replaces it with each result. getFilter returns one
 * lazily made filter: performFiltering matches the query, both as typed and with accents stripped,
 * against name and textImage, and publishResults refills the adapter from the result. The public
 * query fields keep the last search text.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import talravex.jan.cisla.znaky.symboly.R;
import holders.DescViewHolder;
import app.data.DataItem;

public class ColorListAdapter  extends ArrayAdapter<DataItem> {

    private final Context context;
    private final boolean darkTheme;

    /**
     * List read by getView; it starts as the constructor list and is reassigned every time
     * publishResults runs, so positions refer to the last published result.
     */
    private ArrayList<DataItem> items;
    /**
     * Snapshot of the constructor items; the filter searches only this list and returns it for an
     * empty query.
     */
    private final ArrayList<DataItem> allItems;

    private ColorListFilter filter;

    /**
     * Last constraint as typed; performFiltering writes it and publishResults reads it to tell an
     * empty search from one with no matches.
     */
    public String query = "";
    /**
     * The same constraint with the listed accented letters replaced by plain ones.
     */
    public String normalizedQuery = "";

    public ColorListAdapter(Context context, int textViewResourceId, ArrayList<DataItem> items, boolean darkTheme) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.darkTheme = darkTheme;
        this.items = items;
        this.allItems = new ArrayList<DataItem>();
        // Copied element by element, so clearing the adapter in publishResults cannot empty the
        // list the filter searches.
        allItems.addAll(items);
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused afterwards, so every search goes through the
        // same filter instance.
        if (filter == null) {
            filter = new ColorListFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DescViewHolder holder = null;

        // A null convertView means there is no recycled row, so a layout for the current theme is
        // inflated and its child views are cached in a holder kept as the view's tag. Recycled
        // rows get that holder back and skip findViewById.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (darkTheme)
            {
                convertView = vi.inflate(R.layout.dark_item_with_desc_farby, null);
            }
            else {
                convertView = vi.inflate(R.layout.item_with_desc_farby, null);
            }
            holder = new DescViewHolder();
            holder.viewColor = convertView.findViewById(R.id.viewColor);
            holder.desc = convertView.findViewById(R.id.desc);
            holder.name = convertView.findViewById(R.id.name);
            holder.database = convertView.findViewById(R.id.database);

            convertView.setTag(holder);
        } else {
            holder = (DescViewHolder) convertView.getTag();
        }

        // fromHtml parses each string as HTML, so markup in the item text is rendered rather than
        // shown literally.
        holder.desc.setText(Html.fromHtml(items.get(position).textImage + ""));
        holder.name.setText(Html.fromHtml(items.get(position).name + ""));
        // Appending an empty string turns the position value into text before it is parsed.
        holder.database.setText(Html.fromHtml(items.get(position).position + ""));
        // the text holds the color code that is shown as the swatch
        String color = items.get(position).textImage;
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for any other text, so each textImage must be a color string it
        // understands.
        holder.viewColor.setBackgroundColor(Color.parseColor(color));

        return convertView;
    }

    private class ColorListFilter extends Filter {

        /**
         * Replaces each listed accented letter, upper or lower case, with its plain lowercase
         * letter. For example, "Čierna" becomes "cierna". Letters not in the list, including plain
         * capitals, are left unchanged.
         */
        private String removeDiacritics(String s) {
            s = s.replaceAll("[Ááâã]", "a");
            s = s.replaceAll("[Čč]", "c");
            s = s.replaceAll("[Ďď]", "d");
            s = s.replaceAll("[Ééě]", "e");
            s = s.replaceAll("[Íí]", "i");
            s = s.replaceAll("[ĽĹľĺ]", "l");
            s = s.replaceAll("[Ňň]", "n");
            s = s.replaceAll("[Óóô]", "o");
            s = s.replaceAll("[Ŕŕř]", "r");
            s = s.replaceAll("[Ššś]", "s");
            s = s.replaceAll("[Úú]", "u");
            s = s.replaceAll("[Ýý]", "y");
            s = s.replaceAll("[Žž]", "z");
            return s;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Filter runs this on a worker thread; both forms of the query are stored in the
            // adapter fields so that publishResults can read them later.
            query = constraint.toString();
            normalizedQuery = removeDiacritics(constraint.toString());
            FilterResults results = new FilterResults();

            if ((query != null) && query.length() != 0) {

                final ArrayList<DataItem> filterList = new ArrayList<DataItem>();
                for (final DataItem item : allItems) {
                    // An item matches if its lowercased name or textImage contains either the
                    // lowercased raw query or the stripped query. Only the query is stripped, so
                    // the query "Červená" finds both "Cervena" and "Červená", while "cervena"
                    // finds only "Cervena".
                    if ((item.name.toLowerCase(Locale.getDefault()).contains(query
                            .toLowerCase()))||
                            (item.name.toLowerCase(Locale.getDefault()).contains(normalizedQuery
                                    .toLowerCase()))||
                            (item.textImage.toLowerCase(Locale.getDefault()).contains(query
                                    .toLowerCase()))||
                            (item.textImage.toLowerCase(Locale.getDefault()).contains(normalizedQuery
                                    .toLowerCase()))
                            ) {
                        filterList.add(item);
                    }
                    // These are set inside the loop, so when allItems is empty they are never set,
                    // and the result has null values and a count of zero.
                    results.values = filterList;
                    results.count = filterList.size();

                }

            } else {//if the query is empty just return
                //the ORIGINAL list

                results.values = allItems;
                results.count = allItems.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // There are three cases: a real query with no matches shows an empty list; a zero
            // count with an empty query occurs only when allItems is empty; otherwise
            // results.values becomes the shown list.
            if (results.count == 0 &&
                    query.length() != 0) {
                //nothing matched the query, so an empty list is shown
                clear(); //-> this removes all currently filled elements

                // The loop below walks this new empty list, so nothing is added and the list stays
                // blank.
                items = new ArrayList<DataItem>();

                notifyDataSetChanged();
                for (DataItem item : items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else if (results.count == 0) {
                //the query is empty, so all items are shown again
                clear(); //-> this removes all currently filled elements

                // items now refers to allItems itself rather than a copy.
                items = allItems;

                notifyDataSetChanged();
                for (DataItem item : items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            } else {//the filtered list has at least one element,
                //so every element of that list is added again
                clear(); //-> again remove all currently filled elements
                // For an empty query this is allItems itself; for a search it is the new match
                // list. Each element is then added back, so the adapter's count matches items.
                items = (ArrayList<DataItem>) results.values;

                notifyDataSetChanged();
                for (DataItem item : items) {
                    add(item);
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
