/*
 * Marker type for a captured image frame.
 */
package unnamed;

public interface ImageFrame {
}
