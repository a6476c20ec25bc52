/*
 * Notified with the result of a successful task.
 */
package unnamed;

public interface TaskSuccessListener {
    void onSuccess(Object result);
}
