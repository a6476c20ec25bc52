/*
 * An installations client whose store only records the data file it was built with.
 */
package unnamed;

import java.io.File;

public final class InstallationsClient implements InstallationsApi {
    public final Store store;

    public InstallationsClient(File dataFile) {
        this.store = new Store(dataFile);
    }

    public record Store(File dataFile) {
    }
}
