/*
 * Checks, on the JVM under Robolectric, that the Wi-Fi key commands build their AT text ending in
 * a carriage return and decode device replies, and that LAN and WAN query replies give their last
 * field without the line end.
 */
package wifi.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wifi.command.SetResultResponse;
import wifi.command.WskeySetCommand;

@RunWith(RobolectricTestRunner.class)
public class WskeyCommandsTest {

    @Test
    public void keyQueryAndSettingBuildAndDecode() {
        WskeyQueryCommand query = new WskeyQueryCommand();
        assertEquals("AT+WSKEY\r", new String(query.buildCommand()));
        // The reply lists mode, cipher and password separated by commas, and the password comes
        // back without the trailing \r\n.
        WskeyResponse key = (WskeyResponse) query.decode(0L, "AT+WSKEY=WPA2PSK,AES,12345678\r\n".getBytes());
        assertEquals("12345678", key.getPassword());
        assertFalse(key.isOpen());
        assertTrue(((WskeyResponse) query.decode(0L, "AT+WSKEY=OPEN,NONE\r\n".getBytes())).isOpen());

        assertEquals("AT+WSKEY=WPA2PSK,AES,12345678\r", new String(new WskeySetCommand("12345678").buildCommand()));
        // An empty password selects an open network, so no password field is sent.
        assertEquals("AT+WSKEY=OPEN,NONE\r", new String(new WskeySetCommand("").buildCommand()));
        assertTrue(((SetResultResponse) new WskeySetCommand("").decode(0L, "+ok\r\n".getBytes())).isOk());
        // An +ERR reply decodes as not ok.
        assertFalse(((SetResultResponse) new WskeySetCommand("").decode(0L, "+ERR=-4\r\n".getBytes())).isOk());
    }

    @Test
    public void lanAndWanRepliesLoseTheirLineEnd() {
        // The netmask is the last field, so it would keep \r\n unless decoding strips the line
        // end.
        LanResponse lan = (LanResponse) new LanQueryCommand().decode(0L, "AT+LANN=192.168.1.85,255.255.254.0\r\n".getBytes());
        assertEquals("255.255.254.0", lan.getNetmask());
        WanResponse wan = (WanResponse) new WanQueryCommand().decode(0L, "AT+WANN=static,192.168.1.100,255.255.255.0,192.168.1.1\r\n".getBytes());
        assertEquals("192.168.1.1", wan.getGateway());
    }
}
