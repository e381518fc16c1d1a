/*
 * Carries a box's start point, end point and line thickness as required numbers.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class BoxParam(@JsonNotNull var x: Number, @JsonNotNull var y: Number, @JsonNotNull var xend: Number, @JsonNotNull var yend: Number, @JsonNotNull var thickness: Number) :
	UTSObject()
