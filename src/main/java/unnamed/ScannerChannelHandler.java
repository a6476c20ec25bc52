/*
 * A channel handler bound to one scanner session.
 */
package unnamed;

public final class ScannerChannelHandler {
    public final ScannerSession session;

    public ScannerChannelHandler(ScannerSession session) {
        this.session = session;
    }
}
