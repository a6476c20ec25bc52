/*
 * Pairs a failed capture request's id with the failure that ended it.
 */
package unnamed;

public final class RequestError {
    public final int requestId;
    public final CaptureFailure failure;

    public RequestError(int requestId, CaptureFailure failure) {
        this.requestId = requestId;
        this.failure = failure;
    }
}
