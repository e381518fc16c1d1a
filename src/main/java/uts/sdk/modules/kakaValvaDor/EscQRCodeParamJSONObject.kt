/*
 * JSON object whose size and content must be assigned before reading.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

// 小票指令
open class EscQRCodeParamJSONObject : UTSJSONObject() {
	lateinit var size : Number;
    lateinit var content: String;
}
