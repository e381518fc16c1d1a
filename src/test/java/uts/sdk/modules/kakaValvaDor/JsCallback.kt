package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSCallback

/** A page's JavaScript function, as a test plays the page. */
class JsCallback(private val fn: (List<Any?>) -> Unit = {}) : UTSCallback() {
    val calls = mutableListOf<List<Any?>>()

    override fun invoke(vararg args: Any?): Any? {
        calls.add(args.toList())
        fn(args.toList())
        return null
    }
}
