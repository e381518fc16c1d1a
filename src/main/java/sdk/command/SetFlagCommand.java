/*
 * Builds a MAC-addressed frame that ends in one ASCII digit encoding a boolean. Either constructor
 * sets valid, and buildCommand returns null while it is false.
 */
package sdk.command;

import app.printer.NetworkUtils;
import sdk.protocol.BaseCommand;

import java.nio.charset.Charset;

/**
 * Frame: "B[" + 6 MAC bytes + "]" + suffix + '1' or '0'
 */

public class SetFlagCommand extends BaseCommand {

    public static final byte[] SUFFIX = "YJKE02GPRINTERGPD".getBytes(Charset.forName("ascii"));

    public byte[] mac = new byte[6];
    public boolean enabled;

    public boolean valid;

    public SetFlagCommand(String mac, boolean enabled) {
        this.enabled = enabled;
        this.valid = NetworkUtils.parseMacAddress(mac, this.mac);
    }

    /**
     * Only the first six bytes of a longer array are used. On rejection, enabled is left false.
     */
    public SetFlagCommand(byte[] mac, boolean enabled) {
        if (mac == null || mac.length < 6) {
            valid = false;
        } else {
            this.enabled = enabled;
            System.arraycopy(mac, 0, this.mac, 0, 6);
            valid = true;
        }
    }

    @Override
    public byte[] buildCommand() {
        if (valid) {
            // The frame is one byte longer than the 9-byte header plus suffix, to hold the flag:
            // 10 + 17 = 27 bytes.
            byte[] commandData = new byte[10 + SUFFIX.length];
            commandData[0] = 0x42;
            commandData[1] = 0x5b;
            commandData[2] = this.mac[0];
            commandData[3] = this.mac[1];
            commandData[4] = this.mac[2];
            commandData[5] = this.mac[3];
            commandData[6] = this.mac[4];
            commandData[7] = this.mac[5];
            commandData[8] = 0x5d;
            System.arraycopy(SUFFIX, 0, commandData, 9, SUFFIX.length);
            // The flag lands at the last index, which is 26 for the 17-byte suffix.
            commandData[9 + SUFFIX.length] = enabled ? (byte) 0x31 : (byte) 0x30;
            return commandData;
        }
        return null;
    }
}
