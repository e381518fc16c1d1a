/*
 * JSON object whose height, width, codeType, content and hri throw if read unassigned.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class EscBarCodeParamJSONObject : UTSJSONObject() {
    lateinit var height: Number;
    lateinit var width: Number;
    lateinit var codeType: String;
    lateinit var content: String;
    lateinit var hri: Number;
}
