/*
 * Turns MAC and IPv4 address text into raw bytes and checks the active network. Both parsers fill
 * an array the caller supplies and return false on malformed input. The connectivity check returns
 * false when there is no connectivity manager or no active network.
 */
package app.printer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Parses "xx-xx-xx-xx-xx-xx" or "xx:xx:xx:xx:xx:xx" into out[0..5].
     */
    public static boolean parseMacAddress(String mac, byte[] out) {
        if (mac == null) {
            return false;
        }
        // The limit -1 keeps trailing empty parts, so "aa:bb:cc:dd:ee:ff:" splits into seven parts
        // and fails instead of passing as six.
        String[] parts = mac.split("[-:]", -1);
        if (parts.length != 6) {
            return false;
        }
        for (int i = 0; i < 6; i++) {
            if (!parts[i].matches("[0-9A-Fa-f]{1,2}")) {
                return false;
            }
            // out needs at least six slots, and bytes parsed before a later bad part stay written.
            out[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return true;
    }

    /**
     * Parses a dotted quad such as "192.168.1.10" into out[0..3].
     */
    public static boolean parseIpv4(String ip, byte[] out) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            // Each part needs one to three digits and a value of at most 255, so "256" and "1a"
            // fail and "010" is read as 10.
            if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255) {
                return false;
            }
            out[i] = (byte) Integer.parseInt(parts[i]);
        }
        return true;
    }

    /**
     * True when the active network is Wi-Fi or mobile data and connected; a null context gives false.
     */
    public static boolean isWifiOrMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }
}
