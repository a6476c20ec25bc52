/*
 * Drives MainActivity's method channels under Robolectric: call looks up a handler by its
 * sa.smartform.raseen/ name, invokes it with a ChannelCall and a Reply, then idles the main looper
 * so posted work finishes before the Reply is read. The gate channel wraps and unwraps keys behind
 * a biometric prompt, destroys the wrap key and schedules wipes. The activity channel answers
 * device, permission, biometric and settings questions. Prompts are settled through
 * ShadowBiometricPrompt by confirm.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.util.List;
import java.util.Map;

import keystore.AndroidKeyStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import sa.smartform.raseen.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * Built fresh for every test through the full lifecycle by setup(), so its channel map is
     * filled.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStore.install();
        // The provider keeps its keys in a static map that outlives each test, so the wrap key is
        // deleted to start every test without one.
        SharedHolder.keyStore().deleteEntry(SharedHolder.WRAP_ALIAS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.channels.get("sa.smartform.raseen/" + channel).onMethodCall(new ChannelCall(method, arguments), reply);
        // Idling the main looper lets handlers that answer asynchronously post their result before
        // the Reply is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private Reply gate(String method, Object arguments) {
        return call("gate", method, arguments);
    }

    private Object answer(String method) {
        Reply reply = call("activity", method, null);
        // Maps notImplemented to a marker string so tests can compare it like any other answer.
        return reply.notImplemented ? "notImplemented" : reply.value;
    }

    /**
     * Sends raw key bytes through the gate and returns the wrapped blob.
     */
    private byte[] wrap(String key) {
        return (byte[]) gate("wrap", Map.of("key", key.getBytes())).value;
    }

    /**
     * Settles the current biometric prompt as confirmed or cancelled, then idles the looper so the
     * waiting Reply receives the outcome.
     */
    private static void confirm(boolean confirmed) {
        if (confirmed) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.cancelCurrentSession();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void protectUnknownMethodAndBadArgument() {
        // protect answers without an error code, an unknown method is notImplemented, and a String
        // where bytes are expected fails as unavailable with the ClassCastException text in the
        // message.
        assertNull(gate("protect", null).code);
        assertTrue(gate("lock", null).notImplemented);
        Reply bad = gate("wrap", Map.of("key", "text"));
        assertEquals("unavailable", bad.code);
        assertTrue(((String) bad.value).contains("ClassCastException"));
    }

    @Test
    public void confirmedUnwrapGivesTheKeysInOrder() {
        byte[] first = wrap("abc");
        byte[] second = wrap("d");
        // The blob is 12 + 3 + 16 = 31 bytes for the 3-byte key abc, a fixed 28 bytes more than
        // the key.
        assertEquals(12 + 3 + 16, first.length);
        // Blobs are passed in reverse wrapping order and the keys come back in the order given;
        // the reason becomes the prompt description and the title is Raseen.
        Reply unwrap = gate("unwrap", Map.of("blobs", List.of(second, first), "reason", "Open"));
        assertEquals("Open", ShadowBiometricPrompt.getCurrentPrompt().getDescription());
        assertEquals("Raseen", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        confirm(true);
        List keys = (List) unwrap.value;
        assertArrayEquals("d".getBytes(), (byte[]) keys.get(0));
        assertArrayEquals("abc".getBytes(), (byte[]) keys.get(1));
    }

    @Test
    public void refusedMissingOrDestroyedAnswerErrors() throws Exception {
        List<byte[]> blobs = List.of(wrap("e"));
        Reply refused = gate("unwrap", Map.of("blobs", blobs));
        // A cancelled prompt answers cancelled, and arguments without blobs answer unavailable.
        confirm(false);
        assertEquals("cancelled", refused.code);
        assertEquals("unavailable", gate("unwrap", Map.of()).code);
        // destroy removes the wrap key, and a second destroy still answers without an error code.
        gate("destroy", null);
        assertFalse(SharedHolder.keyStore().containsAlias(SharedHolder.WRAP_ALIAS));
        assertNull(gate("destroy", null).code);
        // Once the key is gone, even a confirmed unwrap of an older blob answers unavailable.
        Reply destroyed = gate("unwrap", Map.of("blobs", blobs));
        confirm(true);
        assertEquals("unavailable", destroyed.code);
    }

    @Test
    public void scheduleWipeSetsTheAlarmAndWipesOnReceipt() throws Exception {
        // directory returns the gate folder, raseen-gate under the no-backup files directory.
        File dir = new File((String) gate("directory", null).value);
        assertEquals(new File(activity.getNoBackupFilesDir(), "raseen-gate"), dir);
        assertTrue(new File(dir, "vault").createNewFile());
        wrap("f");
        long now = System.currentTimeMillis();
        // Of the two due times the earlier one, a millisecond in the past, is the alarm set first.
        gate("scheduleWipe", Map.of("due", List.of(now + 60_000, now - 1)));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(now - 1, alarm.triggerAtTime);
        // Firing that alarm empties the directory and removes the wrap key, after which the due
        // time 60 seconds ahead is the next alarm.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dir.list().length);
        assertFalse(SharedHolder.keyStore().containsAlias(SharedHolder.WRAP_ALIAS));
        assertEquals(now + 60_000, alarms.peekNextScheduledAlarm().triggerAtTime);
        // Scheduling with no due list cancels the pending alarm.
        gate("scheduleWipe", Map.of());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void openSettingsReportsWhetherTheScreenOpened() {
        // openSettings answers true once the application details screen starts; after
        // checkActivities(true) makes unresolvable intents fail, it answers false.
        assertEquals(true, answer("openSettings"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, answer("openSettings"));
    }

    @Test
    public void deviceFactsAndUnknownMethod() {
        // deviceFacts returns sdk, maker and model from Build; an unknown method such as vibrate
        // is notImplemented.
        assertEquals(Map.of("sdk", Build.VERSION.SDK_INT, "maker", Build.MANUFACTURER, "model", Build.MODEL),
                answer("deviceFacts"));
        assertEquals("notImplemented", answer("vibrate"));
    }

    @Test
    public void setSensitiveSetsTheSecureFlagOnlyForTrue() {
        // Only a Boolean true sets the secure flag 8192; the String true clears it again.
        call("activity", "setSensitive", true);
        assertEquals(8192, activity.getWindow().getAttributes().flags & 8192);
        call("activity", "setSensitive", "true");
        assertEquals(0, activity.getWindow().getAttributes().flags & 8192);
    }

    @Test
    public void biometryFollowsStatusAndFeatures() {
        ShadowBiometricManager biometrics = Shadow.extract(activity.getSystemService(BiometricManager.class));
        // Enrolment follows canAuthenticate; the type is none with no feature, face with the face
        // feature, fingerprint once fingerprint is present too, and none again when authentication
        // is unavailable.
        biometrics.setCanAuthenticate(true);
        assertEquals("enrolled", answer("biometricsEnrolled"));
        assertEquals("none", answer("biometryType"));
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.biometrics.face", true);
        assertEquals("face", answer("biometryType"));
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.fingerprint", true);
        assertEquals("fingerprint", answer("biometryType"));
        biometrics.setCanAuthenticate(false);
        assertEquals("none", answer("biometryType"));
        assertEquals("none", answer("biometricsEnrolled"));
    }

    @Test
    public void deviceSecurityAndCameraPermission() {
        // The Robolectric device starts insecure and without camera permission, and each answer
        // changes once the shadow does.
        assertEquals(false, answer("isDeviceSecure"));
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        assertEquals(true, answer("isDeviceSecure"));
        assertEquals("denied", answer("cameraPermission"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("allowed", answer("cameraPermission"));
    }

    @Test
    public void presenceAsksOnlyOnASecureDevice() {
        // On an insecure device presence answers false and shows no prompt.
        assertEquals(false, call("activity", "presence", "Sign").value);
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // On a secure device presence prompts, with an empty description when the argument is not
        // a String, and answers whether the prompt was confirmed.
        Reply confirmed = call("activity", "presence", 7);
        assertEquals("", ShadowBiometricPrompt.getCurrentPrompt().getDescription());
        confirm(true);
        assertEquals(true, confirmed.value);
        Reply refused = call("activity", "presence", "Sign");
        confirm(false);
        assertEquals(false, refused.value);
    }
}
