/*
 * A bound camera that exposes its control object.
 */
package unnamed;

public interface BoundCamera {
    CameraControls controls();
}
