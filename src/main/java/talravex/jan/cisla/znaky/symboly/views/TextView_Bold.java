/*
 * Text view built from XML that applies the bold typeface from FontCache, except in the layout
 * editor, where the default font is kept.
 */
package talravex.jan.cisla.znaky.symboly.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.data.FontCache;

public class TextView_Bold extends AppCompatTextView {

    public TextView_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            setTypeface(FontCache.getBold(getContext()));
        }
    }
}
