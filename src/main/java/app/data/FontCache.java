/*
 * Loads Roboto typefaces from the app's assets on first request and reuses them afterwards. A
 * static table maps style keys to asset paths, and both public getters go through loadTypeface,
 * which creates each Typeface once per key and keeps it in a static map.
 */
package app.data;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    static Map<String, String> fontFiles;
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();
    static {
        //HashMap for storing 'Custom Fonts'
        fontFiles = new HashMap<String, String>();
        fontFiles.put("Regular", "fonts/Roboto-Regular.ttf");
        fontFiles.put("Light", "fonts/Roboto-Light.ttf");
        fontFiles.put("Bold", "fonts/Roboto-Bold.ttf");
        fontFiles.put("Thin", "fonts/Roboto-Thin.ttf");
        fontFiles.put("Italic", "fonts/Roboto-Italic.ttf");
    }

    public static Typeface getBold(Context context){
        return loadTypeface(context, "Bold");
    }

    public static Typeface getRegular(Context context){
        return loadTypeface(context, "Regular");
    }

    private static Typeface loadTypeface(Context context, String name){
        // Only the Bold and Regular keys reach this method, and both are present in the table.
        String fontPath = fontFiles.get(name);

        if(!typefaceCache.containsKey(name))
            typefaceCache.put(name, Typeface.createFromAsset(context.getAssets(), fontPath));

        return typefaceCache.get(name);
    }
}
