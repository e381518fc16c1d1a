/*
 * Sends "+ok" with no carriage return and treats any non-null reply, even an empty one, as success
 * without reading it.
 */
package wifi.discovery;

import sdk.protocol.BaseCommand;
import sdk.protocol.Response;

/**
 * 发送 +ok 确认指令，收到任意应答即视为成功
 */
public class OkAckCommand extends BaseCommand {
    @Override
    public byte[] buildCommand() {
        return "+ok".getBytes();
    }

    @Override
    public Response decode(long deviceId,byte[] data) {
        // A null reply returns an OkAckResponse with ok=false rather than null.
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
