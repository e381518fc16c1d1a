/*
 * Serves as the base of every command. Subclasses supply the request bytes through buildCommand
 * and may override decode to turn a reply into a Response; parseResponse splits a reply into
 * key/value pairs for them. timeoutMs, startTime and callback are per-command state kept for
 * whoever sends the command.
 */
package sdk.protocol;

import app.printer.HexUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class Command {

    public interface Callback<K extends Response> {
        void onResult(Command command, K response);
    }

    public int timeoutMs = 500;
    public long startTime;

    public Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public abstract byte[] buildCommand();

    /**
     * Returns null by default, so commands that do not override it produce no response object.
     */
    public Response decode(long faultTolerance, byte[] rawResponse){
        return null;
    }

    @Override
    public String toString() {
        return HexUtils.toHexString(buildCommand());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTimeoutMs(int timeoutMs){
        this.timeoutMs = timeoutMs;
    }

    /**
     *
     * @param in 数据集合
     * @return    字节数组
     */
    public byte[] toByteArray(Vector<Byte> in) {
        // Null or empty input yields an empty array rather than null.
        if ((in == null) || (in.size() < 1)) {
            return (new byte[0]);
        }
        byte[] buf = new byte[in.size()];
        for (int i = 0; i < in.size(); i++) {
            buf[i] = in.get(i).byteValue();
        }
        return buf;
    }
    //解析多个支持的指令的返回参数
    public Map<String, String> parseResponse(byte[] rawResponse) {
        if ((rawResponse == null) || (rawResponse.length < 1)) {
            return null;
        }
        Map<String, String> responseMap;
        responseMap = new HashMap();
        // Decodes with the platform default charset.
        String data = new String(rawResponse);
        String[] lines = data.split(";");
        for (int i = 0, len = lines.length; i < len; i++) {
            if (lines[i].isEmpty()) {
                continue;
            }
            String[] param = lines[i].split(":");
            if (param.length >= 2) {
                responseMap.put(param[0], param[1]);
            }
        }
        return responseMap;
    }

}
