/*
 * Turns a font-family XML resource into either a font provider request or a list of local font
 * files. parse moves the pull parser to the first start tag and hands it to readFontFamily, which
 * requires a font-family element. readFamily then reads the provider attributes: if authority,
 * package and query are all present it skips the children and builds a ProviderFontFamily with
 * certificates from readCertificates, otherwise it turns each font child into a FontFile through
 * readFont and wraps them in FontFamilyFiles. Each TypedArray is recycled once its values are
 * read, and skipToEndTag consumes elements whose content is not needed.
 */
package ui.font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.provider.FontRequest;
import androidx.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the font XML file.
 */
public class FontXmlParser
{
    /**
     * Parsed font family element
     */
    public interface FontFamilyEntry {}

    /**
     * Result for a family built from its font child elements, kept in document order.
     */
    public static final class FontFamilyFiles implements FontFamilyEntry
    {
        private final FontFile[] fonts;

        public FontFamilyFiles(FontFile[] fonts)
        {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {return fonts;}
    }


    /**
     * Result for a family served by a font provider: the request plus fetch strategy, timeout and
     * system family name, the last being null when its attribute is absent.
     */
    public static final class ProviderFontFamily implements FontFamilyEntry
    {
        private final FontRequest family;
        private final int fetchStrategy;
        private final String systemFontFamily;
        private final int timeout;

        public ProviderFontFamily(FontRequest family, int fetchStrategy, int timeout, String systemFontFamily)
        {
            this.family = family;
            this.fetchStrategy = fetchStrategy;
            this.timeout = timeout;
            this.systemFontFamily = systemFontFamily;
        }

        public int getFetchStrategy() {return this.fetchStrategy;}
        public FontRequest getFamily() {return this.family;}
        public String getSystemFontFamily() {return this.systemFontFamily;}
        public int getTimeout() {return this.timeout;}
    }


    /**
     * One font child: weight (400 when unset), italic flag, variation settings, collection index
     * and resource id (0 when no font resource is set).
     */
    public static final class FontFile
    {
        private final String name;
        private int weight;
        private boolean italic;
        private String variationSettings;
        private int ttcIndex;
        private int resourceId;

        public FontFile(String name, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId)
        {
            this.name = name;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getName() {return name;}
        public boolean isItalic() {return italic;}
        public int getWeight() {return weight;}
        public int getTtcIndex() {return ttcIndex;}
        public int getResourceId() {return resourceId;}
        public String getVariationSettings() {return variationSettings;}
    }


