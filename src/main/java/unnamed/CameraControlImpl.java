/*
 * Camera controls that only record the requested zoom ratio, which starts at 1.
 */
package unnamed;

public final class CameraControlImpl implements CameraControls {
    public float zoomRatio = 1f;

    public void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }
}
