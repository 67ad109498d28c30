// Stand-in for the GPU pipeline library's number helper.
package cn.ezandroid.ezfilter.util;

public class NumberUtil {

    /** The int in the text, or 0 when there is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
