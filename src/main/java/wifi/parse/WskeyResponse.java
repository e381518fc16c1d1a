/*
 * Carries the "AT+WSKEY" result: open is true for an "OPEN" first item and password then stays
 * null; otherwise password holds the third item and open stays false.
 */
package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class WskeyResponse extends Response implements Serializable {
    public boolean open;
    public String password;

    public String getPassword() {
        return password;
    }

    public boolean isOpen() {
        return open;
    }

    public  WskeyResponse() {
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
