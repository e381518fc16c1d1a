/*
 * Sends the bare text "+ok" with no carriage return, and decode() reports success for any non-null
 * reply, even an empty one, without reading its content.
 */
package wifi.command;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;
import wifi.discovery.OkAckResponse;

/**
 * 发送 +ok 确认指令，收到任意应答即视为成功
 */
public class OkCommand extends BaseCommand {
    @Override
    public byte[] buildCommand() {
        return "+ok".getBytes();
    }

    @Override
    public Response decode(long deviceId,byte[] data) {
        // Unlike the set commands, null data still returns an OkAckResponse, with ok=false, rather
        // than null.
        try {
            OkAckResponse okAckResponse=new OkAckResponse();
            if(data!=null){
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
