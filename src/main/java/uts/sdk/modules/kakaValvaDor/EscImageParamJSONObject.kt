/*
 * JSON object needing base64Str set before reading; width and dithering may stay null.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

// 小票指令
open class EscImageParamJSONObject : UTSJSONObject() {
	lateinit var base64Str : String;
    open var width: Number? = null;
	open var dithering: Boolean? = null;
}
