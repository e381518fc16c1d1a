/*
 * Carries the "AT+WAKEY" result: open is true when the first item is "OPEN", in which case
 * password is left null; otherwise password holds the third item.
 */
package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class WifiKeyResponse extends Response implements Serializable {
    public boolean open;
    public String password;
    public  WifiKeyResponse() {
    }

    public String getPassword() {
        return password;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
