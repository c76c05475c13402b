/*
 * Renders favorite items as rows with a name, identifier, amount, database text and a drawable
 * chosen by identifier and theme, and keeps the new marker hidden on every row. Rows are inflated
 * once for the theme and then reused through a holder stored in the view's tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import talravex.jan.cisla.znaky.symboly.R;
import holders.DescViewHolder;
import models.FavoriteItem;

public class SimpleListAdapter extends ArrayAdapter<FavoriteItem> {
    private final Context context;
    private final boolean darkTheme;

    /**
     * List read by getView; this adapter has no filter, so it never replaces the list.
     */
    private final ArrayList<FavoriteItem> items;

    /**
     * Label text from the string resources, read once in the constructor and placed in front of
     * the amount.
     */
    private final String pocet;

    public SimpleListAdapter(Context context, int textViewResourceId, ArrayList<FavoriteItem> items, boolean darkTheme) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.darkTheme = darkTheme;
        this.items = items;
        this.pocet = context.getResources().getString(R.string.pocet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DescViewHolder holder = null;

        // A layout is inflated only when no recycled row is supplied, and its child views are
        // looked up once and cached in the holder tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(darkTheme) {
                convertView = vi.inflate(R.layout.dark_simple_item, null);
            } else {
                convertView = vi.inflate(R.layout.simple_item, null);
            }
            holder = new DescViewHolder();
            holder.layoutNew = convertView.findViewById(R.id.layoutNew);
            holder.name = convertView.findViewById(R.id.name);
            holder.amount = convertView.findViewById(R.id.amount);
            holder.amount2 = convertView.findViewById(R.id.amount2);
            holder.database = convertView.findViewById(R.id.database);
            holder.image = convertView.findViewById(R.id.image);
            holder.id = convertView.findViewById(R.id.id);
            holder.imageTxt = convertView.findViewById(R.id.imageTxt);

            convertView.setTag(holder);
        } else {
            holder = (DescViewHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position).name + "");
        holder.id.setText(items.get(position).identifier + "");
        // amount shows the label, a space and the value, so label "X" with amount "3" gives "X 3";
        // amount2 shows the bare value.
        holder.amount.setText(pocet + " " + items.get(position).amount);
        holder.amount2.setText(items.get(position).amount);
        holder.database.setText(items.get(position).database);
        holder.imageTxt.setText(items.get(position).identifier);
        String path = "";
        int resID = 0;
        // the dark theme uses the white variant of the drawable
        if(darkTheme) {
            path = "white_" + items.get(position).identifier;
            // getIdentifier finds a drawable by its resource name, so identifier "abc" in the dark
            // theme needs a drawable named white_abc. It returns 0 when no drawable has that name.
            resID = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
        } else {
            path = items.get(position).identifier;
            resID = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
        }
        holder.image.setImageResource(resID);
        // Set on every bind, so each row, recycled or not, hides the marker; INVISIBLE keeps the
        // marker's space in the row.
        holder.layoutNew.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
