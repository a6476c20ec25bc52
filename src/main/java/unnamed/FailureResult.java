/*
 * Holds a Throwable as an immutable value, so a failure can be returned as a result.
 */
package unnamed;

public final class FailureResult {
    /**
     * Stored exactly as given, and null is not rejected.
     */
    public final Throwable failure;

    public FailureResult(Throwable failure) {
        this.failure = failure;
    }
}
