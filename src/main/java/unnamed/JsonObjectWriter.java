/*
 * Streams values as JSON through Android's JsonWriter. add checks the built-in types first, then
 * looks up the exact runtime class in the two encoder maps, then falls back to the fallback
 * encoder. Encoders call back into add with this writer, so nested values recurse. Call finish
 * once at the end; it flushes but does not close the underlying writer.
 */
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class JsonObjectWriter {
    public final JsonWriter writer;
    public final Map<Class, ObjectEncoding> objectEncoders;
    public final Map<Class, ObjectEncoding> valueEncoders;
    public final ObjectEncoding fallbackEncoder;
    public final boolean ignoreNulls;

    public JsonObjectWriter(Writer writer, Map<Class, ObjectEncoding> objectEncoders,
            Map<Class, ObjectEncoding> valueEncoders, ObjectEncoding fallbackEncoder, boolean ignoreNulls) {
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    public JsonObjectWriter add(Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Collection || value instanceof Object[]) {
            writer.beginArray();
            for (Object item : value instanceof Collection ? (Collection) value : Arrays.asList((Object[]) value)) {
                add(item);
            }
            writer.endArray();
        } else if (value instanceof Map) {
            writer.beginObject();
            // Keys pass through String.valueOf, so the map {1: true} is written as {"1": true} and
            // a null key becomes "null".
            for (Object entry : ((Map) value).entrySet()) {
                add(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
            }
            writer.endObject();
        } else if (objectEncoders.containsKey(value.getClass())) {
            // The writer opens and closes the object itself, so an object encoder only writes
            // name-value pairs through add(name, value).
            writer.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            writer.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            fallbackEncoder.encode(value, this);
        }
        return this;
    }

    public JsonObjectWriter add(String name, Object value) throws IOException {
        // With ignoreNulls, {a: 1, b: null} is written as {"a": 1}, skipping both the name and the
        // value. Null items in arrays and a top-level null are still written as null.
        if (value == null && ignoreNulls) {
            return this;
        }
        writer.name(name);
        return add(value);
    }

    public void finish() throws IOException {
        writer.flush();
    }
}
