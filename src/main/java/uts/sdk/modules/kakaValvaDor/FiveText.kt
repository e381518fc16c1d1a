/*
 * Holds five non-null, mutable strings named one through five, all set by the constructor.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class FiveText(
	@JsonNotNull open var one: String,
	@JsonNotNull open var two: String,
	@JsonNotNull open var three: String,
	@JsonNotNull open var four: String,
	@JsonNotNull open var five: String
) : UTSObject()
