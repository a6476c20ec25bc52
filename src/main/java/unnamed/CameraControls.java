/*
 * Marker type for camera control objects.
 */
package unnamed;

public interface CameraControls {
}
