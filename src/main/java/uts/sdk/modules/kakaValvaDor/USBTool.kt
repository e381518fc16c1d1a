/*
 * Bridges Android USB handling and the printer library so script code can find, authorize, connect
 * to and write to a USB printer through assignable callbacks. The constructor registers this
 * object as a broadcast receiver and as the library's CallbackListener. connect(name) stores the
 * matching device in printerDevices and asks the user for permission. The permission broadcast
 * then reaches onReceive, which calls Printer.connect with that stored device. Library events
 * (success, failure, disconnect, incoming bytes) are turned into USBDevice values or number arrays
 * and passed to whichever callbacks are set, so connect must come before the permission result
 * arrives.
 */
package uts.sdk.modules.kakaValvaDor

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

import com.valvador.bean.PrinterDevices
import com.valvador.payload.Printer
import com.valvador.utils.CallbackListener

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.and
import io.dcloud.uts.console
import io.dcloud.uts.plus
import io.dcloud.uts.resolveUTSValueIterator

import java.io.IOException
import java.util.Vector

class USBTool : BroadcastReceiver(), CallbackListener {

    lateinit var usbManager: UsbManager
    /**
     * The same action string is used in the receiver filter and in the PendingIntent built by
     * connect, so the permission result is delivered back to onReceive.
     */
    private val usbPermissionAction = "com.android.example.USB_PERMISSION"
    /**
     * Each callback is optional; while it is null the matching event is dropped or only logged.
     */
    var usbDeviceAttached: ((device: USBDevice) -> Unit)? = null
    var connectFail: ((error: String) -> Unit)? = null
    var connectSuccess: ((device: USBDevice) -> Unit)? = null
    var dataReceive: ((data: UTSArray<Number>) -> Unit)? = null
    var disconnected: (() -> Unit)? = null
    var writeCompletecallBack: ((state: Boolean) -> Unit)? = null
    /**
     * Holds the device chosen in connect until the permission broadcast, and is the object passed
     * to Printer.connect.
     */
    private var printerDevices: PrinterDevices = PrinterDevices.Build().build()

    init {
        // Requires the uni activity to exist when USBTool is constructed.
        usbManager = (UTSAndroid.getUniActivity() as Activity).getSystemService(Context.USB_SERVICE) as UsbManager
        val filter = IntentFilter()
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        filter.addAction(usbPermissionAction)
        // With the safe call, no broadcasts are received at all if the app context is null.
        UTSAndroid.getAppContext()?.registerReceiver(this, filter)
        printerDevices.setContext(UTSAndroid.getAppContext())
        printerDevices.setCallbackListener(this)
        // Connection method 1 is set here, before any connect, so it applies to every
        // Printer.connect made from this instance.
        printerDevices.setConnMethod(1) //设置打印机连接方式
    }

