/*
 * Yields the most recently available image frame.
 */
package unnamed;

public interface ImageSource {
    ImageFrame acquireLatestImage();
}
