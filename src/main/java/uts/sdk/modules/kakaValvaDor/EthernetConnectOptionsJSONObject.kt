/*
 * JSON object holding three UTSCallback handlers for success, disconnect and failure, each unset
 * until assigned.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

// Ethernet连接选项
open class EthernetConnectOptionsJSONObject : UTSJSONObject() {
    lateinit var onSuccess: UTSCallback;

    lateinit var onDisconnect: UTSCallback

    lateinit var onFail: UTSCallback
}
