/*
 * Callback that is fired on detachment.
 */
package unnamed;

public interface DetachListener {
    void onDetached();
}
