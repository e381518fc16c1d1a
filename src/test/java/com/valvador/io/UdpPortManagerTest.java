package com.valvador.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valvador.bean.PrinterDevices;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.command.UdpSearchDeviceResp;

@RunWith(RobolectricTestRunner.class)
public class UdpPortManagerTest {

    @Test
    public void searchHandsEachDecodedReplyToTheCallback() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int port;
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
        byte[] reply = ("ID:7;DEVICENAME:P;VER:1.0;MFC:M;SN:9;MAC:00 11 22 aa bb cc;DHCP:Disable;DTIMEOUT:30;"
                + "IP:127.0.0.1;SUBNETWORK:255.0.0.0;GATEWAY:127.0.0.1;PRNPORT:9100;").getBytes();
        try (DatagramSocket peer = new DatagramSocket(0, loopback)) {
            peer.send(new DatagramPacket(reply, reply.length, loopback, port));
        }
        long deadline = System.currentTimeMillis() + 5000;
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        manager.closePort();
        assertEquals(1, found.size());
        UdpSearchDeviceResp device = found.get(0);
        assertEquals("00-11-22-aa-bb-cc", device.getMac());
        assertEquals("255.0.0.0", device.getNetmask());
        assertEquals(9100, device.getPrinterPort());
        assertFalse(device.isDhcp());
    }
}
