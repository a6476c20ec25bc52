/*
 * Answers a channel call with success, an error or not-implemented.
 */
package unnamed;

public interface ReplyResult extends ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
