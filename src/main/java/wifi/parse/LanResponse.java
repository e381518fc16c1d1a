/*
 * Carries the LAN IP and netmask strings decoded from an "AT+LANN" reply, in the order the reply
 * lists them.
 */
package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class LanResponse extends Response implements Serializable {
    public String ip;
    public String netmask;

    public String getIp() {
        return ip;
    }

    public String getNetmask() {
        return netmask;
    }
    public  LanResponse() {
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }
}
