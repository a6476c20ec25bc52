/*
 * Supplies a surface for a preview request.
 */
package unnamed;

public interface SurfaceProviderCallback {
    void attachSurface(PreviewSurfaceRequest request);
}
