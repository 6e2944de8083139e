/*
 * Derives an id by hashing the android id with SHA-1 and writing its 20 bytes as 40 hex
 * characters.
 */
package ids;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ODIN-1: the SHA-1 of the device's android id, in lower-case hex.
 */
public final class OdinIdProvider {
    private OdinIdProvider() {
    }

    public static String getOdin(Context context) throws NoSuchAlgorithmException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null android id throws a NullPointerException here, at getBytes.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(androidId.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x pads each byte to two digits, e.g. 10 gives "0a", and a negative byte such as
            // -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
