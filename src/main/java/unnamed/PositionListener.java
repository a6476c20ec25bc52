/*
 * Receives either a location fix or a location error.
 */
package unnamed;

import android.location.Location;

public interface PositionListener {
    void onPosition(Location location);

    void onError(LocationError error);
}
