/*
 * Sets the LAN IP and netmask: buildCommand() joins the two stored values into one "AT+LANN="
 * line, and decode() reports through SetResultResponse whether the reply contained "+ok".
 */
package wifi.command;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * LAN 口 IP 参数配置
 */
public class LanSetCommand extends BaseCommand {
    public String ip;
    public String netmask;

    public LanSetCommand(String ip, String netmask) {
        this.ip = ip;
        this.netmask = netmask;
    }

    /**
     * 获取指令内容
     */
    public String buildCommand (String ip,String netmask) {
        String string;
        if (!ip.equals("")) {
            string = "AT+LANN=" + ip;
            string += ",";
            string += netmask;
            string += "\r";
        } else {
            string = "";
        }
        return string;
    }

    @Override
    public byte[] buildCommand() {
        // Uses the fields set in the constructor; bytes come from the platform default charset.
        return buildCommand(ip,netmask).getBytes();
    }

    /**
     * example：+ok
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        // Null data returns null; any other reply is ok only if it contains "+ok" anywhere.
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
