/*
 * Callback that receives one int index; the implementer decides what it refers to.
 */
package app.util;

public interface IndexCallback {
    void accept(int index);
}
