/*
 * Sends a fixed four-byte search probe and turns the reply into a UdpSearchDeviceResp. decode runs
 * the reply through the inherited parseResponse, copies named keys into the response and reformats
 * the MAC. Any exception on the way is printed and becomes a null result.
 */
package sdk.command;

import app.printer.Logger;
import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

import java.util.Map;

public class SearchCommand extends BaseCommand {

    @Override
    public byte[] buildCommand() {
        return new byte[]{0x42, 0x5b, 0x5d, 0x47};
    }

    @Override
    public Map<String, String> parseResponse(byte[] rawResponse) {
        return super.parseResponse(rawResponse);
    }

    @Override
    public Response decode(long faultTolerance, byte[] rawResponse) {
        try {
            Map<String,String> map = parseResponse(rawResponse);
            if (map != null ) {
                UdpSearchDeviceResp resp = new UdpSearchDeviceResp();
                resp.setId(map.get("ID"));
                resp.setDeviceName(map.get("DEVICENAME"));
                resp.setVersion(map.get("VER"));
                resp.setMfc(map.get("MFC"));
                resp.setSn(map.get("SN"));
                // A missing MAC key throws NullPointerException here, and the catch below turns it
                // into a null return.
                String mac = map.get("MAC").replace(" ","");
                // first 12 hex digits -> xx-xx-xx-xx-xx-xx
                StringBuilder stringBuilder = new StringBuilder();
                // Pairs the first 12 characters with dashes between them, so "00 11 22 33 44 55"
                // becomes "00-11-22-33-44-55". Fewer than 12 characters throws, and decode returns
                // null.
                for (int i =0;i<12;i+=2) {
                    stringBuilder.append(mac.charAt(i)+"");
                    stringBuilder.append(mac.charAt(i+1)+"");
                    if (i!=10)
                        stringBuilder.append("-");
                }
                resp.setMac(stringBuilder.toString());
                // Gives true only for the exact text "Enable" and false for any other value; a
                // missing key throws.
                resp.setDhcp(map.get("DHCP").equals("Enable")?true:false);
                resp.setDhcpTimeout(map.get("DTIMEOUT"));
                resp.setIp(map.get("IP"));
                resp.setNetmask(map.get("SUBNETWORK"));
                resp.setGateway(map.get("GATEWAY"));
                // Integer.valueOf throws NumberFormatException on non-numeric text, which also
                // ends in a null result.
                resp.setPrinterPort(Integer.valueOf(map.get("PRNPORT")));
                Logger.log("返回参数解析",resp.toString());
                return resp;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
