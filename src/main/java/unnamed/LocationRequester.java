/*
 * Requests GPS location updates for one fixed listener.
 */
package unnamed;

import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;

public final class LocationRequester {
    public final LocationManager manager;
    public final LocationRequest request;
    public final LocationListener listener;

    public LocationRequester(LocationManager manager, LocationRequest request, LocationListener listener) {
        this.manager = manager;
        this.request = request;
        this.listener = listener;
    }

    public void requestUpdates(LocationRequest request) {
        // Runnable::run delivers callbacks on the location manager's own thread with no hop. The
        // call throws SecurityException when location permission is missing.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request, Runnable::run, listener);
    }
}
