package com.valvador.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import app.printer.PrinterCommand;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.CallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class BlePrinterPortTest {
    private static final String MAC = "00:11:22:33:44:55";

    /** Records the port's events by name, with the bytes of onReceive. */
    static class Events implements CallbackListener {
        final List<String> names = new ArrayList<>();
        byte[] received;

        public void onConnecting() { names.add("connecting"); }
        public void onCheckCommand() { names.add("check"); }
        public void onSuccess(PrinterDevices devices) { names.add("success"); }
        public void onReceive(byte[] data) { received = data; }
        public void onFailure() { names.add("failure"); }
        public void onDisconnect() { names.add("disconnect"); }
        public void onWriteComplete(boolean isOK) { names.add("written"); }
    }

    @Test
    public void connectsFindsServicesWritesAndReceives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Events events = new Events();
        PrinterDevices devices = new PrinterDevices.Build().setContext(app).setConnMethod(0)
                .setMacAddress(MAC).setCallbackListener(events).build();
        devices.setCommand(PrinterCommand.ESC);
        BlePrinterPort port = new BlePrinterPort(devices);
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
        gatt.allowCharacteristicNotification(notify);

        gatt.notifyConnection(MAC);
        long deadline = System.currentTimeMillis() + 5000;
        while (!events.names.contains("success") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.names.toString(), events.names.contains("success"));

        Vector<Byte> data = new Vector<>();
        for (byte b : new byte[]{0x1B, 0x40, 0x41, 0x0A}) {
            data.add(b);
        }
        assertTrue(port.writeDataImmediatelyVector(data));
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x41, 0x0A}, gatt.getLatestWrittenBytes());

        byte[] reply = {0x12};
        notify.setValue(reply);
        gatt.getGattCallback().onCharacteristicChanged(port.gatt, notify, reply);
        assertArrayEquals(reply, events.received);

        port.closePort();
        assertTrue(gatt.isClosed());
    }
}
