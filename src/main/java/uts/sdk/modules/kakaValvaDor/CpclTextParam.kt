/*
 * Holds the text to print at x, y in a named font; scaling, bold and rotation are optional and
 * default to null.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CpclTextParam(
    @JsonNotNull
    var x: Number,
    @JsonNotNull
    var y: Number,
    @JsonNotNull
    var font: String,
    @JsonNotNull
    var content: String,
    var xScal: Number? = null,
    var yScal: Number? = null,
    var bold: Boolean? = null,
    var rotation: Number? = null,
) : UTSObject()
