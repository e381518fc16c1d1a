/*
 * Builds a frame that names one device by MAC, followed by a fixed ASCII suffix and no payload.
 * Either constructor sets valid, and buildCommand returns null while it is false.
 */
package sdk.command;

import app.printer.NetworkUtils;
import sdk.protocol.BaseCommand;

import java.nio.charset.Charset;

public class DeviceIdCommand extends BaseCommand {
    public static final byte[] SUFFIX = "YJKE02GPRINTERGPR".getBytes(Charset.forName("ascii"));

    public byte[] mac = new byte[6];
    public boolean valid;

    public DeviceIdCommand(String mac) {
        this.valid = NetworkUtils.parseMacAddress(mac, this.mac);
    }

    /**
     * Needs at least six bytes. Only the first six are copied, so a longer array is accepted and
     * its tail ignored.
     */
    public DeviceIdCommand(byte[] mac) {
        if (mac == null || mac.length < 6) {
            valid = false;
        } else {
            System.arraycopy(mac, 0, this.mac, 0, 6);
            valid = true;
        }
    }

    @Override
    public byte[] buildCommand() {
        if (valid) {
            // The 9 header bytes plus the 17-byte suffix give a 26-byte frame.
            byte[] commandData = new byte[9 + SUFFIX.length];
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
            return commandData;
        }
        return null;
    }
}
