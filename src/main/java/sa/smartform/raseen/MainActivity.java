/*
 * Hosts the app's screen. On creation it registers two method channels: one routes calls to a
 * SharedHolder that uses this activity as its context, and the other routes calls to the activity
 * itself. The channels map stays empty until onCreate has run.
 */
package sa.smartform.raseen;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import unnamed.ChannelCallbackAdapter;
import unnamed.MethodCallListener;
import unnamed.SharedHolder;

public class MainActivity extends Activity {
    public SharedHolder gate = new SharedHolder(this, null, null);
    // The Flutter engine delivers the Dart side's calls to these channels.
    public final Map<String, MethodCallListener> channels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channels.put("sa.smartform.raseen/gate", new ChannelCallbackAdapter(16, gate));
        channels.put("sa.smartform.raseen/activity", new ChannelCallbackAdapter(0, this));
    }

    public boolean isBiometricReady() {
        FingerprintManager fingerprints = getSystemService(FingerprintManager.class);
        // Answers true only when all three hold: a fingerprint service exists, a sensor is
        // detected and at least one fingerprint is enrolled.
        return fingerprints != null && fingerprints.isHardwareDetected() && fingerprints.hasEnrolledFingerprints();
    }
}
