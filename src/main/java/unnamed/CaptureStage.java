/*
 * Routes capture output to two sinks, images to one and request errors to the other. Each callback
 * forwards on the calling thread without buffering.
 */
package unnamed;

public final class CaptureStage {
    public final ValueSink images;
    public final ValueSink errors;
    public Object currentRequest;

    public CaptureStage(ValueSink images, ValueSink errors) {
        this.images = images;
        this.errors = errors;
    }

    public void onImage(ImageFrame image) {
        images.accept(image);
    }

    public void onCaptureError(RequestError error) {
        errors.accept(error);
    }
}
