/*
 * Queries the key used by "AT+WSKEY", and decode() returns a WskeyResponse marked open or holding
 * the password, matching the layout WskeySetCommand builds.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 无线接入 KEY 查询指令
 */
public class WskeyQueryCommand extends BaseCommand {
    public String tag = "k";

    /**
     * 固化指令内容
     */
    @Override
    public byte[] buildCommand() {
        return "AT+WSKEY\r".getBytes();
    }

    /**
     * example：AT+WSKEY=WPA2PSK,AES,12345678
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data!=null) {
            try {
                WskeyResponse response = new WskeyResponse();
                String temp = new String(data);
                // Cuts at the first CRLF so the line ending is not copied into the password.
                if (temp.endsWith("\r\n")){
                    temp = temp.split("\r\n")[0];
                }
                // Only an exact "OPEN" first item marks the key open and leaves password null; any
                // other first item takes the third item as the password, and fewer than three
                // items throws, is logged and yields null.
                if (temp.split("=")[1].split(",")[0].equals("OPEN")){
                    response.setOpen(true);
                }  else {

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
