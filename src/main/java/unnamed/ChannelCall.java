/*
 * A method-channel call: the method name plus arguments that can be read by key when they form a
 * map.
 */
package unnamed;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Null arguments give null for every key; arguments that are not a map make the cast throw
     * ClassCastException.
     */
    public Object argument(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
