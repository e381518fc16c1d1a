package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// 小票指令
open class EscQRCodeParam(
	@JsonNotNull open var size : Number,
	@JsonNotNull open var content: String
) : UTSObject()
