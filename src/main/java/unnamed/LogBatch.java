/*
 * Holds a list of log requests that are sent together.
 */
package unnamed;

import java.util.List;

public final class LogBatch {
    public final List requests;

    public LogBatch(List requests) {
        this.requests = requests;
    }
}
