/*
 * Keeps the MAC as text and parses it only inside buildCommand. An unparsable MAC therefore shows
 * up as a null frame at build time, not at construction.
 */
package sdk.command;

import app.printer.NetworkUtils;
import sdk.protocol.BaseCommand;

/**
 * Frame: "B[" + 6 MAC bytes + "]EJKE02"
 */

public class MacAddressCommand extends BaseCommand {

    public static final String PREFIX = "B[MAC]EJKE02";
    public String mac;

    public MacAddressCommand(String mac) {
        this.mac = mac;
    }

    @Override
    public byte[] buildCommand() {
        byte[] macBytes = new byte[6];
        if (NetworkUtils.parseMacAddress(mac, macBytes)) {
            // Two header bytes, six MAC bytes, the closing byte and six trailer bytes make 15.
            byte[] commandData = new byte[15];
            commandData[0] = 0x42;
            commandData[1] = 0x5b;
            System.arraycopy(macBytes, 0, commandData, 2, macBytes.length);
            commandData[8] = 0x5d;
            commandData[9] = 0x45;
            commandData[10] = 0x4a;
            commandData[11] = 0x4b;
            commandData[12] = 0x45;
            commandData[13] = 0x30;
            commandData[14] = 0x32;
            return commandData;
        }
        return null;
    }

}
