/*
 * Wraps location settings states in a nested Settings object built from the states passed in.
 */
package unnamed;

public final class SettingsResponse {
    public final Settings settings;

    public SettingsResponse(SettingsStates states) {
        this.settings = new Settings(states);
    }

    public static final class Settings {
        public final SettingsStates states;

        public Settings(SettingsStates states) {
            this.states = states;
        }
    }
}
