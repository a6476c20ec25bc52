/*
 * Provides one shared future that is already completed with null.
 */
package unnamed;

public final class CompletedFutures {
    public static final AsyncResult NULL_RESULT = new AsyncResult();

    static {
        NULL_RESULT.complete(null);
    }
}
