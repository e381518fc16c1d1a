/*
 * Reads the module's DNS server with "AT+WSDNS\r", and decode() returns the text after "=" in a
 * DnsResponse.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * DNS 服务器地址查询指令
 */
public class DnsQueryCommand extends BaseCommand {
    public String tag = "g";

    @Override
    public byte[] buildCommand() {
        return "AT+WSDNS\r".getBytes();
    }

    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data!=null) {
            try {
                String temp = new String(data);
                DnsResponse response = new DnsResponse();
                response.setDnsServer(temp.split("=")[1].trim());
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
