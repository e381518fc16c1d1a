/*
 * Builds a MAC-addressed frame with its own suffix whose payload is the ASCII text of the second
 * constructor argument. That argument must parse as IPv4 for the command to be valid; otherwise
 * buildCommand returns null.
 */
package sdk.command;

import app.printer.NetworkUtils;
import sdk.protocol.BaseCommand;

import java.nio.charset.Charset;

/**
 * Valid only if the MAC parses and the value is an IPv4 address.
 */

public class SetNameCommand extends BaseCommand {
    public byte[] ip = new byte[4];
    public byte[] mac = new byte[6];
    /**
     * Set only when both parses succeed, so it is non-null whenever valid is true, which
     * buildCommand relies on.
     */
    public String name;
    public boolean valid = false;
    //结尾码
    public final byte[] suffix = "YJKE02GPRINTERGPW".getBytes(Charset.forName("ascii"));

    public SetNameCommand(String mac, String name) {
        boolean macFlag = NetworkUtils.parseMacAddress(mac, this.mac);
        boolean ipFlag = NetworkUtils.parseIpv4(name, this.ip);
        if (macFlag && ipFlag) {
            this.name = name;
            this.valid = true;
        } else {
            this.valid = false;
        }
    }

    @Override
    public byte[] buildCommand() {
        if (!valid) {
            return null;
        }
        // The charset name "ascii" resolves to US-ASCII.
        byte[] nameBytes = this.name.getBytes(Charset.forName("ascii"));

        byte[] commandData = new byte[9 + suffix.length + nameBytes.length];
        commandData[0] = 0x42;
        commandData[1] = 0x5b;
        commandData[2] = mac[0];
        commandData[3] = mac[1];
        commandData[4] = mac[2];
        commandData[5] = mac[3];
        commandData[6] = mac[4];
        commandData[7] = mac[5];
        commandData[8] = 0x5d;

        System.arraycopy(suffix, 0, commandData, 9, suffix.length);
        System.arraycopy(nameBytes, 0, commandData, 9 + suffix.length, nameBytes.length);

        return commandData;
    }
}
