/*
 * Renders a dialog's string choices in CheckedTextViews, marking the one at selectedPosition and
 * colouring the text for the light or dark theme.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import talravex.jan.cisla.znaky.symboly.R;

/**
 * Rows of a settings choice dialog: one string each, with the selected position checked.
 */
public class DialogListAdapter extends ArrayAdapter<String> {
    private final int resource;
    private final int selectedPosition;
    private final boolean darkMode;

    public DialogListAdapter(Context context, int resource, String[] items, int selectedPosition, boolean darkMode) {
        super(context, resource, items);
        this.resource = resource;
        this.selectedPosition = selectedPosition;
        this.darkMode = darkMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the caller's resource, which must contain a CheckedTextView with id
            // name.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        CheckedTextView name = convertView.findViewById(R.id.name);
        name.setText(getItem(position));
        // Colour and check state are set on every bind because a recycled view keeps the ones from
        // its last row.
        name.setTextColor(getContext().getResources().getColor(darkMode ? R.color.text_on_dark : R.color.text_on_light));
        // A selectedPosition outside the list, such as -1, leaves every row unchecked.
        name.setChecked(position == selectedPosition);
        return convertView;
    }
}
