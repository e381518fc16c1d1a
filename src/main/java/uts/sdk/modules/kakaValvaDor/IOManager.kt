/*
 * Creates each of the three transport tools (Bluetooth, USB, Ethernet) on first access and caches
 * it, then copies this manager's current callbacks onto it on every access. So set the callbacks
 * before reading a tool property, or read it again after changing them. The Ethernet getter passes
 * only the write-complete callback.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSArray

open class IOManager {
    private var _blueTool: BlueTool? = null
    val blue: BlueTool get() {
        if (this._blueTool == null) {
            this._blueTool = BlueTool()
        }
        // Assigning here, not only at creation, keeps a replaced or cleared callback in sync with
        // the cached tool.
        this._blueTool!!.writeCompletecallBack = this.writeCompletecallBack
        this._blueTool!!.dataReceive = this.dataReceive
        return this._blueTool!!
    }
    private var _usbTool: USBTool? = null
    val usb: USBTool get() {
        if (this._usbTool == null) {
            this._usbTool = USBTool()
        }
        this._usbTool!!.writeCompletecallBack = this.writeCompletecallBack
        this._usbTool!!.dataReceive = this.dataReceive
        return this._usbTool!!
    }
    private var _ethernet: EthernetTool? = null
    val ethernet: EthernetTool get() {
        if (this._ethernet == null) {
            this._ethernet = EthernetTool()
        }
        this._ethernet!!.writeCompletecallBack = this.writeCompletecallBack
        return this._ethernet!!
    }
    // 写入是否已经完成,返回true代表写入完成，则继续发送下一帧数据，返回false,不作操作
    var writeCompletecallBack: ((Boolean) -> Unit)? = null
    // 传输数据回调
    var dataReceive: ((data: UTSArray<Number>) -> Unit)? = null
}
