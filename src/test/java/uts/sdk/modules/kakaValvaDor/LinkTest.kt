/*
 * Tests each printer link end to end against a peer on the other side. The peers are a local
 * ServerSocket for the network link, Robolectric's Bluetooth shadows, the UsbPrinterConnection
 * shadow for USB, and a socat pseudo-terminal pair for serial. Each test builds bytes through the
 * ByJs builders or calls the port classes directly. It then reads what reached the peer and what
 * the page callbacks received. freshPage closes any link, clears the buffers, resets the IOManager
 * tools and installs a new activity, so no link or tool carries over. Waits idle the main looper,
 * where link callbacks are delivered.
 */
package uts.sdk.modules.kakaValvaDor

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Looper
import app.printer.PrinterCommand
import com.valvador.bean.PrinterDevices
import com.valvador.io.BluetoothPort
import com.valvador.io.EthernetPort
import com.valvador.io.SerialPrinter
import com.valvador.io.UsbPrinterPort
import com.valvador.payload.Printer
import com.valvador.utils.CallbackListener
import com.valvador.utils.SDKUtils
import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.util.ReflectionHelpers
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.Vector
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The printer's side of a USB link: bulk-out packets are kept, bulk-in reads take what the printer sends. */
@Implements(UsbDeviceConnection::class)
class UsbPrinterConnection : ShadowUsbDeviceConnection() {
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        // Writes keep a copy of just the first length bytes and report all of them sent. Reads
        // wait up to the timeout for queued bytes and return -1 if none come.
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            printed.add(buffer.copyOf(length))
            return length
        }
        val data = toHost.poll(timeout.toLong(), TimeUnit.MILLISECONDS) ?: return -1
        data.copyInto(buffer)
        return data.size
    }

    /**
     * Shared by every connection and every test. Tests that read printed clear it first, and
     * toHost is drained by the reader as it polls.
     */
    companion object {
        val printed = mutableListOf<ByteArray>()
        val toHost = LinkedBlockingQueue<ByteArray>()
    }
}

/** A USB link whose printer was pulled out: every transfer fails. */
@Implements(UsbDeviceConnection::class)
class UnpluggedUsbConnection : ShadowUsbDeviceConnection() {
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        // Each transfer takes 10 ms and then fails, so a write loop sees nothing but failures
        // until something else ends it.
        Thread.sleep(10)
        return -1
    }
}

/** The printer links of a page (network, Bluetooth, USB) and the serial link of the SDK, each against a stand-in printer. */
@RunWith(RobolectricTestRunner::class)
class LinkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshPage() {
        // Closing first keeps a link from the previous test from taking this test's writes.
        Printer.close()
        writeDataByJs() // nothing is connected: clears the command buffers
        // A new app each test: the plug-in's tools register with this one.
        for (tool in listOf("_blueTool", "_usbTool", "_ethernet")) {
            // Setting the private tool fields to null through reflection makes the next use create
            // the tools again for the current app.
            IOManager::class.java.getDeclaredField(tool).apply { isAccessible = true }.set(ioManager, null)
        }
        // setup drives the activity through its full lifecycle before the plug-in sees it.
        UTSAndroid.uniActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun closeLink() = Printer.close()

    /**
     * Unlike a bare loop, this wait asserts at the end, so a callback that never arrives fails the
     * test.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * The same encoding the builders use, so the expected bytes match Chinese and ASCII text
     * alike.
     */
    private fun bytes(s: String) = s.toByteArray(charset("GB18030"))

    private fun connectNetwork(server: ServerSocket, down: JsCallback): Socket {
        val up = JsCallback()
        onEthernetConnectStateChangeByJs(EthernetConnectOptionsJSONObject().apply {
            onSuccess = up; onDisconnect = down; onFail = JsCallback()
        })
        connectEthernetByJs("127.0.0.1", server.localPort.toString())
        // Both timeouts make a missing connection or missing bytes fail the test within five
        // seconds instead of hanging it.
        server.soTimeout = 5000
        val printer = server.accept().apply { soTimeout = 5000 }
        // Accepting the socket only proves TCP connected. The wait for onSuccess ensures the
        // plug-in also reported the link before writing.
        idleUntil { up.calls.isNotEmpty() }
        return printer
    }

