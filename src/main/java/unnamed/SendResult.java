/*
 * The outcome of a send: a status code, an optional redirect URL and the wait in milliseconds
 * before the next request.
 */
package unnamed;

import java.net.URL;

public final class SendResult {
    public final int code;
    public final URL redirect;
    public final long waitMillis;

    public SendResult(int code, URL redirect, long waitMillis) {
        this.code = code;
        this.redirect = redirect;
        this.waitMillis = waitMillis;
    }
}
