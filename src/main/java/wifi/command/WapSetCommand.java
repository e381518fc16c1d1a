/*
 * Sets the access point's basic parameters, where only the SSID varies and "11BGN" and "CH1" are
 * fixed text. The constructor marks the command valid only for a non-empty SSID, and decode()
 * reports through SetResultResponse whether the reply contained "+ok".
 */
package wifi.command;

import android.text.TextUtils;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * AP 基本参数配置
 */
public class WapSetCommand extends BaseCommand {
    public String ssid;
    /**
     * False for a null or empty SSID; ssid then stays null and buildCommand() returns null.
     */
    public boolean valid=false;
    public WapSetCommand(String ssid) {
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
        // The SSID is the second comma-separated item, e.g. "MyAP" gives
        // "AT+WAP=11BGN,MyAP,CH1\r", the same position WapQueryCommand reads it back from.
        String string;
        if (!ssid.equals("")) {
            string = "AT+WAP=11BGN,";
            string += ssid;
            string += ",";
            string += "CH1";
            string += "\r";
        } else {
            string = "";
        }
        return string;
    }

    @Override
    public byte[] buildCommand() {
        if(!valid)return null;
        return buildCommand(ssid).getBytes();
    }

    /**
     * example：+ok
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        // Null data gives null; otherwise ok is true only when the reply contains "+ok".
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
