/*
 * Completes one AsyncResult. Once set or setException has run, later calls leave the outcome
 * unchanged.
 */
package unnamed;

public final class FutureCompleter {
    public final AsyncResult future;

    public FutureCompleter(AsyncResult future) {
        this.future = future;
    }

    public void set(Object value) {
        future.complete(value);
    }

    public void setException(Throwable failure) {
        future.completeExceptionally(failure);
    }
}
