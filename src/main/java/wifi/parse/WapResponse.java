/*
 * Carries only the SSID taken from an "AT+WAP" reply; the reply's other items are not kept.
 */
package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class WapResponse extends Response implements Serializable {
    public String ssid;


    public String getSsid() {
        return ssid;
    }



    public  WapResponse() {
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
