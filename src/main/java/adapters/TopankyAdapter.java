/*
 * Fills list rows with four values of each DataItem, the euText, ukText and mondoText strings and
 * cmValue, in a dark or light layout. It has no search, so items is the same list handed to
 * ArrayAdapter and row positions index it directly.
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

public class TopankyAdapter extends ArrayAdapter<DataItem> {
    private final Context context;
    private final ArrayList<DataItem> items;
    private final boolean darkMode;

    public TopankyAdapter(Context context, int resource, ArrayList<DataItem> items, boolean darkMode) {
        super(context, resource, items);
        this.context = context;
        this.darkMode = darkMode;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;

        // Only a missing convertView triggers inflation and lookup of the four TextViews; recycled
        // rows get them back from the tag, and the cast relies on every recycled row having been
        // tagged here.
        if (convertView == null) {
            LayoutInflater vi =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate((darkMode ? R.layout.dark_item_topanky : R.layout.item_topanky), null);

            holder = new ItemViewHolder();
            holder.eu = convertView.findViewById(R.id.eu);
            holder.uk = convertView.findViewById(R.id.uk);
            holder.mondo = convertView.findViewById(R.id.mondo);
            holder.cm = convertView.findViewById(R.id.cm);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.eu.setText(items.get(position).euText);
        holder.uk.setText(items.get(position).ukText);
        holder.mondo.setText(items.get(position).mondoText);
        holder.cm.setText(items.get(position).cmValue);

        return convertView;
    }
}
