package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// Ethernet连接选项
open class EthernetConnectOptions(
	/**成功回调*/
	@JsonNotNull open var onSuccess: () -> Unit,
	/**断开连接回调*/
	@JsonNotNull open var onDisconnect: () -> Unit,
	/**失败回调*/
	@JsonNotNull open var onFail: (strParam :String) -> Unit
) : UTSObject()
