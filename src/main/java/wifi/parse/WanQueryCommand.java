/*
 * Queries the WAN settings with "AT+WANN\r", and decode() maps the four comma-separated items
 * after "=" to dhcp, IP, netmask and gateway in a WanResponse.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * WAN 口 IP 参数查询(AT+WANN)
 */
public class WanQueryCommand extends BaseCommand {
    public String tag = "i";

    @Override
    public byte[] buildCommand() {
        return "AT+WANN\r".getBytes();
    }

    /**
     * example:AT+WANN=DHCP,0.0.0.0,0.0.0.0,0.0.0.0
     * example:AT+WANN=static,192.168.1.100,255.255.255.0,192.168.1.1
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data!=null) {
            try {
                String temp = new String(data);
                // The CRLF must go before splitting, or it would end up in the gateway.
                if (temp.endsWith("\r\n")){
                    temp = temp.split("\r\n")[0];
                }
                WanResponse response = new WanResponse();
                // The first item decides the mode: only the exact text "DHCP" sets dhcp true, so
                // "static" or any other word gives false.
                if (temp.split("=")[1].split(",")[0].equals("DHCP")){
                    response.setDhcp(true);
                }  else {
                    response.setDhcp(false);
                }
                response.setIp(temp.split("=")[1].split(",")[1]);
                response.setNetmask(temp.split("=")[1].split(",")[2]);
                response.setGateway(temp.split("=")[1].split(",")[3]);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(tag,"resolve error"+e.getMessage());
                return null;
            }
        }
        else {
            return null;
        }
    }
}
