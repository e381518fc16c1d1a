/*
 * Plain data holder describing one USB device for the script side, with numeric IDs as strings and
 * a connection flag.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class USBDevice(
    @JsonNotNull
    var deviceName: String, @JsonNotNull
    var deviceId: String, @JsonNotNull
    var productName: String, @JsonNotNull
    var productId: String, @JsonNotNull
    var vendorId: String, @JsonNotNull
    var manufacturerName: String, @JsonNotNull
    var isConnect: Boolean = false
) : UTSObject()
