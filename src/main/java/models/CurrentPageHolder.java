package models;

import android.widget.TextView;

/**
 * Keeps a page slot's position and the title view last built there.
 */
public class CurrentPageHolder {
    private int position;
    public TextView textView;

    public CurrentPageHolder(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
