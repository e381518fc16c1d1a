/*
 * Configures the WAN side either for DHCP or with a static IP, netmask and gateway: the
 * constructors store the choice, buildCommand() picks one of two "AT+WANN=" forms from dhcp, and
 * decode() reports through SetResultResponse whether the reply contained "+ok".
 */
package wifi.command;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * WAN 口 IP 参数配置
 */
public class WanSetCommand extends BaseCommand {
    /**
     * Selects the command form; when true, ip, netmask and gateway are not used.
     */
    public boolean dhcp;
    public String ip;
    public String netmask;
    public String gateway;

    /**
     * Leaves ip, netmask and gateway null, so it suits the DHCP form.
     */
    public WanSetCommand(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public WanSetCommand(boolean dhcp, String ip, String netmask, String gateway) {
        this.dhcp = dhcp;
        this.ip = ip;
        this.netmask = netmask;
        this.gateway = gateway;
    }

    /**
     * 获取指令内容
     */
    public String buildCommand(boolean dhcp, String ip, String netmask, String gateway) {
        String string = new String();
        if (dhcp){
            string = "AT+WANN=DHCP";
            string += "\r";
        } else {
            string = "AT+WANN=static,";
            string += ip;
            string += ",";
            string += netmask;
            string += ",";
            string += gateway;
            string += "\r";
        }

        return string;
    }

    @Override
    public byte[] buildCommand() {
        return buildCommand(dhcp,ip,netmask,gateway).getBytes();
    }

    /**
     * example：+ok
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        // Null data gives null; any other reply is ok only if it contains "+ok".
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
