/*
 * Notified when an image source has a frame ready.
 */
package unnamed;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource imageReader);
}
