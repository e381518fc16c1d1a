package sdk.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandFramesTest {

    @Test
    public void framesCarryTheMacBytesAndNeedAValidMacAndIpv4() {
        // "B[" + 6 MAC bytes + "]" + suffix + the address as text; '-' or ':' between 1-2 hex digits.
        assertEquals("B[\u0000\u0011\"\u00aa\u00bb\u000c]YJKE02GPRINTERGPI127.0.0.1",
                new String(new SetModeCommand("00-11-22-AA-bb:c", "127.0.0.1").buildCommand(), StandardCharsets.ISO_8859_1));
        assertNull(new SetModeCommand("00-11-22-33-44", "127.0.0.1").buildCommand());
        assertNull(new SetModeCommand("00-11-22-33-44-5g", "127.0.0.1").buildCommand());
        assertNull(new SetNameCommand("00-11-22-33-44-55", "127.0.0.256").buildCommand());
        assertNull(new AddressCommand("00-11-22-33-44-55", "255.255.0").buildCommand());
    }

    @Test
    public void replyMapKeepsKeyValuePiecesAndSearchNeedsEveryKey() {
        Map<String, String> map = new SearchCommand().parseResponse("A:1;B;C:x:y;;A:2".getBytes());
        assertEquals(Map.of("A", "2", "C", "x"), map);
        assertNull(new SearchCommand().parseResponse(new byte[0]));
        // A reply without PRNPORT (or any other key) decodes to no device.
        assertNull(new SearchCommand().decode(1L, ("ID:1;DEVICENAME:P;VER:1;MFC:M;SN:9;MAC:001122334455;"
                + "DHCP:Enable;DTIMEOUT:30;IP:127.0.0.1;SUBNETWORK:255.0.0.0;GATEWAY:127.0.0.1;").getBytes()));
    }
}
