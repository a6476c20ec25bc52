/*
 * Carries the settings a JsonObjectWriter needs: encoders for classes written as JSON objects,
 * encoders for classes written as bare values, a fallback encoder for anything else, and whether
 * null fields are dropped.
 */
package unnamed;

import java.util.Map;

public final class JsonEncoderConfig {
    public final Map<Class, ObjectEncoding> objectEncoders;
    public final Map<Class, ObjectEncoding> valueEncoders;
    public final ObjectEncoding fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonEncoderConfig(Map<Class, ObjectEncoding> objectEncoders, Map<Class, ObjectEncoding> valueEncoders,
            ObjectEncoding fallbackEncoder, boolean ignoreNulls) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }
}