    /**
     * Skips any events before the root element; a document that reaches END_DOCUMENT with no start
     * tag is rejected with an exception.
     */
    public static FontFamilyEntry parse(final XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException
    {
        int type;
        // Stops at the first start tag or at document end, whichever comes first.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
        {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG)
            throw new XmlPullParserException("No start tag found");

        return readFontFamily(parser, resources);
    }

    /**
     * Returns the value type of one array entry; before API 21, TypedArray.getType is not
     * available, so the value is copied into a TypedValue and its type is read from that.
     */
    private static int getValueType(TypedArray typedArray, int index)
    {
        if (Build.VERSION.SDK_INT >= 21)
            return typedArray.getType(index);

        TypedValue tv = new TypedValue();
        typedArray.getValue(index, tv);
        return tv.type;
    }

    private static FontFamilyEntry readFontFamily(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException
    {
        // Throws XmlPullParserException unless the parser is on a start tag named font-family, in
        // any namespace.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family"))
            return readFamily(parser, resources);
        skipToEndTag(parser);
        return null;
    }

    private static FontFamilyEntry readFamily(XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException
    {
        // Defaults apply when attributes are missing: fetch strategy 1, timeout 500, and
        // certificates id 0, which readCertificates treats as no certificates.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        String systemFontFamily = array.getString(R.styleable.FontFamily_fontProviderSystemFontFamily);
        // Recycled before the children are walked, since only the values copied into locals are
        // used afterwards.
        array.recycle();

        // All three of authority, package and query are needed for a provider request; if any is
        // missing, for example when only an authority is set, the family is read as a list of
        // local fonts.
        if (authority != null && providerPackage != null && query != null)
        {
            // Consumes the family's children without reading them, stopping at the family's end
            // tag.
            while (parser.next() != XmlPullParser.END_TAG)
                skipToEndTag(parser);
            // Certificates are read only for provider families.
            List<List<byte[]>> certs = readCertificates(resources, certsId);
            return new ProviderFontFamily(new FontRequest(authority, providerPackage, query, certs), strategy, timeoutMs, systemFontFamily);
        } else
        {
            final List<FontFile> files = new ArrayList<>();
            while (parser.next() != XmlPullParser.END_TAG)
            {
                // Text and other non-start events inside the family are ignored.
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                // Only font children contribute; any other element is skipped along with its whole
                // subtree.
                if (parser.getName().equals("font"))
                    files.add(readFont(parser, resources));
                else
                    skipToEndTag(parser);
            }
            // A family with no font children yields null rather than an empty FontFamilyFiles.
            if (files.isEmpty()) return null;
            return new FontFamilyFiles(files.toArray(new FontFile[files.size()]));
        }
    }

    private static FontFile readFont(final XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException
    {
        // Each attribute prefers the app-namespace value and falls back to the android-namespace
        // one when the first is absent; for example, a font with only android:fontWeight set to
        // 700 gets weight 700, and one with neither gets 400.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
        int weightAttr = R.styleable.FontFamilyFont_fontWeight;
        if (!array.hasValue(weightAttr))
            weightAttr = R.styleable.FontFamilyFont_android_fontWeight;
        int weight = array.getInt(weightAttr, 400);
        int styleAttr = R.styleable.FontFamilyFont_fontStyle;
        if (!array.hasValue(styleAttr))
            styleAttr = R.styleable.FontFamilyFont_android_fontStyle;
        // Style defaults to 0; only a value of 1 becomes italic below.
        int slant = array.getInt(styleAttr, 0);
        int ttcIndexAttr = R.styleable.FontFamilyFont_ttcIndex;
        if (!array.hasValue(ttcIndexAttr))
            ttcIndexAttr = R.styleable.FontFamilyFont_android_ttcIndex;
        int fontVariationSettingsAttr = R.styleable.FontFamilyFont_fontVariationSettings;
        if (!array.hasValue(fontVariationSettingsAttr))
            fontVariationSettingsAttr = R.styleable.FontFamilyFont_android_fontVariationSettings;
        String variationSettings = array.getString(fontVariationSettingsAttr);
        // Collection index defaults to 0 when neither attribute is set.
        int ttcIndex = array.getInt(ttcIndexAttr, 0);
        int resourceAttr = R.styleable.FontFamilyFont_font;
        if (!array.hasValue(resourceAttr))
            resourceAttr = R.styleable.FontFamilyFont_android_font;
        // The resource id is 0 when no font attribute is set; the same attribute's string form
        // becomes the file name, which can then be null.
        int resourceId = array.getResourceId(resourceAttr, 0);
        String filename = array.getString(resourceAttr);
        array.recycle();
        // Consumes any children of the font element so the parser ends on its end tag, letting
        // readFamily's loop go on to the next sibling.
        while (parser.next() != XmlPullParser.END_TAG)
            skipToEndTag(parser);
        // a style value of 1 means italic
        return new FontFile(filename, weight, 1 == slant, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Must start on a START_TAG and consumes events until that element closes, counting nested
     * start tags: for <a><b/></a> starting at a, depth goes 1, then 2 at b, 1 at /b, and 0 at /a.
     */
    private static void skipToEndTag(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int depth = 1;
        while (depth > 0)
        {
            switch (parser.next())
            {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    /**
     * Decodes each Base64 string of one certificate set into raw bytes, keeping their order;
     * Base64.decode throws IllegalArgumentException on malformed input.
     */
    private static List<byte[]> decodeCertificates(String[] certs)
    {
        List<byte[]> decoded = new ArrayList<>();
        for (String cert : certs)
        {
            byte[] bytes = Base64.decode(cert, Base64.DEFAULT);
            decoded.add(bytes);
        }
        return decoded;
    }

    /**
     * Builds one byte-array list per certificate set. The array resource either lists references
     * to string arrays, one set each, or is itself a string array forming a single set; the type
     * of the first entry decides which. For example, an array of two references gives two sets,
     * while a plain string array gives one.
     */
    public static List<List<byte[]>> readCertificates(Resources resources, int certsId)
    {
        // An id of 0 means no certificates and yields an empty list without touching resources.
        if (certsId == 0)
            return Collections.emptyList();

        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try
        {
            // An empty array yields no sets.
            if (typedArray.length() == 0)
                return Collections.emptyList();

            List<List<byte[]>> result = new ArrayList<>();
            if (getValueType(typedArray, 0) == TypedValue.TYPE_REFERENCE)
            {
                for (int i = 0; i < typedArray.length(); i++)
                {
                    int resourceId = typedArray.getResourceId(i, 0);
                    // Entries without a resource reference are skipped, so the result can hold
                    // fewer sets than the array has entries.
                    if (resourceId == 0)
                        continue;

                    String[] certs = resources.getStringArray(resourceId);
                    result.add(decodeCertificates(certs));
                }
            } else
            {
                // Plain strings: the whole resource is read again as one string array.
                String[] certs = resources.getStringArray(certsId);
                result.add(decodeCertificates(certs));
            }
            return result;
        } finally
        {
            // Recycled on every path, including the early empty return and exceptions thrown while
            // decoding.
            typedArray.recycle();
        }
    }
}
