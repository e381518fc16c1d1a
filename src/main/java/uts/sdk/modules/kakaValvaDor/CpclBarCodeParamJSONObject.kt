/*
 * Holds the same barcode fields on a UTSJSONObject. Vertical defaults to false, and every other
 * field throws if it is read while unset.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class CpclBarCodeParamJSONObject : UTSJSONObject() {
    lateinit var x: Number
    lateinit var y: Number
    lateinit var width: Number
    lateinit var height: Number
    var vertical: Boolean = false
    lateinit var codeType: String
    lateinit var content: String
}
