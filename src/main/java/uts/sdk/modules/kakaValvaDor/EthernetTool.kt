/*
 * Connects to a printer over Ethernet through the Printer SDK and passes its events on to optional
 * Kotlin callbacks. connect builds a PrinterDevices with connection method 2, the given ip and
 * port, and registers this object as the listener, so the SDK calls back into onSuccess,
 * onDisconnect, onFailure and onReceive. isConnect is set in onSuccess and cleared in
 * onDisconnect, so disconnected fires at most once per successful connection. write sends bytes
 * only while Printer reports a connection.
 */
package uts.sdk.modules.kakaValvaDor

import com.valvador.bean.PrinterDevices
import com.valvador.payload.Printer
import com.valvador.utils.CallbackListener
import com.valvador.utils.SDKUtils
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.and
import io.dcloud.uts.console
import io.dcloud.uts.resolveUTSValueIterator
import java.io.IOException
import java.util.Vector

class EthernetTool : CallbackListener {

	var dataReceive: ((UTSArray<Number>) -> Unit)? = null
	var connectSuccess: (() -> Unit)? = null
	var disconnected: (() -> Unit)? = null
	var connectFail :((strParam :String) -> Unit)? = null

	public var isConnect: Boolean = false

	/**
	 * The port string goes through toInt(), so a non-numeric port throws and is reported through
	 * connectFail.
	 */
	fun connect(ip: String, port: String) {
		try {

			// 连接方式 2：以太网
			val printerDevices = PrinterDevices.Build().setContext(UTSAndroid.getAppContext()).setCallbackListener(this)
				.setConnMethod(2).setIp(ip).setPort(port.toInt()).build()

			// Any exception thrown here is caught and reported through onFailure, like a failed
			// connection.
			Printer.connect(printerDevices)
		} catch (e: Throwable) {
			onFailure()
		}
	}

	/**
	 * 断开连接
	 */
	fun disconnect() {
		Printer.close();
	}

	@Throws(IOException::class)
	fun write(vector: Vector<Byte>) {
		if (Printer.getConnectState()) {
			val data = SDKUtils.convertVectorByteToBytes(vector)
			//发送消息到打印机
			val result = Printer.getPortManager().writeDataImmediately(data)
			// The boolean returned by writeDataImmediately is reported here, while onWriteComplete
			// below ignores its flag.
			writeCompletecallBack?.invoke(result)
		} else {
			console.log("请连接打印机")
		}
	}

	/**写数据的完成回调
	 */
	var writeCompletecallBack: ((result: Boolean) -> Unit)? = null

	override fun onSuccess(devices: PrinterDevices) {
		// 更新连接状态
		isConnect = true
		connectSuccess?.invoke()
	}

	override fun onDisconnect() {
		// 防止重复回调
		if (!isConnect) return

		if (disconnected != null) {
			disconnected?.invoke()
		} else {
			console.log("this.disconnected == null")
		}
		// 更新连接状态
		isConnect = false
	}

	override fun onFailure() {
		// Both a bad port and an exception from Printer.connect end up here with the same fixed
		// message.
		connectFail?.invoke("连接失败");
	}

	override fun onWriteComplete(isOK: Boolean) {
	}

	override fun onReceive(data: ByteArray) {
		if (dataReceive != null) {
			val bytes = UTSArray.fromNative(data)
			val values: UTSArray<Number> = UTSArray()
			// 将有符号字节转换为 0-255 的无符号值
			for (byte in resolveUTSValueIterator(bytes)) {
				// Masking with 255 turns a signed byte such as -56 into 200 and leaves 0 to 127
				// unchanged.
				values.push(byte and 255)
			}
			dataReceive?.invoke(values);
		}
	}

	override fun onConnecting() {

	}

	override fun onCheckCommand() {

	}
}
