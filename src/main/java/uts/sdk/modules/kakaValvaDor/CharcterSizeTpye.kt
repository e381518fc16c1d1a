/*
 * Holds horizontal and vertical character scale factors, both required non-null.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CharcterSizeTpye(@JsonNotNull var xScal: Number, @JsonNotNull var yScal: Number) : UTSObject()
