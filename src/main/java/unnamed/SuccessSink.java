/*
 * Accepts a successful value.
 */
package unnamed;

public interface SuccessSink {
    void accept(Object value);
}
