/*
 * Holds text parameters as a UTSJSONObject subclass; each lateinit field throws if read before it
 * is assigned.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class TextParamJSONObject: UTSJSONObject() {
	open lateinit var x:Number
	open lateinit var y:Number
	open lateinit var content:String
	open lateinit var xScal:Number
	open lateinit var yScal:Number
	open lateinit var font:String
	open lateinit var rotation:Number
}
