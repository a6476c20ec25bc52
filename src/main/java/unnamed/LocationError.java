/*
 * Kinds of location failure, each carrying a readable description.
 */
package unnamed;

public enum LocationError {
    locationServicesDisabled("The location services of the device are disabled."),
    errorWhileAcquiringPosition("An error occurred while acquiring the device's position.");

    private final String description;

    LocationError(String description) {
        this.description = description;
    }

    public String description() {
        return description;
    }
}
