/*
 * JSON object with five string fields, one to five, each throwing if read before assignment.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class FiveTextJSONObject : UTSJSONObject() {
    lateinit var one: String;
    lateinit var two: String;
    lateinit var three: String;
    lateinit var four: String;
    lateinit var five: String;
}
