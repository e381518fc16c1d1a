/*
 * Carries the mode text decoded from an "AT+WMODE" reply, as the module sent it.
 */
package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class ModeResponse extends Response implements Serializable {
    public String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
