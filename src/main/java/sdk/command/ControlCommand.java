/*
 * Produces one fixed seven-byte control sequence; it takes no input, has no validity check and
 * never returns null.
 */
package sdk.command;

import sdk.protocol.BaseCommand;

public class ControlCommand extends BaseCommand {
    @Override
    public byte[] buildCommand() {
        byte[] commandData = new byte[7];
        commandData[0] = 0x1d;
        commandData[1] = 0x28;
        commandData[2] = 0x41;
        commandData[3] = 0x02;
        commandData[4] = 0x00;
        commandData[5] = 0x00;
        commandData[6] = 0x02;
        return commandData;
    }
}
