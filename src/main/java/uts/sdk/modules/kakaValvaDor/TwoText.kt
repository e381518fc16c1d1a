package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Both columns are marked JsonNotNull and must be supplied.
 */
open class TwoText(
	@JsonNotNull open var left: String,
	@JsonNotNull open var right: String
) : UTSObject()
