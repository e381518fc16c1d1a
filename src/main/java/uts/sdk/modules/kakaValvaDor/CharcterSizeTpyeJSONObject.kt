/*
 * JSON-object form of the two scale fields, each set before reading.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class CharcterSizeTpyeJSONObject : UTSJSONObject() {
	open lateinit var xScal: Number
	open lateinit var yScal: Number
}
