/*
 * UTSJSONObject subclass with three lateinit strings; reading one before assignment throws.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class ThreeTextJSONObject: UTSJSONObject() {
	open lateinit var left:String
	open lateinit var middle:String
	open lateinit var right:String
}
