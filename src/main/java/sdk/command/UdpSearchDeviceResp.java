/*
 * Holds the fields of one device's search reply, filled through the setters by
 * SearchCommand.decode and read back through the getters. Text fields keep the reply's strings as
 * received, except mac, which decode reformats. dhcp and printerPort are converted values, and a
 * text field whose key was missing stays null.
 */
package sdk.command;

import sdk.protocol.Response;

public class UdpSearchDeviceResp extends Response {

    public String id;//ID

    public String version;//版本号

    public String deviceName;

    public String mfc;//厂商

    public String sn;//通用序列号

    /**
     * Dash-separated form such as "00-11-22-33-44-55", built by decode from the reply's hex
     * digits.
     */
    public String mac;//MAC 地址

    /**
     * True only when the reply's DHCP value was exactly "Enable".
     */
    public boolean dhcp;

    /**
     * Kept as the raw reply text; no unit or number conversion is applied.
     */
    public String dhcpTimeout;

    public String ip;//IP 地址

    public String netmask;//子网掩码

    public String gateway;//网关地址

    /**
     * Parsed from the PRNPORT value. It stays 0 on an object built without setPrinterPort.
     */
    public int printerPort;//打印端口

    public String getDeviceName() {
        return deviceName;
    }

    public String getDhcpTimeout() {
        return dhcpTimeout;
    }

    public String getGateway() {
        return gateway;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getMfc() {
        return mfc;
    }

    public String getNetmask() {
        return netmask;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public String getSn() {
        return sn;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    @Override
    public String toString() {
        return "UDPSearchDeviceResp{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", mfc='" + mfc + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", dhcp=" + dhcp +
                ", DhcpTimeout='" + dhcpTimeout + '\'' +
                ", ip='" + ip + '\'' +
                ", netmask='" + netmask + '\'' +
                ", gateway='" + gateway + '\'' +
                ", printerPort=" + printerPort +
                '}';
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDhcpTimeout(String dhcpTimeout) {
        this.dhcpTimeout = dhcpTimeout;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMfc(String mfc) {
        this.mfc = mfc;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public void setPrinterPort(int printerPort) {
        this.printerPort = printerPort;
    }
}
