/*
 * Notified with the exception of a failed task.
 */
package unnamed;

public interface TaskFailureListener {
    void onFailure(Exception exception);
}
