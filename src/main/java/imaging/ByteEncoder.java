package imaging;

import android.util.Base64;

public class ByteEncoder
{
    /**
     * Base64 text of data; flags are android.util.Base64 flags (8 = URL_SAFE).
     */
    public static String encode( byte[] data, int flags )
    {
        return Base64.encodeToString( data, flags );
    }
}
