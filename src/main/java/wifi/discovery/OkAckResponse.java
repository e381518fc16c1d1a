/*
 * Result of the acknowledgement and version commands: isOk is true whenever their decode()
 * received non-null data.
 */
package wifi.discovery;

import java.io.Serializable;
import sdk.protocol.Response;

public class OkAckResponse extends Response implements Serializable {
    public boolean isOk;
    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }
}
