/*
 * A scanner session that owns one bound camera.
 */
package unnamed;

public final class ScannerSession {
    public final BoundCamera camera;

    public ScannerSession(BoundCamera camera) {
        this.camera = camera;
    }
}
