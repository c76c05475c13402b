/*
 * Holds integer resource ids of attributes as named int constants.
 */
package app.res.attr;

// resource ids of attributes
public final class AttrIds
{
    public static final int fontStyle = 2130969092;
    public static final int alpha;
    public static final int lStar;
    public static final int shortcutMatchRequired = 2130969525;
    public static final int fontProviderAuthority = 2130969085;
    public static final int fontProviderPackage = 2130969089;
    public static final int fontProviderQuery = 2130969090;
    public static final int fontProviderCerts = 2130969086;
    public static final int fontProviderFetchStrategy = 2130969087;
    public static final int fontProviderFetchTimeout = 2130969088;
    public static final int fontProviderSystemFontFamily = 2130969091;
    public static final int font = 2130969083;
    public static final int fontWeight = 2130969094;
    public static final int ttcIndex = 2130969780;
    public static final int fontVariationSettings = 2130969093;
    public static final int queryPatterns = 2130969434;
    public static final int nestedScrollViewStyle;

    /**
     * These three are assigned here rather than where they are declared, so unlike the rest they
     * are not compile-time constants: other classes read them at run time instead of inlining
     * them, and they cannot be used as switch case labels.
     */
    static
    {
        alpha = 2130968621;
        lStar = 2130969171;
        nestedScrollViewStyle = 2130969375;
    }
}
