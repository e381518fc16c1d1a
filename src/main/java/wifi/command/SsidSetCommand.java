/*
 * Sets the module's SSID: the constructor marks the command valid only for a non-empty SSID,
 * buildCommand() then returns "AT+WSSSID=" with it, and decode() reports through SetResultResponse
 * whether the reply contained "+ok".
 */
package wifi.command;

import android.text.TextUtils;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 设置无线模组 SSID
 */
public class SsidSetCommand extends BaseCommand {
    public String ssid;
    /**
     * Stays false for a null or empty SSID, in which case ssid is left null.
     */
    public boolean valid=false;
    public SsidSetCommand(String ssid) {
        if(TextUtils.isEmpty(ssid)){
            valid=false;
            return;
        }else {
            valid=true;
            this.ssid = ssid;
        }
    }

    /**
     * 获取指令内容
     */
    public String buildCommand(String ssid) {
        // E.g. "MyNet" gives "AT+WSSSID=MyNet\r"; an empty SSID gives an empty string. The SSID is
        // inserted as is, with no quoting.
        String string;
        if (!ssid.equals("")) {
            string = "AT+WSSSID=";
            string += ssid;
            string += "\r";
        } else {
            string = "";
        }
        return string;
    }

    @Override
    public byte[] buildCommand() {
        // Returns null for an invalid command so the string overload never sees a null SSID.
        if(!valid)return null;
        return buildCommand(ssid).getBytes();
    }

    /**
     * example：+ok
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        // Null data gives null; otherwise ok is true only if "+ok" appears in the reply.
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
