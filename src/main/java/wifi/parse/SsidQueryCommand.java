/*
 * Queries the SSID with "AT+WSSSID\r", logs the reply's first line, and returns the text after "="
 * in an SsidResponse.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 查询无线模组 SSID
 */
public class SsidQueryCommand extends BaseCommand {
    public String tag = "m";

    @Override
    public byte[] buildCommand() {
        return "AT+WSSSID\r".getBytes();
    }

    /**
     * SSID 为 "=" 之后的内容
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data!=null) {
            try {
                String temp = new String(data);
                // Keeps only the first line, so text after the first CRLF is dropped before
                // logging and parsing.
                if (temp.endsWith("\r\n")){
                    temp = temp.split("\r\n")[0];
                }
                Logger.log(tag,temp);
                SsidResponse response = new SsidResponse();
                // split("=") breaks at every "=", so index 1 is the text up to any second "=";
                // without "=" the lookup throws and null is returned.
                response.setSsid(temp.split("=")[1]);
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
