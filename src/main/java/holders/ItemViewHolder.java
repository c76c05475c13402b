package holders;

import android.widget.TextView;

/**
 * Row views of the text-only lists.
 */
public class ItemViewHolder {
    public TextView name, desc, description, number, category, textimage, eu, uk, mondo, cm;
    public TextView categoryView, nameView, descView;
}
