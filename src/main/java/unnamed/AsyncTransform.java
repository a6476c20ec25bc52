/*
 * Turns a value into an asynchronous result, so futures can be chained.
 */
package unnamed;

public interface AsyncTransform {
    AsyncResult apply(Object value);
}
