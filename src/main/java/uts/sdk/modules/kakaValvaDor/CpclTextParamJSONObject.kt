/*
 * Holds the text fields on a UTSJSONObject: position, font and content are lateinit, while the
 * four optional fields start as null.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class CpclTextParamJSONObject : UTSJSONObject() {
    lateinit var x: Number
    lateinit var y: Number
    lateinit var font: String
    lateinit var content: String
    var xScal: Number? = null
    var yScal: Number? = null
    var bold: Boolean? = null
    var rotation: Number? = null
}
