/*
 * Reads a server reply object and keeps only its wait hint in milliseconds. The hint defaults to 0
 * when the field is absent.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class LogResponseParser {
    public final long waitMillis;

    public LogResponseParser(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    public static LogResponseParser parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long waitMillis = 0;
        json.beginObject();
        while (json.hasNext()) {
            // nextLong reads the wait as a number or as a string.
            if (json.nextName().equals("nextRequestWaitMillis")) {
                waitMillis = json.nextLong();
            } else {
                // Unknown fields are skipped whole, nested or not, so
                // {"x":[1],"nextRequestWaitMillis":"1500"} yields 1500.
                json.skipValue();
            }
        }
        json.endObject();
        return new LogResponseParser(waitMillis);
    }
}
