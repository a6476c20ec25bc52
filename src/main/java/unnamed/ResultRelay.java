/*
 * Forwards a value to a channel result according to kind. Subclasses override deliver to handle
 * the value themselves.
 */
package unnamed;

public class ResultRelay {
    public final ReplyResult result;
    public final int kind;

    public ResultRelay(ReplyResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public void deliver(Object value) {
        // Kind 1 answers the value as it is.
        if (kind == 1) {
            result.success(value);
        }
    }
}
