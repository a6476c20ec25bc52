/*
 * Seals secret keys with an AES-GCM key held in the Android keystore, and opens them only after
 * the user passes a biometric or device-credential prompt. wrapKey creates the keystore key on
 * first use and answers with the IV followed by the ciphertext. unwrapBlobs shows the prompt
 * first, then decrypts each blob with that same key. The first field must be a Context.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

public final class SharedHolder {
    /**
     * WipeScheduler deletes the entry under this alias; after that, blobs wrapped under it cannot
     * be opened.
     */
    static final String WRAP_ALIAS = "sa.smartform.raseen.gate.wrap";
    public final Object first;
    public final Object second;
    public final Object third;

    public SharedHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The keystore provider must be loaded before use; load(null) takes no stream and no
        // password.
        keyStore.load(null);
        return keyStore;
    }

    public void wrapKey(byte[] key, ReplyResult result) throws Exception {
        Key wrapping = keyStore().getKey(WRAP_ALIAS, null);
        // The wrapping key is made on first use.
        if (wrapping == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key allows only GCM without padding, which matches the Cipher transformation
            // below. The key itself sets no user-authentication requirement; the prompt comes only
            // from unwrapBlobs calling authenticate.
            generator.init(new KeyGenParameterSpec.Builder(WRAP_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            wrapping = generator.generateKey();
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the keystore chooses a fresh random IV on each call. That IV must be
        // read back with getIV and stored alongside the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, wrapping);
        byte[] iv = cipher.getIV();
        byte[] sealed = cipher.doFinal(key);
        // The layout is the IV followed by the ciphertext, with the 16-byte GCM tag at its end.
        // For a 32-byte key and the keystore's 12-byte IV, this gives 12 + 32 + 16 = 60 bytes.
        byte[] wrapped = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, wrapped, iv.length, sealed.length);
        // Keystore and cipher exceptions propagate to the caller and never reach result.
        result.success(wrapped);
    }

    public void unwrapBlobs(List blobs, String reason, ReplyResult result) {
        // Keys are added in blob order, so the answer lines up index by index with the input list.
        List<Object> keys = new ArrayList<>(blobs.size());
        authenticate(reason, new ResultRelay(result, 0) {
            @Override
            public void deliver(Object confirmed) {
                // Every prompt error, including the user cancelling, arrives as FALSE and ends the
                // call here with a cancelled error.
                if (!Boolean.TRUE.equals(confirmed)) {
                    result.error("cancelled", "The user did not confirm", null);
                    return;
                }
                try {
                    // If the wipe has deleted the key, getKey returns null and cipher init throws,
                    // so the call answers unavailable.
                    Key wrapping = keyStore().getKey(WRAP_ALIAS, null);
                    for (Object blob : blobs) {
                        byte[] wrapped = (byte[]) blob;
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        // The first 12 bytes are read as the IV and a 128-bit tag is expected,
                        // matching wrapKey's layout. A blob shorter than 12 bytes fails at this
                        // point.
                        cipher.init(Cipher.DECRYPT_MODE, wrapping, new GCMParameterSpec(128, wrapped, 0, 12));
                        // For a 60-byte blob this decrypts bytes 12 to 59 into the 32-byte key. A
                        // single altered byte fails the tag check.
                        keys.add(cipher.doFinal(wrapped, 12, wrapped.length - 12));
                    }
                    // Success is sent only after every blob opens; one failure answers with an
                    // error and returns no keys.
                    result.success(keys);
                } catch (Exception e) {
                    result.error("unavailable", e.toString(), null);
                }
            }
        });
    }

    public void authenticate(String reason, ResultRelay relay) {
        Context app = (Context) first;
        // Allowing the device credential lets a PIN, pattern or password confirm, and lets build()
        // succeed without a negative button. The prompt's title is the app's label.
        new BiometricPrompt.Builder(app)
                .setTitle(app.getApplicationInfo().loadLabel(app.getPackageManager()))
                .setDescription(reason)
                .setDeviceCredentialAllowed(true)
                .build()
                .authenticate(new CancellationSignal(), app.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authentication) {
                        relay.deliver(Boolean.TRUE);
                    }

                    @Override
                    public void onAuthenticationError(int code, CharSequence message) {
                        relay.deliver(Boolean.FALSE);
                    }
                });
    }
}
