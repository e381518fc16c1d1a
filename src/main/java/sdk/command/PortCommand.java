/*
 * Builds a MAC-addressed frame that carries an integer as decimal ASCII digits after its suffix.
 * Either constructor sets valid, and buildCommand returns null while it is false.
 */
package sdk.command;

import app.printer.NetworkUtils;
import sdk.protocol.BaseCommand;

import java.nio.charset.Charset;

/**
 * Frame: "B[" + 6 MAC bytes + "]" + suffix + value as ASCII digits
 */

public class PortCommand extends BaseCommand {

    public static final byte[] SUFFIX = "YJKE02GPRINTERGPt".getBytes(Charset.forName("ascii"));
    public byte[] mac = new byte[6];
    public int value;
    public boolean valid;

    public PortCommand(String mac, int value) {
        this.value = value;
        valid = NetworkUtils.parseMacAddress(mac, this.mac);
    }

    /**
     * When the array is rejected, value is not stored and stays 0, though the null frame never
     * uses it.
     */
    public PortCommand(byte[] mac, int value) {
        if (mac == null || mac.length < 6) {
            valid = false;
        } else {
            System.arraycopy(mac, 0, this.mac, 0, 6);
            this.value = value;
            valid = true;
        }
    }

    @Override
    public byte[] buildCommand() {
        if (valid) {
            // Integer.toString gives the plain decimal form, so 9100 becomes four bytes and the
            // frame is 9 + 17 + 4 = 30 bytes. A negative value adds a leading '-'.
            byte[] port = Integer.toString(value).getBytes(Charset.forName("ascii"));
            byte[] commandData = new byte[9 + SUFFIX.length + port.length];
            int index = 0;
            commandData[index++] = 0x42;
            commandData[index++] = 0x5b;
            System.arraycopy(mac, 0, commandData, index, mac.length);
            index += mac.length;
            // After this step index is 9, where the suffix starts.
            commandData[index++] = 0x5d;
            System.arraycopy(SUFFIX, 0, commandData, index, SUFFIX.length);
            System.arraycopy(port, 0, commandData, index + SUFFIX.length, port.length);
            return commandData;
        }
        return null;
    }
}
