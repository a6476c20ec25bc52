/*
 * Writes a value through an encoding context, such as a JsonObjectWriter.
 */
package unnamed;

import java.io.IOException;

public interface ObjectEncoding {
    void encode(Object value, Object context) throws IOException;
}
