/*
 * A checked capture error that carries a numeric code along with its message and cause.
 */
package unnamed;

public final class CaptureFailure extends Exception {
    public final int code;

    public CaptureFailure(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
