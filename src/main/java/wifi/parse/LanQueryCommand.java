/*
 * Queries the LAN IP and netmask with "AT+LANN\r", and decode() splits the reply after "=" on
 * commas into a LanResponse.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * LAN 口 IP 参数查询指令
 */
public class LanQueryCommand extends BaseCommand {
    public String tag = "a";
    /**
     * 固化指令内容
     */
    @Override
    public byte[] buildCommand() {
        return "AT+LANN\r".getBytes();
    }

    /**
     * example:AT+LANN=192.168.1.85,255.255.254.0
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data!=null) {
            try {
                String temp = new String(data);
                // The CRLF must go before splitting, or it would end up in the netmask.
                if (temp.endsWith("\r\n")){
                    // Keeps only the text before the first CRLF; a reply not ending in CRLF is
                    // parsed as it came.
                    temp = temp.split("\r\n")[0];
                }
                LanResponse response = new LanResponse();
                // The part after "=" splits on the comma into the IP at index 0 and the netmask at
                // index 1. A reply lacking "=" or a comma throws, is logged and returns null, so
                // callers must handle null.
                response.setIp(temp.split("=")[1].split(",")[0]);
                response.setNetmask(temp.split("=")[1].split(",")[1]);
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
