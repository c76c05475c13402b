/*
 * Tests FontXmlParser under Robolectric by feeding it hand-written XML strings, with Res and
 * Values standing in for compiled resources so that attributes are read straight from the tag
 * text. The parse helper wraps each string in a pull parser and passes it, with a fresh Res, to
 * FontXmlParser.parse. The certificate tests skip XML entirely: they fill Res.arrays by id and
 * call readCertificates directly. Each test builds its own Res, so arrays put by one test never
 * reach another.
 */
package ui.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.provider.FontRequest;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class FontXmlParserTest {

    /**
     * Both prefixes are declared so that android: and app: attributes in the test XML resolve to
     * the two namespace URIs that obtainAttributes looks up.
     */
    private static final String NS = " xmlns:android=\"http://schemas.android.com/apk/res/android\""
            + " xmlns:app=\"http://schemas.android.com/apk/res-auto\"";

    /**
     * Stands in for aapt-compiled XML: reads each styleable attr from the tag by its name and
     * namespace ("@N" is a reference to id N), and arrays from a map (Integer entries are references).
     */
    private static final class Res extends Resources {
        /**
         * Keyed by resource id; a String entry is a literal and an Integer entry is a reference to
         * another id. Tests must fill it before the parser asks for that id.
         */
        final Map<Integer, Object[]> arrays = new HashMap<>();

        Res(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
            Object[] values = new Object[attrs.length];
            for (int i = 0; i < attrs.length; i++) {
                // The attr's package picks the namespace: ids from the "android" package are read
                // from the android namespace, all others from res-auto, and the entry name is used
                // as the attribute's local name.
                String ns = "android".equals(getResourcePackageName(attrs[i]))
                        ? "http://schemas.android.com/apk/res/android" : "http://schemas.android.com/apk/res-auto";
                String value = set.getAttributeValue(ns, getResourceEntryName(attrs[i]));
                // A value such as "@7" becomes Integer 7, so getType reports a reference and
                // getResourceId returns 7; any other value stays a String.
                values[i] = value != null && value.startsWith("@") ? (Object) Integer.valueOf(value.substring(1)) : value;
            }
            return new Values(this, values);
        }

        @Override
        public TypedArray obtainTypedArray(int id) {
            return new Values(this, arrays.get(id));
        }

        @Override
        public String[] getStringArray(int id) {
            // Copying into String[] requires every entry of that array to be a String.
            return Arrays.copyOf(arrays.get(id), arrays.get(id).length, String[].class);
        }
    }

    /**
     * A null slot means the attribute is absent, an Integer slot is a reference and a String slot
     * is a literal; each getter branches on this.
     */
    private static final class Values extends TypedArray {
        private final Object[] values;

        Values(Resources resources, Object[] values) {
            super(resources);
            this.values = values;
        }

        @Override public int length() { return values.length; }
        @Override public boolean hasValue(int i) { return values[i] != null; }
        @Override public String getString(int i) { return values[i] == null ? null : values[i].toString(); }
        /**
         * An absent slot yields the caller's default, and a present one is parsed from its text,
         * so "700" gives 700.
         */
        @Override public int getInt(int i, int def) { return values[i] == null ? def : Integer.parseInt((String) values[i]); }
        @Override public int getInteger(int i, int def) { return getInt(i, def); }
        @Override public int getResourceId(int i, int def) { return values[i] instanceof Integer ? (Integer) values[i] : def; }
        @Override public int getType(int i) { return values[i] instanceof Integer ? TypedValue.TYPE_REFERENCE : TypedValue.TYPE_STRING; }
        /**
         * There is no pooled storage behind these arrays, so recycling has nothing to release.
         */
        @Override public void recycle() {}
    }

    /**
     * The application's real assets, metrics and configuration are wrapped, so only the overridden
     * lookups behave differently.
     */
    private static Res res() {
        return new Res(RuntimeEnvironment.getApplication().getResources());
    }

    private static FontXmlParser.FontFamilyEntry parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return FontXmlParser.parse(parser, res());
    }

    @Test
    public void fontChildrenGiveFontFiles() throws Exception {
        // The expected count of 3 covers the two attributed top-level fonts and the bare trailing
        // <font/>; the font nested inside <other> is expected not to count.
        FontXmlParser.FontFile[] fonts = ((FontXmlParser.FontFamilyFiles) parse("<font-family" + NS + ">\n"
                + "<font app:font=\"@7\" app:fontWeight=\"700\" app:fontStyle=\"1\" app:ttcIndex=\"2\""
                + " app:fontVariationSettings=\"'wght' 700\" android:fontWeight=\"100\"/>\n"
                + "<other><font/></other>\n"
                + "<font android:font=\"res/font/b.ttf\" android:fontWeight=\"300\" android:fontStyle=\"0\""
                + " android:ttcIndex=\"1\" android:fontVariationSettings=\"'wdth' 80\"/>\n"
                + "<font/></font-family>")).getFonts();

        assertEquals(3, fonts.length);
        assertEquals(700, fonts[0].getWeight());
        assertTrue(fonts[0].isItalic());
        assertEquals(2, fonts[0].getTtcIndex());
        assertEquals("'wght' 700", fonts[0].getVariationSettings());
        // "@7" was turned into reference id 7 by obtainAttributes.
        assertEquals(7, fonts[0].getResourceId());
        assertEquals("res/font/b.ttf", fonts[1].getName());
        // This font is named by a path rather than a reference, so its expected resource id is 0.
        assertEquals(0, fonts[1].getResourceId());
        assertEquals(300, fonts[1].getWeight());
        assertFalse(fonts[1].isItalic());
        assertEquals(1, fonts[1].getTtcIndex());
        assertEquals("'wdth' 80", fonts[1].getVariationSettings());
        // A font with no attributes is expected to fall back to weight 400, ttc index 0 and no
        // variation settings.
        assertEquals(400, fonts[2].getWeight());
        assertEquals(0, fonts[2].getTtcIndex());
        assertNull(fonts[2].getVariationSettings());
    }

    @Test
    public void providerAttributesGiveFontRequestWithDefaults() throws Exception {
        FontXmlParser.ProviderFontFamily family = (FontXmlParser.ProviderFontFamily) parse("<font-family" + NS
                + " app:fontProviderAuthority=\"com.example.fonts\" app:fontProviderPackage=\"com.example\""
                + " app:fontProviderQuery=\"Lato\"><font app:fontWeight=\"700\"/></font-family>");
        FontRequest request = family.getFamily();

        assertEquals("com.example.fonts", request.getProviderAuthority());
        assertEquals("com.example", request.getProviderPackage());
        assertEquals("Lato", request.getQuery());
        // No certificates attribute is given, so the request is expected to carry an empty list, a
        // fetch strategy of 1 and a timeout of 500.
        assertTrue(request.getCertificates().isEmpty());
        assertEquals(1, family.getFetchStrategy());
        assertEquals(500, family.getTimeout());
    }

    @Test
    public void partialProviderWithoutFontsGivesNull() throws Exception {
        // Only an authority is set and there is no font child, so the expected result is null
        // rather than a partial family.
        assertNull(parse("<font-family" + NS + " app:fontProviderAuthority=\"a\"><other/></font-family>"));
    }

    @Test
    public void documentWithoutStartTagThrows() {
        // A comment contains no element, so the parser is expected to fail with this message.
        XmlPullParserException e = assertThrows(XmlPullParserException.class, () -> parse("<!-- empty -->"));
        assertTrue(e.getMessage().startsWith("No start tag found"));
    }

    @Test
    public void certificatesIdZeroGivesEmptyList() {
        assertTrue(FontXmlParser.readCertificates(res(), 0).isEmpty());
    }

    @Test
    public void oneStringArrayGivesOneList() {
        Res res = res();
        // An array of plain strings gives a single list; the asserts expect these two entries to
        // decode to {1, 2} and {3}.
        res.arrays.put(1, new Object[] {"AQI=", "Aw=="});
        List<List<byte[]>> certs = FontXmlParser.readCertificates(res, 1);

        assertEquals(1, certs.size());
        assertArrayEquals(new byte[] {1, 2}, certs.get(0).get(0));
        assertArrayEquals(new byte[] {3}, certs.get(0).get(1));
    }

    @Test
    public void arrayOfArraysGivesOneListEachSkippingUnresolved() {
        Res res = res();
        // Array 1 refers to arrays 2 and 3 with an unresolved 0 between them, so two lists are
        // expected; the second entry of list 1 comes from array 3 and is expected to be {4}.
        res.arrays.put(1, new Object[] {2, 0, 3});
        res.arrays.put(2, new Object[] {"AQI="});
        res.arrays.put(3, new Object[] {"Aw==", "BA=="});
        List<List<byte[]>> certs = FontXmlParser.readCertificates(res, 1);

        assertEquals(2, certs.size());
        assertArrayEquals(new byte[] {1, 2}, certs.get(0).get(0));
        assertArrayEquals(new byte[] {4}, certs.get(1).get(1));
    }
}
