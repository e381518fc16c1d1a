/*
 * JSON-object form of the same box fields; each must be set before it is read.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class BoxParamJSONObject : UTSJSONObject() {
	open lateinit var x: Number
	open lateinit var y: Number
	open lateinit var xend: Number
	open lateinit var yend: Number
	open lateinit var thickness: Number
}
