/*
 * Fills list rows with three text values of each DataItem (euText, ukText, mondoText) in a dark or
 * light row layout. There is no filter, so items stays the same list given to ArrayAdapter and row
 * positions index it directly.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.data.DataItem;
import holders.ItemViewHolder;
import talravex.jan.cisla.znaky.symboly.R;

public class SizeAdapter extends ArrayAdapter<DataItem> {
    private final Context context;
    private final ArrayList<DataItem> items;

    private final boolean darkMode;

    public SizeAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode) {
        super(context, resource, items);
        this.context = context;
        this.darkMode = darkMode;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // Inflates a row only when no recycled view is offered and caches the three TextViews in
        // its tag, so later reuse skips findViewById; the cast below relies on every recycled row
        // having been tagged here.
        if (convertView == null) {
            LayoutInflater vi =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate((darkMode ? R.layout.dark_item_size : R.layout.item_size), null);

            holder = new ItemViewHolder();
            holder.eu = convertView.findViewById(R.id.eu);
            holder.uk = convertView.findViewById(R.id.uk);
            holder.mondo = convertView.findViewById(R.id.mondo);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.eu.setText(items.get(position).euText);
        holder.uk.setText(items.get(position).ukText);
        holder.mondo.setText(items.get(position).mondoText);

        return convertView;
    }
}
