/*
 * Asks whether weak-class biometrics can be used and returns BiometricManager's status code.
 */
package unnamed;

import android.hardware.biometrics.BiometricManager;

public final class BiometricCompat {
    public static int canAuthenticate(BiometricManager manager) {
        return manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }
}
