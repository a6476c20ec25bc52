/*
 * A registered camera whose release completes asynchronously.
 */
package unnamed;

public interface CameraEntry {
    AsyncResult release();
}
