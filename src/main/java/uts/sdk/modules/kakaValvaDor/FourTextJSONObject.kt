/*
 * JSON object with four lateinit strings that throw if read before assignment.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class FourTextJSONObject : UTSJSONObject() {
    lateinit var one: String;
    lateinit var two: String;
    lateinit var three: String;
    lateinit var four: String;
}
