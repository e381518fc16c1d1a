/*
 * Describes one Bluetooth device by name, id, connection state and paired flag, copied from
 * constructor arguments.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 蓝牙设备信息类型
 */
open class BlueDevice(
    name: String, // 设备名称
    deviceId: String, // 设备id
    isConnect: Boolean = false, // 是否已连接接
    paired: Boolean? = null, // 判断是否为配对过的设备
) : UTSObject() {
    @JsonNotNull
    open var name = name // 设备名称
    @JsonNotNull
    open var deviceId = deviceId // 设备id
    @JsonNotNull
    open var isConnect = isConnect//是否已连接接
    /**
     * The only field without JsonNotNull; it is null by default.
     */
    open var paired = paired // 判断是否为配对过的设备
}
