/*
 * Sets the wireless module's work mode: the constructor records whether a mode was supplied,
 * buildCommand() returns "AT+WMODE=" with it only when valid, and decode() turns a reply
 * containing "+ok" into a successful SetResultResponse.
 */
package wifi.command;

import android.text.TextUtils;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 设置当前无线模组工作模式
 */
public class ModeSetCommand extends BaseCommand {
    public String mode;
    /**
     * False when the constructor got null or an empty string; mode then stays null.
     */
    public boolean valid=false;
    public ModeSetCommand(String mode){
        if(TextUtils.isEmpty(mode)){
            valid=false;
            return;
        }
        valid=true;
        this.mode=mode;
    }

    /**
     * 获取指令内容
     */
    public String buildCommand (String mode) {
        // Appends the mode text unchanged, followed by a carriage return; an empty mode gives an
        // empty string.
        String string;
        if (!mode.equals("")) {
            string = "AT+WMODE=";
            string += mode;
            string += "\r";
        } else {
            string = "";
        }
        return string;
    }

    @Override
    public byte[] buildCommand() {
        // Returns null instead of bytes for an invalid command, which also keeps the null mode
        // from reaching the string overload.
        if(!valid)return null;
        return buildCommand(mode).getBytes();
    }

    /**
     * example：+ok
     */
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
