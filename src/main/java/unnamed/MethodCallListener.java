/*
 * Handles one channel call and answers through the given result callback.
 */
package unnamed;

public interface MethodCallListener {
    void onMethodCall(ChannelCall call, ResultCallback result);
}