    override fun onReceive(_context: Context, intent: Intent) {
        val action = intent.getAction()
        if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
            val device: UsbDevice? = intent.getParcelableExtra<UsbDevice?>(UsbManager.EXTRA_DEVICE)

            if (device != null) {
                val hasPermission = usbManager.hasPermission(device)
                // Only devices still lacking permission are reported; a device that was already
                // authorized triggers no usbDeviceAttached call.
                if (!hasPermission) {
                    if (this.usbDeviceAttached != null) {
                        this.usbDeviceAttached!!(
                            USBDevice(
                                deviceName = device.deviceName,
                                deviceId = device.deviceId + "",
                                productName = device.productName ?: "",
                                manufacturerName = device.manufacturerName ?: "",
                                productId = device.productId + "",
                                vendorId = device.vendorId + "",
                                isConnect = false,
                            )
                        )
                    }
                }

            }
        } else if (action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
        } else if (action == usbPermissionAction) {
            //用户同意授权 授权成功后，直接连接打印机
            val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
            // The granted flag defaults to false when the extra is missing, and permission is
            // checked again on the stored device before connecting.
            val targetDevice = printerDevices.getUsbDevice()
            if (granted && targetDevice != null && usbManager.hasPermission(targetDevice)) {
                Printer.connect(printerDevices)
            }
        }
    }

    override fun onCheckCommand() {

    }

    override fun onConnecting() {

    }

    /**
     * Fired by the library and also by connect when it throws, so connectFail covers both paths.
     */
    override fun onFailure() {
        if (this.connectFail != null) {
            this.connectFail!!("usb 连接失败")
        }
    }

    override fun onDisconnect() {
        if (this.disconnected != null) {
            this.disconnected!!()
        } else {
            console.log("this.onDisconnect == null")
        }
    }

    override fun onSuccess(devices: PrinterDevices) {
        if (this.connectSuccess != null) {
            // The device inside the PrinterDevices passed in is assumed non-null; the !! below
            // throws if it is missing.
            val nativeDevice = devices.getUsbDevice()
            this.connectSuccess!!(
                USBDevice(
                    deviceName = nativeDevice!!.deviceName,
                    deviceId = nativeDevice.deviceId + "",
                    productName = nativeDevice.productName ?: "",
                    manufacturerName = nativeDevice.manufacturerName ?: "",
                    productId = nativeDevice.productId + "",
                    vendorId = nativeDevice.vendorId + "",
                    isConnect = true,
                )
            )
        } else {
            console.log("this.connectSuccess == null")
        }
    }

    /**
     * This overload is the library's data callback, separate from the broadcast onReceive above.
     */
    override fun onReceive(data: ByteArray) {
        if (this.dataReceive != null) {
            val bytes = UTSArray.fromNative<Byte>(data)
            val values = UTSArray<Number>();
            for (byte in resolveUTSValueIterator(bytes)) {
                // Masking turns each signed byte into 0..255, e.g. byte -1 becomes 255 and 0x7f
                // stays 127.
                values.push(byte and 0xff);
            }
            this.dataReceive!!(values);
        }
    }

    override fun onWriteComplete(isOK: Boolean) {

    }

    /**
     * Lists every currently attached device, whether or not permission has been granted.
     */
    fun getUsbDeviceList(): Iterator<UsbDevice> {
        return usbManager.deviceList.values.iterator()
    }

    /**
     * If no device matches name, nothing happens and no callback fires. Errors thrown here are
     * caught and reported through connectFail.
     */
    fun connect(name: String) {
        try {
            //需要动态申请权限

            val usbDevice = Tool.getUsbDeviceFromName(UTSAndroid.getAppContext()!!, name)
            if (usbDevice != null) {
                // Saved before asking for permission so the usbPermissionAction branch of onReceive can
                // connect to it.
                printerDevices.setUsbDevice(usbDevice)
                // FLAG_MUTABLE lets the system fill in the grant extras that onReceive reads.
                // setPackage restricts delivery to this app.
                val permissionIntent = PendingIntent.getBroadcast(
                    UTSAndroid.getAppContext(),
                    0,
                    Intent(usbPermissionAction).setPackage(UTSAndroid.getAppContext()!!.packageName),
                    PendingIntent.FLAG_MUTABLE
                )
                // Returns at once; the user's answer arrives later through the usbPermissionAction
                // branch of onReceive.
                usbManager.requestPermission(usbDevice, permissionIntent)
            }
        } catch (error: Throwable) {
            onFailure()
        }
    }

    fun disconnect() {
        // disconnected fires right after close, without waiting for the library's onDisconnect.
        Printer.close()
        if (this.disconnected != null) {
            this.disconnected!!()
        } else {
            console.log("this.connectSuccess == null")
        }
    }

    /**
     * IOException from the port write reaches the caller and is not routed to connectFail.
     */
    @Throws(IOException::class)
    fun write(vector: Vector<Byte>) {
        // When not connected, nothing is written and writeCompletecallBack is not called; only a
        // log line is produced.
        if(Printer.getConnectState()) {
            val result = Printer.getPortManager().writeDataImmediatelyVector(vector)
            if (this.writeCompletecallBack != null) {
                this.writeCompletecallBack!!(result)
            }
        } else {
            console.log("请连接打印机")
        }
    }
}
