/*
 * Holds the same four callback names as untyped UTSCallback values; each lateinit field throws if
 * read before assignment.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class USBConnectOptionsJSONObject: UTSJSONObject() {
	open lateinit var usbDeviceAttached: UTSCallback
	open lateinit var onSuccess: UTSCallback
	open lateinit var onDisconnect: UTSCallback
	open lateinit var onFail: UTSCallback
}
