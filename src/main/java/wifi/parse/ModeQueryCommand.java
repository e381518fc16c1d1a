/*
 * Queries the module's work mode with "AT+WMODE\r", and decode() returns everything after "=" as
 * the mode in a ModeResponse.
 */
package wifi.parse;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 查询无线模组当前的工作模式
 */
public class ModeQueryCommand extends BaseCommand {
    public String tag = "o";

    @Override
    public byte[] buildCommand() {
        return "AT+WMODE\r".getBytes();
    }

    /**
     * Response example:AT+WMODE=AP/STA
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        if (data!=null) {
            try {
                String temp = new String(data);
                // Cuts the reply at the first CRLF so the line ending does not end up in the mode.
                if (temp.endsWith("\r\n")){
                    temp = temp.split("\r\n")[0];
                }
                ModeResponse response = new ModeResponse();
                // E.g. "AT+WMODE=AP/STA" gives "AP/STA"; a reply without "=" throws, is logged
                // under tag and returns null.
                response.setMode(temp.split("=")[1]);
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
