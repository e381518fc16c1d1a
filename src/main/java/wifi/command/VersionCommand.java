/*
 * Queries the module version with "AT+VER\r", but decode() does not read the version text: it
 * reports success for any non-null reply.
 */
package wifi.command;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;
import wifi.discovery.OkAckResponse;

/**
 * 无线模组版本查询指令，收到任意应答即视为成功
 */
public class VersionCommand extends BaseCommand {
    @Override
    public byte[] buildCommand() {
        return "AT+VER\r".getBytes();
    }

    @Override
    public Response decode(long deviceId,byte[] data) {
        // A null reply still yields an OkAckResponse with ok=false, not null.
        try {
            OkAckResponse okAckResponse = new OkAckResponse();
            if (data!=null){
                okAckResponse.setOk(true);
            }else {
                okAckResponse.setOk(false);
            }

            return okAckResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
