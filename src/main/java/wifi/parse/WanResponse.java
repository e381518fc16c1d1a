package wifi.parse;

import java.io.Serializable;
import sdk.protocol.Response;

public class WanResponse extends Response implements Serializable {
    public boolean dhcp;
    public String ip;
    public String netmask;
    public String gateway;
    public WanResponse() {
    }

    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}
