/*
 * Registers a handler that runs when a job completes.
 */
package unnamed;

public interface JobHandle {
    void onCompletion(FunctionAdapter handler);
}
