/*
 * Sets the module's DNS server address: buildCommand() turns the stored address into an
 * "AT+WSDNS=" text line and returns its bytes, and decode() reads the reply into a
 * SetResultResponse whose ok flag says whether "+ok" appeared.
 */
package wifi.command;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * DNS 服务器地址设置指令
 */
public class DnsSetCommand extends BaseCommand {
    public String dnsServer;

    public DnsSetCommand(String dnsServer) {
        this.dnsServer = dnsServer;
    }

    /**
     * 获取指令内容
     */
    public String buildCommand (String dnsServer) {
        String string;
        if (!dnsServer.equals("")) {
            string = "AT+WSDNS=";
            string += dnsServer;
            string += "\r";
        } else {
            string = "";
        }
        return string;
    }

    /**
     * Encodes with the platform default charset, as String.getBytes() with no argument does.
     */
    @Override
    public byte[] buildCommand() {
        return buildCommand(dnsServer).getBytes();
    }

    /**
     * example：+ok
     */
    @Override
    public Response decode(long deviceId,byte[] data) {
        // A null reply returns null rather than a failed result; any reply text without "+ok",
        // including an empty array, yields ok=false.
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
