/*
 * Drives a BLE printer port against Robolectric's shadow GATT: a fake service is made
 * discoverable, a connection is notified, and the main looper is run until the port's listener
 * reports success or failure. The tests then check writing, receiving notifications, closing on a
 * dropped link, picking the write characteristic, and giving up on writes or queries that never
 * complete. Blocking calls run on a background thread while a helper thread advances the paused
 * system clock, so the port's waits end within real seconds.
 */
package com.valvador.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Looper;

import app.printer.PrinterCommand;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.CallbackListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BlePrinterPortTest {
    /**
     * The address given to the port and to every notifyConnection and notifyDisconnection call.
     */
    private static final String MAC = "00:11:22:33:44:55";

    /** Records the port's events by name, with the bytes of onReceive. */
    static class Events implements CallbackListener {
        final List<String> names = new ArrayList<>();
        byte[] received;

        public void onConnecting() { names.add("connecting"); }
        public void onCheckCommand() { names.add("check"); }
        public void onSuccess(PrinterDevices devices) { names.add("success"); }
        /**
         * Keeps only the latest notification's bytes, replacing earlier ones; it records no name.
         */
        public void onReceive(byte[] data) { received = data; }
        public void onFailure() { names.add("failure"); }
        public void onDisconnect() { names.add("disconnect"); }
        public void onWriteComplete(boolean isOK) { names.add("written"); }
    }

    @Test
    public void connectsFindsServicesWritesAndReceives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on the BLE system feature and the default adapter in the shadows before the port
        // is opened.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Events events = new Events();
        PrinterDevices devices = new PrinterDevices.Build().setContext(app).setConnMethod(0)
                .setMacAddress(MAC).setCallbackListener(events).build();
        devices.setCommand(PrinterCommand.ESC);
        BlePrinterPort port = new BlePrinterPort(devices);
        // openPort makes port.gatt, which the shadow calls below work on; the link is not up until
        // notifyConnection.
        port.openPort();

        // The printer: one service with a write characteristic and a notify one (with its CCC descriptor).
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt gatt = shadowOf(port.gatt);
        gatt.addDiscoverableService(service);
        // Lets the port's request to enable notifications on this characteristic go through in the
        // shadow.
        gatt.allowCharacteristicNotification(notify);

        // Reports the link as up; the callbacks that follow are run by the loop below, which idles
        // the main looper every 10 ms until success is recorded or 5 seconds pass.
        gatt.notifyConnection(MAC);
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.names.contains("success") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The failure message is the list of recorded events, so a stalled connect shows how far
        // it got.
        assertTrue(events.names.toString(), events.names.contains("success"));

        Vector<Byte> data = new Vector<>();
        for (byte b : new byte[]{0x1B, 0x40, 0x41, 0x0A}) {
            data.add(b);
        }
        assertTrue(port.writeDataImmediatelyVector(data));
        // The shadow's latest write holds all four bytes, so the Vector went out as one write.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x41, 0x0A}, gatt.getLatestWrittenBytes());

        byte[] reply = {0x12};
        notify.setValue(reply);
        // Calls the gatt callback directly, as the stack would on a notification; the port must
        // hand the value to onReceive.
        gatt.getGattCallback().onCharacteristicChanged(port.gatt, notify, reply);
        assertArrayEquals(reply, events.received);

        port.closePort();
        assertTrue(gatt.isClosed());
    }

    private static final String CCC = "00002902-0000-1000-8000-00805f9b34fb";

    /** A port to the printer at MAC, opened (its gatt made) but not yet connected. */
    private static BlePrinterPort open(Events events) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterDevices devices = new PrinterDevices.Build().setContext(app).setConnMethod(0)
                .setMacAddress(MAC).setCallbackListener(events).build();
        devices.setCommand(PrinterCommand.ESC);
        BlePrinterPort port = new BlePrinterPort(devices);
        port.openPort();
        return port;
    }

    /** Connects the port to a printer with this service and runs its callbacks until it reports success or failure. */
    private static ShadowBluetoothGatt connect(BlePrinterPort port, Events events, BluetoothGattService service)
            throws InterruptedException {
        ShadowBluetoothGatt gatt = shadowOf(port.gatt);
        gatt.addDiscoverableService(service);
        gatt.notifyConnection(MAC);
        long deadline = System.currentTimeMillis() + 5000;
        // Stops on failure too, so a printer the port rejects ends the wait at once rather than
        // after 5 seconds.
        while (!events.names.contains("success") && !events.names.contains("failure")
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return gatt;
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), properties, 0);
        // Only a notifying characteristic gets the CCC descriptor, as in the first test's printer;
        // permissions are left at 0.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCC), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** A port connected to a printer with a write and a notify characteristic. */
    private static BlePrinterPort connectedPort(Events events) throws InterruptedException {
        BlePrinterPort port = open(events);
        BluetoothGattService service = service();
        characteristic(service, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(service, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        connect(port, events, service);
        assertTrue(events.names.toString(), events.names.contains("success"));
        return port;
    }

    private static BluetoothGattService service() {
        return new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    /** Moves the paused clock on by a second every 10 ms, so the port's deadlines pass. */
    private static Thread startClock() {
        // The paused clock moves only when advanced; a second every 10 ms makes a 5-second
        // deadline pass in about 50 ms of real time.
        Thread clock = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(10);
                    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                }
            } catch (InterruptedException ignored) {
            }
        });
        // Daemon, so a clock left running cannot keep the JVM alive; callers stop it by
        // interrupting it.
        clock.setDaemon(true);
        clock.start();
        return clock;
    }

    /** Runs the call on another thread, as a print job does; the result, or a timeout when it never ends. */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        // Daemon, so a call that never returns does not hold the JVM open after the timeout.
        thread.setDaemon(true);
        thread.start();
        Thread clock = startClock();
        try {
            // get throws TimeoutException after 10 real seconds, failing the test instead of
            // hanging it; an exception from the call comes back wrapped in ExecutionException.
            return task.get(10, TimeUnit.SECONDS);
        } finally {
            // The clock stops whether the call returned, threw or timed out, so it does not keep
            // running into the next test.
            clock.interrupt();
        }
    }

    @Test
    public void aLinkDroppedWithSuccessStatusIsClosedAndReported() throws Exception {
        Events events = new Events();
        BlePrinterPort port = connectedPort(events);
        ShadowBluetoothGatt gatt = shadowOf(port.gatt);

        // Drops the link; idling the main looper runs the port's disconnect handling, which must
        // report disconnect and close the gatt.
        gatt.notifyDisconnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.names.toString(), events.names.contains("disconnect"));
        assertTrue(gatt.isClosed());
    }

    @Test
    public void aWriteTheStackKeepsRefusingEnds() throws Exception {
        BlePrinterPort port = connectedPort(new Events());
        ShadowBluetoothGatt gatt = shadowOf(port.gatt);

        // From here on the shadow refuses every characteristic write as busy.
        gatt.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
        // Both the byte-array and the Vector write must return false; a write that kept waiting
        // would fail the test through the 10-second timeout.
        assertFalse(inBackground(() -> port.writeDataImmediately(new byte[]{0x1B, 0x40})));
        Vector<Byte> data = new Vector<>();
        data.add((byte) 0x0A);
        assertFalse(inBackground(() -> port.writeDataImmediatelyVector(data)));
    }

    @Test
    public void writesGoToTheConfiguredCharacteristic() throws Exception {
        Events events = new Events();
        BlePrinterPort port = open(events);
        BluetoothGattService service = service();
        BluetoothGattCharacteristic configured = characteristic(service, BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattCharacteristic other = characteristic(service, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(service, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        // Set before connecting, so it is in place when the port picks its characteristics after
        // discovery.
        port.writeUuid = configured.getUuid().toString();
        connect(port, events, service);
        assertTrue(events.names.toString(), events.names.contains("success"));

        assertTrue(port.writeDataImmediately(new byte[]{0x1B, 0x40}));
        assertArrayEquals(new byte[]{0x1B, 0x40}, configured.getValue());
        // The second write characteristic was never written, so its value is still null.
        assertNull(other.getValue());
    }

    @Test
    public void aPrinterIsReadyWhenItHasSomethingToWriteTo() throws Exception {
        // Write only, no notify: it prints.
        Events events = new Events();
        BlePrinterPort port = open(events);
        BluetoothGattService service = service();
        characteristic(service, BluetoothGattCharacteristic.PROPERTY_WRITE);
        connect(port, events, service);
        assertTrue(events.names.toString(), events.names.contains("success"));
        // Each port is closed before the next one is opened.
        port.closePort();

        // One characteristic that notifies and takes writes without response: it prints too.
        Events events2 = new Events();
        BlePrinterPort port2 = open(events2);
        BluetoothGattService service2 = service();
        BluetoothGattCharacteristic both = characteristic(service2,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
        connect(port2, events2, service2);
        assertTrue(events2.names.toString(), events2.names.contains("success"));
        assertTrue(port2.writeDataImmediately(new byte[]{0x1B, 0x40}));
        assertArrayEquals(new byte[]{0x1B, 0x40}, both.getValue());
        port2.closePort();

        // Notify only: nothing to print to, so it fails.
        Events events3 = new Events();
        BlePrinterPort port3 = open(events3);
        BluetoothGattService service3 = service();
        characteristic(service3, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        connect(port3, events3, service3);
        // With no writable characteristic, the connect ends in failure instead of success.
        assertTrue(events3.names.toString(), events3.names.contains("failure"));
    }

    @Test
    public void aModelQueryWithNoAnswerGivesNull() throws Exception {
        BlePrinterPort port = connectedPort(new Events());

        // Nothing answers the model query in the shadow, so the port must end its wait and return
        // null; the moving clock lets that wait run out.
        assertNull(inBackground(() -> port.getPrinterModel(PrinterCommand.ESC)));
    }
}
