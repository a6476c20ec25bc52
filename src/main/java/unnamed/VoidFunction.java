/*
 * Applies a function to a value and returns the result.
 */
package unnamed;

public interface VoidFunction {
    Object invoke(Object value);
}
