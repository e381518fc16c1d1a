/*
 * Wraps Android Bluetooth discovery and a printer SDK connection for script callers, who plug
 * plain function callbacks into its public fields. It acts as both a broadcast receiver and the
 * printer's callback listener. It turns adapter state changes, found devices and ACL disconnects
 * from the system, and connect, data and write events from the SDK, into those callbacks.
 * connectDevice is the shared state: onSuccess fills it, and either onDisconnect or a matching ACL
 * disconnect reports it once and then resets it to an empty device. Scanning needs startScan to
 * gain permissions first, while connect, write and disconnect go through the static Printer API.
 */
package uts.sdk.modules.kakaValvaDor

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.valvador.bean.PrinterDevices
import com.valvador.payload.Printer
import com.valvador.utils.CallbackListener
import com.valvador.utils.SDKUtils

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.and
import io.dcloud.uts.console
import io.dcloud.uts.resolveUTSValueIterator

import java.io.IOException
import java.util.Vector

open class BlueTool : BroadcastReceiver(), CallbackListener {
	
	/**
	 * Taken once when the object is built; getDefaultAdapter gives null on devices without
	 * Bluetooth, and this non-null field cannot hold that.
	 */
	var mBluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
	/**
	 * Every classic-capable device found by a scan is pushed here, and nothing here clears it, so
	 * repeated scans can add the same device again.
	 */
	var devices: UTSArray<BluetoothDevice> = UTSArray<BluetoothDevice>()
	/**
	 * Stays an empty placeholder until onSuccess stores the connected printer; both disconnect
	 * paths treat a null name as no device.
	 */
	var connectDevice: PrinterDevices = PrinterDevices.Build().build()
	var _blueStateChange: ((Boolean) -> Unit)? = null
	/**
	 * Reports the adapter's current on/off state at once, and STATE_CHANGED broadcasts later
	 * report through the same callback.
	 */
	fun setBlueStateChange(callback: (Boolean) -> Unit) {
		_blueStateChange = callback
		if (_blueStateChange != null) {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled == true) {
				_blueStateChange?.invoke(true)
			} else {
				_blueStateChange?.invoke(false)
			}
		}
	}

	/**
	 * Set by startScan only after permissions are granted; ACTION_FOUND broadcasts are ignored
	 * while it is null.
	 */
	var findCallBack: ((BlueDevice) -> Unit)? = null;
	
	override fun onCheckCommand() {
	}
	var connectFail : ((String) -> Unit)? = null
	/**
	 * Each connect failure from the printer SDK reaches connectFail as a fixed message.
	 */
	override fun onFailure() {
		connectFail?.invoke("连接失败")
	}
	
	var disconnected : ((BlueDevice) -> Unit)? = null
	override fun onDisconnect() {
		// The printer connection callback only fills in the name and MAC address. A null name means
		// an ACL broadcast has already reported this disconnect.
		if(connectDevice.blueName != null){
			disconnected?.invoke(BlueDevice(connectDevice.blueName!!,connectDevice.macAddress!!,false))
		}
		// The connected device is reset to an empty one, so a later ACL broadcast no longer matches
		// it and does not report the disconnect again.
		connectDevice = PrinterDevices.Build().build()
	}
	var connectSuccess : ((BlueDevice) -> Unit)? = null
	override fun onConnecting() {
	}
	/**
	 * Cleared on each successful connect and set to true when the system reports an ACL disconnect
	 * for the printer's address.
	 */
	var activelyDisconnects: Boolean? = null
	/**
	 * Reports first and stores second, so connectDevice still holds the previous device while
	 * connectSuccess runs; a null name or address becomes an empty string.
	 */
	override fun onSuccess(printerDevices: PrinterDevices) {
		activelyDisconnects = null
		if (connectSuccess != null) {
			connectSuccess?.invoke(BlueDevice(printerDevices.blueName?:"",printerDevices.macAddress?:"",true))
		} else {
			console.log("this.connectSuccess == null")
		}
		connectDevice = printerDevices
	}
	
	
	var dataReceive : ((UTSArray<Number>) -> Unit)? = null
	/**
	 * Printer data handler, separate from the broadcast onReceive below. Each signed byte is
	 * masked to 0..255 (for example -1 becomes 255) before the array goes to dataReceive. When no
	 * handler is set, nothing is converted.
	 */
	override fun onReceive(data: ByteArray) {
		var dataReceive = this.dataReceive
		if(dataReceive != null){
			val bytes = UTSArray.fromNative(data)
			var values = UTSArray<Number>()
			for (b in resolveUTSValueIterator(bytes)) {
				values.push(b and 0xff)
			}
			dataReceive(values)
		}
	}
	var writeCompletecallBack : ((Boolean) -> Unit)? = null
	override fun onWriteComplete(isOK: Boolean) {
		console.log("onWriteComplete",isOK)
		if(writeCompletecallBack != null){
			writeCompletecallBack?.invoke(isOK)
		}
	}
	
	/**
	 * Registers on the application context as soon as an instance exists; if that context is null,
	 * nothing is registered and no broadcast callback ever fires.
	 */
	init {
		var filter = IntentFilter()
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		UTSAndroid.getAppContext()?.registerReceiver(this, filter);
	}
    override fun onReceive(context: Context, intent: Intent) {
		val action = intent.action
		// 发现设备
		if (action == BluetoothDevice.ACTION_FOUND && findCallBack != null) {
			try {
				// Reading name, type or bond state can throw, for example a SecurityException
				// without the connect permission on Android 12 and later; any throw is only
				// logged.
				var device:BluetoothDevice? = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
				if (device != null && device.name != null) {
					// LE-only devices are skipped; classic, dual-mode and unknown types are kept
					// and passed on with their bonded state.
					if(device.type != BluetoothDevice.DEVICE_TYPE_LE){
						devices.push(device)
						var dev = BlueDevice(device.name, device.address, false, device.bondState == BluetoothDevice.BOND_BONDED)
						findCallBack?.invoke(dev)
					}
				}
			}catch (e:Throwable){
				console.log(e)
			}
		} else if (action == "android.bluetooth.adapter.action.STATE_CHANGED" && _blueStateChange != null) {
			// The default 0 matches neither STATE_ON nor STATE_OFF, so a missing extra and the
			// turning-on or turning-off states report nothing.
			var state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
			if(state == BluetoothAdapter.STATE_ON){
				_blueStateChange?.invoke(true)
			}else if(state == BluetoothAdapter.STATE_OFF){
				_blueStateChange?.invoke(false)
			}
		}else if(action == BluetoothDevice.ACTION_ACL_DISCONNECTED && disconnected != null
			&& intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)?.address == connectDevice.macAddress){
			// Only the printer's ACL disconnect counts; other devices are ignored.
			activelyDisconnects = true
			// The name check keeps this quiet when onDisconnect has already cleared connectDevice;
			// clearing it here in turn keeps onDisconnect quiet.
			if(connectDevice.blueName != null){
				disconnected?.invoke(BlueDevice(connectDevice.blueName!!,connectDevice.macAddress!!, false))
				connectDevice = PrinterDevices.Build().build()
			}
		}
    }
   
	/**
	 * Android 12 and later ask for scan and connect permissions, older versions for fine location.
	 * Only when all are granted is the callback stored and discovery restarted, cancelling any
	 * discovery already running; a denial does nothing.
	 */
	fun startScan(callBack : (BlueDevice) -> Unit) {
		var permissions:UTSArray<String> = UTSArray()
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Android 12
			permissions = _uA(
				Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT
			)
		} else {
			permissions = _uA(
				Manifest.permission.ACCESS_FINE_LOCATION
			)
		}

		UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permissions, { allRight, _ ->
			if (allRight == true) {
				this.findCallBack = callBack
				if (mBluetoothAdapter.isDiscovering) {
					mBluetoothAdapter.cancelDiscovery()
				}
				mBluetoothAdapter.startDiscovery()
			}
		}, {
			doNotAskAgain, _ -> null
		});
	}
	fun stopScan(){
		if (mBluetoothAdapter.isDiscovering) {
            mBluetoothAdapter.cancelDiscovery()
        }
	}
	
	/**
	 * Starts a connection to the given MAC address with this object as listener; the outcome comes
	 * back through listener methods such as onSuccess or onFailure.
	 */
	fun connect(deviceId : String) {
		Printer.connect(
			PrinterDevices.Build()
				.setContext(UTSAndroid.getAppContext())
				.setConnMethod(0)
				.setMacAddress(deviceId)
				.setSafety(true)
				.setCallbackListener(this).build()
		)
	}
	fun disconnect() {
		Printer.close()
	}
	@Throws(IOException::class)
	fun write(vector: Vector<Byte>) {
		// The returned flag goes straight to writeCompletecallBack; an IOException skips the
		// callback and reaches the caller.
		var result = Printer.getPortManager().writeDataImmediatelyVector(vector);
		writeCompletecallBack?.invoke(result)
	}
	@Throws(IOException::class)
	fun writeBytes(vector: Vector<Byte>) {
		// Unlike write, sends a plain byte array and reports nothing to writeCompletecallBack.
		var writeBytes = SDKUtils.convertVectorByteToBytes(vector);
		Printer.getPortManager().writeDataImmediately(writeBytes);
	}
}
