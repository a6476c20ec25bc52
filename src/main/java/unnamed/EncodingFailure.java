/*
 * Unchecked error type for encoding failures.
 */
package unnamed;

public final class EncodingFailure extends RuntimeException {
}
