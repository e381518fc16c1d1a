/*
 * Bundles four required callbacks for a USB connection: usbDeviceAttached and onSuccess receive a
 * USBDevice, onFail receives a String, and onDisconnect takes no argument. The constructor sets
 * all four, and each is marked @JsonNotNull.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class USBConnectOptions : UTSObject {
	 @JsonNotNull
	open var usbDeviceAttached: (result: USBDevice) -> Unit
	 @JsonNotNull
	open var onSuccess: (result: USBDevice) -> Unit
	 @JsonNotNull
	open var onDisconnect: () -> Unit
	 @JsonNotNull
	open var onFail: (result: String) -> Unit
	constructor(
		usbDeviceAttached: (result: USBDevice) -> Unit, 
		onSuccess: (result: USBDevice) -> Unit, 
		onDisconnect: () -> Unit, 
		onFail: (result: String) -> Unit
	) : super() {
		this.usbDeviceAttached = usbDeviceAttached
		this.onSuccess = onSuccess
		this.onDisconnect = onDisconnect
		this.onFail = onFail
	}
}
