/*
 * Queries the key used by "AT+WAKEY", and decode() fills a WifiKeyResponse either as open or with
 * the password taken from the reply's third comma-separated item.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * AP 模式 KEY 查询指令
 */
public class WifiKeyQueryCommand extends BaseCommand {
    public String tag = "c";
    @Override
    public byte[] buildCommand() {
        return "AT+WAKEY\r".getBytes();
    }

    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data!=null) {
            try {
                String temp = new String(data);
                if (temp.endsWith("\r\n")) {
                    temp = temp.split("\r\n")[0];
                }
                 WifiKeyResponse response = new WifiKeyResponse();
                // For "OPEN,NONE" only open is set and password stays null; otherwise, e.g.
                // "AT+WAKEY=WPA2PSK,AES,12345678" gives password "12345678" with open left false.
                // Fewer than three items throws and returns null.
                if (temp.split("=")[1].split(",")[0].equals("OPEN")) {

                    response.setOpen(true);

                } else {
                    response.setPassword(temp.split("=")[1].split(",")[2]);

                }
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
