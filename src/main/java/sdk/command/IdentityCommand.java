/*
 * Builds a 13-byte frame: seven fixed header bytes followed by the six MAC bytes. It extends
 * Command directly, and buildCommand returns null unless a constructor accepted the MAC.
 */
package sdk.command;

import app.printer.NetworkUtils;
import sdk.protocol.Command;

public class IdentityCommand extends Command {
    public boolean valid = false;
    public byte[] mac = new byte[6];

    /**
     * Arrays longer than six bytes are accepted; only the first six are kept.
     */
    public IdentityCommand(byte[] mac) {
        if (mac == null || mac.length < 6) {
            this.valid = false;
        } else {
            System.arraycopy(mac, 0, this.mac, 0, 6);
            this.valid = true;
        }
    }

    public IdentityCommand(String mac) {
        this.valid = NetworkUtils.parseMacAddress(mac, this.mac);
    }

    @Override
    public byte[] buildCommand() {
        if (this.valid) {
            byte[] commandData = new byte[13];
            commandData[0] = 0x1f;
            commandData[1] = 0x1b;
            commandData[2] = 0x1f;
            commandData[3] = (byte) 0x91;
            commandData[4] = 0x00;
            commandData[5] = 0x49;
            commandData[6] = 0x44;
            // this.mac is always six bytes long, so the copy fills indexes 7 through 12 exactly.
            System.arraycopy(this.mac, 0, commandData, 7, this.mac.length);
            return commandData;
        }
        return null;
    }
}
