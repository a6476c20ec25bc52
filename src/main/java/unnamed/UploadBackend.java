/*
 * Upload settings: a read timeout and the callback used as encoder.
 */
package unnamed;

public final class UploadBackend {
    public final int readTimeout;
    public final DispatchCallback encoder;

    public UploadBackend(int readTimeout, DispatchCallback encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
