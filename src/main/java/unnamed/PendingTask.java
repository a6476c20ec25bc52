/*
 * The outcome of an asynchronous task: a success flag, a result and an exception.
 */
package unnamed;

public interface PendingTask {
    boolean isSuccessful();

    Object getResult();

    Exception getException();
}
