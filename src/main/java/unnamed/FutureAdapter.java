/*
 * Builds a future and hands its completer to a resolver. If the resolver throws an unchecked
 * exception, the future fails with it. If the resolver neither completes the future nor keeps the
 * completer, the future stays pending.
 */
package unnamed;

public final class FutureAdapter {
    public static AsyncResult getFuture(CompleterResolver resolver) {
        AsyncResult future = new AsyncResult();
        try {
            resolver.attachCompleter(new FutureCompleter(future));
        } catch (RuntimeException e) {
            future.completeExceptionally(e);
        }
        return future;
    }
}
