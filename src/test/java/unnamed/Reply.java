/*
 * Records a channel's answer: success keeps the value, error keeps the code with the message in
 * value, notImplemented sets a flag.
 */
package unnamed;

final class Reply implements ReplyResult {
    Object value;
    String code;
    boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.code = code;
        value = message;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }
}
