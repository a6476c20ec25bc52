package unnamed;

import java.util.concurrent.Callable;

/**
 * Holds the installations service and a token fetcher; retryToken calls the fetcher again.
 */
public final class MessagingClient {
    public final InstallationsApi installations;
    public final Callable<PendingTask> fetchToken;

    public MessagingClient(InstallationsApi installations, Callable<PendingTask> fetchToken) {
        this.installations = installations;
        this.fetchToken = fetchToken;
    }

    public PendingTask retryToken() {
        try {
            return fetchToken.call();
        } catch (Exception e) {
            // Any exception, checked or not, is rethrown wrapped in IllegalStateException, with
            // the original kept as the cause.
            throw new IllegalStateException(e);
        }
    }
}
