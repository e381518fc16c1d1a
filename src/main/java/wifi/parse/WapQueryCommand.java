/*
 * Queries the access point parameters with "AT+WAP\r", logs the reply's first line, and returns
 * only the SSID in a WapResponse.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * AP 基本参数查询(AT+WAP)
 */
public class WapQueryCommand extends BaseCommand {
    public String tag = "e";


    /**
     * 固化指令内容
     */
    @Override
    public byte[] buildCommand() {
        return "AT+WAP\r".getBytes();
    }

    /**
     * SSID 为 "=" 之后逗号分隔的第二项
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data != null) {
            try {
                String temp = new String(data);
                if (temp.endsWith("\r\n")) {
                    temp = temp.split("\r\n")[0];
                }
                Logger.log(tag,temp);
                WapResponse response = new WapResponse();
                // For "AT+WAP=11BGN,MyAP,CH1" the part after "=" splits into "11BGN", "MyAP" and
                // "CH1", and index 1 gives "MyAP". With fewer than two items the lookup throws and
                // null is returned.
                response.setSsid(temp.split("=")[1].split(",")[1]);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(tag,"resolve error"+e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }
}
