// Shared by the sign-in, push and device-id stand-ins in stubs/: the device they run on, and a hash
// to derive their ids and tokens from it. Not part of any vendor's SDK.
package standin;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class DeviceIds {
    private DeviceIds() {
    }

    /** ANDROID_ID, or "package:<name>" on a device without one (e.g. a bare test device). */
    public static String androidId(Context context) {
        String id = null;
        try {
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (RuntimeException e) {
            Log.w("DeviceIds", "ANDROID_ID not readable: " + e);
        }
        if (id == null || id.isEmpty()) {
            id = context == null ? "" : "package:" + context.getPackageName();
        }
        return id;
    }

    /** Lower-case hex SHA-256 of the text. */
    public static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.format("%064x", text.hashCode() & 0xffffffffL);
        }
    }
}
