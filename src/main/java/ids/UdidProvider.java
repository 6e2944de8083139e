package ids;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on the first call and kept in the app's preferences, so it stays the same
 * until the app's data is cleared.
 */
public final class UdidProvider {
    private static final String PREFERENCES = "ids.udid";
    private static final String KEY = "udid";

    private UdidProvider() {
    }

    /**
     * Synchronized, so two threads in one process never both make an id. apply() writes in the
     * background, but later reads see the value at once.
     */
    public static synchronized String getUdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String udid = preferences.getString(KEY, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, udid).apply();
        }
        return udid;
    }
}
