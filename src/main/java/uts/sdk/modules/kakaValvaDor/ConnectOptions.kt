/*
 * Carries three required callbacks for a connection: success and disconnect each receive a
 * BlueDevice, while failure receives a message string.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ConnectOptions (
    @JsonNotNull
    var onSuccess: (BlueDevice:BlueDevice) -> Unit,
    @JsonNotNull
    var onDisconnect: (BlueDevice:BlueDevice) -> Unit,
    @JsonNotNull
    var onFail: (FailMsg:String) -> Unit,
) : UTSObject()
