/*
 * Holds a device's IP, MAC and module ID, filled either through the three-argument constructor or
 * the setters; toString() prints them under the label "WiFiDeviceResp".
 */
package wifi.discovery;

import java.io.Serializable;
import sdk.protocol.Response;

public class DeviceInfoResponse extends Response implements Serializable {
    public String ip;
    public String mac;
    public String moduleId;

    public DeviceInfoResponse(){}

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String toString() {
        return "WiFiDeviceResp{" +
                "mac='" + mac + '\'' +
                ", ip='" + ip  + '\'' +
                ", moduleID='" + moduleId + '\'' +
                '}';
    }


    /**
     * Takes mac before ip, unlike the field order, so argument order matters since both are
     * strings.
     */
    public  DeviceInfoResponse(String mac, String ip, String moduleId) {
        this.mac = mac;
        this.ip = ip;
        this.moduleId = moduleId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