    @Test
    fun networkLink() {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val down = JsCallback()
            val received = JsCallback()
            val written = JsCallback()
            onEthernetDataReceiveByJs(received)
            onWriteCompleteByJs(written)
            val printer = connectNetwork(server, down)
            escTextByJs("Tea 3.50\n")
            writeDataEthernetByJs()
            // readNBytes blocks until all 9 bytes arrive or the socket timeout ends the test.
            assertArrayEquals(bytes("Tea 3.50\n"), printer.getInputStream().readNBytes(9))
            assertEquals(listOf(listOf(true)), written.calls)
            // sendDataToPrinter skips the builders and sends a Vector of bytes straight through
            // the open port.
            assertTrue(Printer.sendDataToPrinter(Vector(bytes("Milk 1.20\n").toList())))
            assertArrayEquals(bytes("Milk 1.20\n"), printer.getInputStream().readNBytes(10))
            printer.getOutputStream().write(byteArrayOf(0x12, -1))
            idleUntil { received.calls.isNotEmpty() }
            // The signed bytes 0x12 and -1 reach the page as the unsigned numbers 18 and 255.
            assertEquals(listOf(0x12, 255), received.calls[0][0])
            disConnectEthernetByJs()
            idleUntil { down.calls.isNotEmpty() }
            printer.close()
        }
    }

    @Test
    fun networkLinkFailsWhereNothingListens() {
        // The port is taken from a server that is closed at once, so nothing listens on it.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val fail = JsCallback()
        onEthernetConnectStateChangeByJs(EthernetConnectOptionsJSONObject().apply {
            onSuccess = JsCallback(); onDisconnect = JsCallback(); onFail = fail
        })
        connectEthernetByJs("127.0.0.1", port.toString())
        idleUntil { fail.calls.isNotEmpty() }
        connectEthernetByJs("127.0.0.1", "") // no port given
        // The count is checked with no wait after the second call, so the empty port is reported
        // as a failure by the time connectEthernetByJs returns.
        assertEquals(2, fail.calls.size)
    }

    /** J9, and the printer hanging up: the link reports the disconnect and its reader stops. */
    @Test
    fun isConnectFollowsTheLink() {
        assertFalse(isConnectByJs())
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val down = JsCallback()
            val printer = connectNetwork(server, down)
            assertTrue(isConnectByJs())
            // The reader thread is captured while the link is up, so that it can be checked after
            // the printer hangs up.
            val reader = (Printer.getPortManager() as EthernetPort).ioReader
            printer.close()
            idleUntil { down.calls.isNotEmpty() }
            assertFalse(isConnectByJs())
            reader.join(2000)
            assertFalse(reader.isAlive)
        }
    }

    @Test
    fun bluetoothLink() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val printer = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(printer).setName("Printer")
        shadowOf(printer).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC)
        val tag = adapter.getRemoteDevice("00:11:22:33:44:66")
        shadowOf(tag).setName("Tag")
        shadowOf(tag).setType(BluetoothDevice.DEVICE_TYPE_LE)

        val state = JsCallback()
        onBlueStateChangeByJs(state)
        // A single off broadcast is sent, yet two calls are expected: the true call was reported
        // before the broadcast.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(true), listOf(false)), state.calls)

        val found = JsCallback()
        startScanByJs(found)
        assertTrue(adapter.isDiscovering)
        // The Bluetooth LE tag is announced first; the expected list holds only the classic
        // printer.
        for (device in listOf(tag, printer)) {
            app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(printer.address), found.calls.map { (it[0] as BlueDevice).deviceId })
        stopScanByJs()

        val up = JsCallback()
        val down = JsCallback()
        val received = JsCallback()
        val written = JsCallback()
        onConnectStateChangeByJs(ConnectOptionsJSONObject().apply { onSuccess = up; onDisconnect = down; onFail = JsCallback() })
        onDataReceiveByJs(received)
        onWriteCompleteByJs(written)
        connectByJs(printer.address)
        idleUntil { up.calls.isNotEmpty() }
        assertEquals("Printer", (up.calls[0][0] as BlueDevice).name)

        // The port's bytes are read through the shadow socket for the same device and serial UUID.
        val socket = shadowOf(printer.createRfcommSocketToServiceRecord(BluetoothPort.SERIAL_PORT_UUID))
        escTextByJs("Tea 3.50\n")
        writeDataByJs()
        val sink = socket.outputStreamSink
        // Everything available in the sink is read at once, so nothing beyond the text may have
        // been written.
        assertArrayEquals(bytes("Tea 3.50\n"), ByteArray(sink.available()).also { sink.read(it) })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(true), listOf(true)), written.calls) // the tool's report, then the port's
        socket.inputStreamFeeder.write(byteArrayOf(0x12, -1))
        idleUntil { received.calls.isNotEmpty() }
        assertEquals(listOf(0x12, 255), received.calls[0][0])

        disconnectByJs()
        socket.inputStreamFeeder.close() // a closed shadow socket leaves its pipes open; a real one ends the read
        idleUntil { down.calls.isNotEmpty() }
        assertEquals(printer.address, (down.calls[0][0] as BlueDevice).deviceId)
    }

    /** Android 11 and older have no Bluetooth connect permission: a scan needs location alone there (Build is reset after each test). */
    @Test
    fun scanOnAndroid11() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // SDK_INT set to R makes the scan take its Android 11 path for this test only.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        startScanByJs(JsCallback())
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering)
    }

    /** A headset's link ends, then the printer's: only the printer's ACL broadcast is reported, and the port's own report after it adds none. */
    @Test
    fun bluetoothAclDisconnects() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val printer = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(printer).setName("Printer")
        val up = JsCallback()
        val down = JsCallback()
        onConnectStateChangeByJs(ConnectOptionsJSONObject().apply { onSuccess = up; onDisconnect = down; onFail = JsCallback() })
        connectByJs(printer.address)
        idleUntil { up.calls.isNotEmpty() }
        val aclDown = { device: BluetoothDevice -> app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)) }
        // An ACL broadcast for another device must not be reported or end the link.
        aclDown(adapter.getRemoteDevice("00:11:22:33:44:77"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, down.calls.size)
        assertTrue(isConnectByJs())
        val reader = (Printer.getPortManager() as BluetoothPort).readThread
        aclDown(printer)
        shadowOf(Looper.getMainLooper()).idle()
        // Closing the feeder ends the port's blocking read, which lets the reader thread finish
        // and report.
        shadowOf(printer.createRfcommSocketToServiceRecord(BluetoothPort.SERIAL_PORT_UUID)).inputStreamFeeder.close()
        reader.join(2000)
        // Idling after the join delivers any report the port posted while stopping, so the single
        // expected entry shows none was added.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(printer.address), down.calls.map { (it[0] as BlueDevice).deviceId })
    }

    @Test
    @Config(shadows = [UsbPrinterConnection::class])
    fun usbLink() {
        // false means the app has no USB permission yet, so connecting must first ask for it.
        val device = attachUsbPrinter(false)
        val usbManager = app.getSystemService(Context.USB_SERVICE) as UsbManager
        UsbPrinterConnection.printed.clear()

        val listed = JsCallback()
        getUsbDeviceListByJs(listed)
        assertEquals(listOf(device.deviceName), listed.calls.map { (it[0] as USBDevice).deviceName })

        val up = JsCallback()
        val down = JsCallback()
        val received = JsCallback()
        onUSBConnectStateChangeByJs(USBConnectOptionsJSONObject().apply {
            usbDeviceAttached = JsCallback(); onSuccess = up; onDisconnect = down; onFail = JsCallback()
        })
        onDataReceiveByJs(received)
        connectUSBByJs(device.deviceName)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(isConnectByJs()) // waits for the user's permission
        usbManager.grantPermission(device)
        // Granting alone is not seen by the plug-in; the permission result also has to arrive as
        // this broadcast with EXTRA_PERMISSION_GRANTED true.
        app.sendBroadcast(Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        idleUntil { up.calls.isNotEmpty() }

        val text = "Tea 3.50 ".repeat(8) + "\n"
        escTextByJs(text)
        writeDataUSBByJs()
        // The text is 9 × 8 + 1 = 73 bytes, sent as packets of 64 and 9 because the out endpoint's
        // packet size is 64.
        assertEquals(listOf(64, text.length - 64), UsbPrinterConnection.printed.map { it.size }) // 64-byte packets
        assertArrayEquals(bytes(text), UsbPrinterConnection.printed.reduce { a, b -> a + b })
        UsbPrinterConnection.toHost.add(byteArrayOf(0x12, -1))
        idleUntil { received.calls.isNotEmpty() }
        assertEquals(listOf(0x12, 255), received.calls[0][0])

        disConnectUSBByJs()
        // Checked without idling: disconnecting reports onDisconnect once before disConnectUSBByJs
        // returns.
        assertEquals(1, down.calls.size)
    }

    /** A USB label printer, which the user lets the app use unless said otherwise. */
    private fun attachUsbPrinter(permitted: Boolean = true): UsbDevice {
        // 0x81 has the direction bit set and is the bulk-in endpoint; 0x01 is bulk-out. Both take
        // 64-byte packets.
        val endpoints = arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0))
        val printerInterface = UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2).apply { setEndpoints(endpoints) }
        val config = UsbConfiguration(1, "", 0, 0).apply { setInterfaces(arrayOf(printerInterface)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Maker", "Label printer", "1.0",
            arrayOf(config), "", false, false, false, false, false).build(IUsbSerialReader.Default())
        // permitted decides whether UsbManager already holds permission for the device when it is
        // attached.
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, permitted)
        return device
    }

    /** Port callbacks that only count the opens. */
    private fun onOpen(opened: () -> Unit) = object : CallbackListener {
        override fun onConnecting() {}
        override fun onCheckCommand() {}
        override fun onSuccess(printerDevices: PrinterDevices?) = opened()
        override fun onReceive(data: ByteArray) {}
        override fun onFailure() {}
        override fun onDisconnect() {}
        override fun onWriteComplete(isOK: Boolean) {}
    }

    private fun tscBitmap() = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888)

    /** J8 and J12 for the SDK's callers: a port made from the printer's ids opens, and cut height 0 sends one uncut label. */
    @Test
    @Config(shadows = [UsbPrinterConnection::class])
    fun usbPortByIdsPrintsAnUncutBitmap() {
        val device = attachUsbPrinter()
        UsbPrinterConnection.printed.clear()
        var opened = false
        // This port is built from the device's product and vendor ids rather than a UsbDevice, so
        // the device must be found among the attached ones.
        val port = UsbPrinterPort(app, device.productId, device.vendorId, onOpen { opened = true }, PrinterCommand.TSC)
        try {
            assertTrue(port.openPort())
            idleUntil { opened }
            // The final 0 is the cut height: the whole 16 by 8 bitmap goes out as one label.
            assertTrue(port.writeBitmapToTsc(tscBitmap(), 16, false, true, false, 0))
            val label = String(UsbPrinterConnection.printed.reduce { a, b -> a + b }, Charsets.ISO_8859_1)
            // indexOf finds the first PRINT 1, and it sits exactly at the end, so the output holds
            // exactly one label.
            assertTrue(label, label.startsWith("\r\nSIZE 2 mm,1 mm\r\nGAP 0 mm,0 mm\r\n") && label.indexOf("PRINT 1\r\n") == label.length - 9)
        } finally {
            port.closePort()
        }
    }

    /** J8: unplugging the printer ends a write that can't get through, and the write reports failure. */
    @Test
    @Config(shadows = [UnpluggedUsbConnection::class])
    fun usbWriteEndsWhenThePrinterIsUnplugged() {
        val device = attachUsbPrinter()
        // The device is set on the built PrinterDevices directly; connMethod 1 selects USB.
        val port = UsbPrinterPort(PrinterDevices.Build().setContext(app).setConnMethod(1).build().apply { usbDevice = device })
        try {
            assertTrue(port.openPort())
            // The write runs on another thread because every transfer fails and the write only
            // ends once the detach broadcast reaches the port.
            val write = CompletableFuture.supplyAsync { port.writeDataImmediately(bytes("Tea 3.50\n")) }
            app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
            shadowOf(Looper.getMainLooper()).idle()
            // The write must return false within five seconds, and the port must no longer count
            // as connected.
            assertFalse(write.get(5, TimeUnit.SECONDS))
            assertFalse(port.getConnectStatus())
        } finally {
            port.closePort()
        }
    }

    @Test
    fun serialLink() {
        val dir = Files.createTempDirectory("pty").toFile()
        // socat must be installed. It links two raw pseudo-terminals: host is opened by the SDK,
        // and printer is read by the test.
        val pair = ProcessBuilder("socat", "pty,raw,echo=0,link=$dir/host", "pty,raw,echo=0,link=$dir/printer").start()
        try {
            idleUntil { File(dir, "host").exists() && File(dir, "printer").exists() }
            var connected = false
            val listener = object : CallbackListener {
                override fun onConnecting() {}
                override fun onCheckCommand() {}
                override fun onSuccess(printerDevices: PrinterDevices) { connected = true }
                override fun onReceive(data: ByteArray) {}
                override fun onFailure() {}
                override fun onDisconnect() {}
                override fun onWriteComplete(isOK: Boolean) {}
            }
            // connMethod 3 selects the serial link on the host end at 9600 baud.
            Printer.connect(PrinterDevices.Build().setConnMethod(3).setSerialPortPath("$dir/host")
                .setBaudRate(9600).setCallbackListener(listener).build())
            idleUntil { connected }
            assertTrue(Printer.getConnectState())
            FileInputStream(File(dir, "printer")).use { printer ->
                assertTrue(Printer.sendDataToPrinter(bytes("Tea 3.50\n")))
                // readFully blocks, so it runs on another thread and a missing write fails within
                // five seconds instead of hanging.
                val read = CompletableFuture.supplyAsync { ByteArray(9).also { DataInputStream(printer).readFully(it) } }
                assertArrayEquals(bytes("Tea 3.50\n"), read.get(5, TimeUnit.SECONDS))
            }
        } finally {
            Printer.close()
            pair.destroy()
            dir.deleteRecursively()
        }
    }

    /** J11 and J12: a serial port opens again after closing, as it first did, and split height 0 sends one uncut label. */
    @Test
    fun serialPortReopensAndPrintsAnUncutBitmap() {
        val dir = Files.createTempDirectory("pty").toFile()
        val pair = ProcessBuilder("socat", "pty,raw,echo=0,link=$dir/host", "pty,raw,echo=0,link=$dir/printer").start()
        var opened = 0
        // The listener counts opens, so the second openPort after closePort must report success
        // again.
        val port = SerialPrinter(PrinterDevices.Build().setSerialPortPath("$dir/host").setBaudRate(9600).setCallbackListener(onOpen { opened++ }).build())
        try {
            idleUntil { File(dir, "host").exists() && File(dir, "printer").exists() }
            assertTrue(port.openPort())
            assertTrue(port.closePort())
            assertTrue(port.openPort())
            idleUntil { opened == 2 }
            // No command was set on this port, and it reports ESC.
            assertEquals(PrinterCommand.ESC, port.getCommand())
            FileInputStream(File(dir, "printer")).use { printer ->
                assertTrue(port.writeBitmapToTsc(tscBitmap(), 16, false, true, false, 0))
                val label = CompletableFuture.supplyAsync {
                    val text = StringBuilder()
                    // Bytes are read one at a time until the final PRINT 1 line, since the label's
                    // length is not known in advance.
                    while (!text.endsWith("PRINT 1\r\n")) text.append(printer.read().toChar())
                    text.toString()
                }.get(5, TimeUnit.SECONDS)
                // As with USB, the first PRINT 1 is at the very end, so only one label was sent.
                assertTrue(label, label.startsWith("\r\nSIZE 2 mm,1 mm\r\nGAP 0 mm,0 mm\r\n") && label.indexOf("PRINT 1") == label.length - 9)
            }
        } finally {
            port.closePort()
            pair.destroy()
            dir.deleteRecursively()
        }
    }

    @Test
    fun writesClearAllBuffersWithoutALink() {
        // Each of the three write functions is tried in turn with all four builders filled.
        for (write in listOf(::writeDataByJs, ::writeDataUSBByJs, ::writeDataEthernetByJs)) {
            escTextByJs("Tea\n")
            tscClsByJs()
            cpclPrintByJs()
            zplStartByJs()
            write()
            // With no link, any write clears every buffer, not just the one for its own connection
            // type.
            assertFalse(cmdManager.escCmd.isHave() || cmdManager.tscCmd.isHave() || cmdManager.cpclCmd.isHave())
            assertTrue(cmdManager.zplCmd.getCommand().isEmpty())
        }
    }

    @Test
    fun packetsAndVectors() {
        // 128 bytes split at 64 give two full packets and no empty third one.
        assertEquals(listOf(64, 64), SDKUtils.getListByteArray(ByteArray(128), 64).map { it.size })
        assertArrayEquals(byteArrayOf(0x1b, -1), SDKUtils.convertVectorByteToBytes(Vector(listOf<Byte>(0x1b, -1))))
        // A null Vector gives null rather than an empty array.
        assertNull(SDKUtils.convertVectorByteToBytes(null))
    }
}
