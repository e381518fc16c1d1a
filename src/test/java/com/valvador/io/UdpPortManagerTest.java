/*
 * Runs a UDP port manager on loopback, where the port it sends to is also the one it listens on,
 * and feeds it device replies from a second socket. Replies are key-value text; the tests check
 * that a search decodes them into device records, that a datagram is still posted to the main
 * thread with no listener, that a closed manager opens again, and that another request leaves a
 * running search going. Each test polls with a 5-second limit and closes the manager when done.
 */
package com.valvador.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.CallbackListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.command.MacAddressCommand;
import sdk.command.UdpSearchDeviceResp;

@RunWith(RobolectricTestRunner.class)
public class UdpPortManagerTest {

    @Test
    public void searchHandsEachDecodedReplyToTheCallback() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int port;
        // A throwaway socket finds a free port, and closing it frees that port for the manager.
        try (DatagramSocket probe = new DatagramSocket(0, loopback)) {
            port = probe.getLocalPort();
        }
        // The settings point the manager at this machine; it sends to, and listens on, that port.
        UdpPortManager manager = new UdpPortManager(new PrinterDevices.Build()
                .setContext(RuntimeEnvironment.getApplication()).setIp("127.0.0.1").setPort(port).build());
        manager.openPort();
        List<UdpSearchDeviceResp> found = new CopyOnWriteArrayList<>();
        // Its own request comes back on loopback and decodes to null: only devices are kept.
        manager.searchUdpPrinter((command, resp) -> {
            if (resp != null) found.add(resp);
        });
        // Key-value pairs ended by ';'; the MAC, SUBNETWORK, PRNPORT and DHCP values are checked
        // after decoding below.
        byte[] reply = ("ID:7;DEVICENAME:P;VER:1.0;MFC:M;SN:9;MAC:00 11 22 aa bb cc;DHCP:Disable;DTIMEOUT:30;"
                + "IP:127.0.0.1;SUBNETWORK:255.0.0.0;GATEWAY:127.0.0.1;PRNPORT:9100;").getBytes();
        try (DatagramSocket peer = new DatagramSocket(0, loopback)) {
            peer.send(new DatagramPacket(reply, reply.length, loopback, port));
        }
        long deadline = System.currentTimeMillis() + 5000;
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Closed before the assertions, so a failed check does not leave the socket bound.
        manager.closePort();
        assertEquals(1, found.size());
        UdpSearchDeviceResp device = found.get(0);
        // The spaces of the MAC field come out as dashes.
        assertEquals("00-11-22-aa-bb-cc", device.getMac());
        assertEquals("255.0.0.0", device.getNetmask());
        assertEquals(9100, device.getPrinterPort());
        // DHCP:Disable decodes to false.
        assertFalse(device.isDhcp());
    }

    private static final byte[] REPLY = ("ID:7;DEVICENAME:P;VER:1.0;MFC:M;SN:9;MAC:00 11 22 aa bb cc;DHCP:Disable;DTIMEOUT:30;"
            + "IP:127.0.0.1;SUBNETWORK:255.0.0.0;GATEWAY:127.0.0.1;PRNPORT:9100;").getBytes();

    /** A manager whose settings point it at a free port of this machine. */
    private static UdpPortManager manager(CallbackListener listener) throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        return new UdpPortManager(new PrinterDevices.Build().setContext(RuntimeEnvironment.getApplication())
                .setIp("127.0.0.1").setPort(port).setCallbackListener(listener).build());
    }

    /** A device on this machine answers the manager. */
    private static void reply(UdpPortManager manager) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (DatagramSocket peer = new DatagramSocket(0, loopback)) {
            // Sent to manager.port, the port the manager was built with and listens on.
            peer.send(new DatagramPacket(REPLY, REPLY.length, loopback, manager.port));
        }
    }

    @Test
    public void aManagerWithNoListenerTakesADatagram() throws Exception {
        UdpPortManager manager = manager(null);
        manager.openPort();
        reply(manager);
        long deadline = System.currentTimeMillis() + 5000;
        // Waits until work is posted to the main looper, which shows the received datagram was
        // handed to the main thread.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse("the datagram was handed to the main thread", shadowOf(Looper.getMainLooper()).isIdle());
        // Runs that posted work with no listener set; an exception from it would fail the test.
        shadowOf(Looper.getMainLooper()).idle();
        manager.closePort();
    }

    @Test
    public void aClosedManagerOpensAgain() throws Exception {
        UdpPortManager manager = manager(new CallbackListener() {
            public void onConnecting() { }
            public void onCheckCommand() { }
            public void onSuccess(PrinterDevices devices) { }
            public void onReceive(byte[] data) { }
            public void onFailure() { }
            public void onDisconnect() { }
            public void onWriteComplete(boolean isOK) { }
        });
        assertTrue(manager.openPort());
        // Taken before closePort, so the test can wait on that very thread after the close.
        Thread receiver = manager.receiveThread.thread;
        manager.closePort();
        // Here (unlike on Android) the port is let go only once the receive thread is out of its receive.
        receiver.join(5000);
        // Would return false if the old socket still held the port.
        assertTrue(manager.openPort());
        manager.closePort();
    }

    @Test
    public void aSearchGoesOnWhenAnotherRequestIsSent() throws Exception {
        UdpPortManager manager = manager(null);
        manager.openPort();
        List<UdpSearchDeviceResp> found = new CopyOnWriteArrayList<>();
        manager.searchUdpPrinter((command, resp) -> {
            if (resp != null) found.add(resp);
        });
        // Another request while the search still gathers replies.
        manager.sendRequest(new MacAddressCommand("00-11-22-aa-bb-cc"), null);
        reply(manager);
        long deadline = System.currentTimeMillis() + 5000;
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        manager.closePort();
        // The second request did not end the search, and the echoed requests were not counted.
        assertEquals(1, found.size());
    }
}
