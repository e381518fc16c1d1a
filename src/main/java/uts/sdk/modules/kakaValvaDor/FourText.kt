/*
 * Holds four non-null, mutable strings named one through four, all set by the constructor.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class FourText(
	@JsonNotNull open var one: String,
	@JsonNotNull open var two: String,
	@JsonNotNull open var three: String,
	@JsonNotNull open var four: String
) : UTSObject()
