/*
 * UTSJSONObject subclass with two lateinit strings; reading one before assignment throws.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class TwoTextJSONObject: UTSJSONObject() {
	open lateinit var left:String
	open lateinit var right:String
}
