/*
 * Sets the key used by "AT+WSKEY": an empty password sends "OPEN,NONE", any other is sent after
 * "WPA2PSK,AES,", and decode() reports through SetResultResponse whether the reply contained
 * "+ok".
 */
package wifi.command;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 无线接入 KEY 设置指令
 */
public class WskeySetCommand extends BaseCommand {
    public String password;

    public WskeySetCommand(String password) {
        this.password = password;
    }

    public String buildCommand (String password) {
        // E.g. "12345678" gives "AT+WSKEY=WPA2PSK,AES,12345678\r", the same layout
        // WskeyQueryCommand parses back, where the key is the third item.
        String string = new String();
        if (password.equals("")){
            string = "AT+WSKEY=OPEN,NONE\r";
        } else {
            string = "AT+WSKEY=WPA2PSK,AES,";
            string += password;
            string += "\r";
        }
        return string;
    }

    @Override
    public byte[] buildCommand() {
        return buildCommand(password).getBytes();
    }

    @Override
    public Response decode(long deviceId,byte[] data) {
        // Null data gives null; otherwise ok is true only if "+ok" appears.
        if (data!=null) {
            try {
                String temp =new String(data);
                SetResultResponse wiFiConfigResp = new SetResultResponse();
                if (temp.contains("+ok")) {
                    wiFiConfigResp.setOk(true);
                } else {
                    wiFiConfigResp.setOk(false);
                }
                return wiFiConfigResp;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else {
            return null;
        }

    }
}
