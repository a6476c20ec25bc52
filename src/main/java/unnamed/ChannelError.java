/*
 * An unchecked channel error whose message is the code, a colon and the message.
 */
package unnamed;

public final class ChannelError extends RuntimeException {
    public ChannelError(String code, String message, Object details) {
        super(code + ": " + message);
    }
}
