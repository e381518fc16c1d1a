/*
 * A UTSObject holding three strings, left, middle and right, all required by the constructor and
 * marked @JsonNotNull.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ThreeText : UTSObject {
	 @JsonNotNull
	open var left: String
	 @JsonNotNull
	open var middle: String
	 @JsonNotNull
	open var right: String
	constructor(
		left: String, 
		middle: String, 
		right: String
	) : super() {
		this.left = left
		this.middle = middle
		this.right = right
	}
}
