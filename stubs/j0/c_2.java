// Stand-in for the GPU pipeline library's number helper.
package j0;

public class c_2 {

    /** The int in the text, or 0 when there is none. */
    public static int a(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
