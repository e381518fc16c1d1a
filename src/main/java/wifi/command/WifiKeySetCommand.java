/*
 * Sets the key used by "AT+WAKEY": an empty password sends "OPEN,NONE", any other password is sent
 * after "WPA2PSK,AES,", and decode() reports through SetResultResponse whether the reply contained
 * "+ok".
 */
package wifi.command;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 设置wifi密码
 */
public class WifiKeySetCommand extends BaseCommand {
    public String password;

    public WifiKeySetCommand(String password) {
        this.password = password;
    }

    public String buildCommand (String password) {
        // E.g. "" gives "AT+WAKEY=OPEN,NONE\r" and "12345678" gives
        // "AT+WAKEY=WPA2PSK,AES,12345678\r".
        String string = new String();
        if (password.equals("")){
            string = "AT+WAKEY=OPEN,NONE\r";
        } else {
            string = "AT+WAKEY=WPA2PSK,AES,";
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
        // Null data gives null; otherwise ok reflects whether "+ok" occurs in the reply.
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
