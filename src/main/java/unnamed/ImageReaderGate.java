/*
 * Passes the newest frame from an image source straight to a sink, on the calling thread.
 */
package unnamed;

public final class ImageReaderGate {
    public final Object lock = new Object();
    public final ValueSink sink;
    public int imageCount;

    public ImageReaderGate(ValueSink sink) {
        this.sink = sink;
    }

    public void processImage(ImageSource source) {
        sink.accept(source.acquireLatestImage());
    }
}
