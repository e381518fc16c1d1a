/*
 * Holds the connect callbacks as UTSCallback values on a UTSJSONObject; each lateinit field throws
 * if it is read before being assigned.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ConnectOptionsJSONObject : UTSJSONObject() {
    lateinit var onSuccess: UTSCallback
    lateinit var onDisconnect: UTSCallback
    lateinit var onFail: UTSCallback
}
