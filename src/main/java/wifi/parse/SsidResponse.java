/*
 * Carries the SSID decoded from an "AT+WSSSID" reply; it stays null until setSsid() is called.
 */
package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class SsidResponse extends Response implements Serializable {
    public String ssid;

    public  SsidResponse() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
