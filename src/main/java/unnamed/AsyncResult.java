/*
 * A CompletableFuture that notifies listeners on a chosen executor, after success and failure
 * alike.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class AsyncResult extends CompletableFuture<Object> {
    public void addListener(Runnable listener, Executor executor) {
        // Runs at once on the executor when already done.
        whenComplete((value, failure) -> executor.execute(listener));
    }
}
