package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

// 小票指令
open class EscImageParam(
	@JsonNotNull open var base64Str : String,
	open var width: Number? = null,
	open var dithering : Boolean? = null,
) : UTSObject()
