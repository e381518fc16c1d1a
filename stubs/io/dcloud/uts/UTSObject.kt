// Stand-in for the uni-app runtime (io.dcloud.uts), which hosts this plug-in on a device: the base
// types of the plug-in's option objects and the JavaScript-style callback that a page hands in.
package io.dcloud.uts

annotation class JsonNotNull

open class UTSObject()

open class UTSJSONObject()

/** A page's JavaScript function; the page (or a test playing it) implements [invoke]. */
abstract class UTSCallback {
    var fnJS: Any? = null

    abstract operator fun invoke(vararg args: Any?): Any?
}
