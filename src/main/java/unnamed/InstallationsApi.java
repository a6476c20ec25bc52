/*
 * Marker type for an installations service.
 */
package unnamed;

public interface InstallationsApi {
}
