/*
 * Fixed int ids for font-related attributes, declared as compile-time constants. javac copies each
 * value into the code that reads it, so changing a value here requires recompiling those callers.
 */
package res.ids;

public final class FontAttrs {
    public static final int alpha = 2130837547;
    public static final int font = 2130837649;
    public static final int fontProviderAuthority = 2130837651;
    public static final int fontProviderCerts = 2130837652;
    public static final int fontProviderFetchStrategy = 2130837653;
    public static final int fontProviderFetchTimeout = 2130837654;
    public static final int fontProviderPackage = 2130837655;
    public static final int fontProviderQuery = 2130837656;
    public static final int fontStyle = 2130837657;
    public static final int fontVariationSettings = 2130837658;
    public static final int fontWeight = 2130837659;
    public static final int ttcIndex = 2130837867;
}
