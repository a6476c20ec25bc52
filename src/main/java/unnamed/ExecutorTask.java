/*
 * Downloads a URL on whichever thread runs the task and settles a future with the downloaded
 * bytes.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;

public final class ExecutorTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ExecutorTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Kind 20: the downloader's URL is fetched and its bytes complete the future.
        FutureCompleter completer = (FutureCompleter) second;
        // The URL is the first field of the SharedHolder passed as first. Try-with-resources
        // closes the stream on both paths. Any exception inside the try, including a bad cast of
        // first or an I/O failure, fails the future instead of escaping run.
        try (InputStream in = ((URL) ((SharedHolder) first).first).openStream()) {
            completer.set(in.readAllBytes());
        } catch (Exception e) {
            completer.setException(e);
        }
    }
}
