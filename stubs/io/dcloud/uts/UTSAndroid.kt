// Stand-in for the uni-app runtime (io.dcloud.uts), which hosts this plug-in on a device: the
// application and page Activity that the host hands in, its permission request, console.log and
// the JavaScript number operators that the plug-in's compiled code calls.
package io.dcloud.uts

import android.app.Activity
import android.app.ActivityThread
import android.content.Context
import android.content.pm.PackageManager

object UTSAndroid {
    /** The Activity of the page that called the plug-in; the host sets it. */
    @JvmField var uniActivity: Activity? = null

    fun getAppContext(): Context? = ActivityThread.currentApplication()

    fun getUniActivity(): Activity? = uniActivity

    fun requestSystemPermission(
        context: Activity,
        permissions: UTSArray<String>,
        success: (allRight: Boolean, grantedList: UTSArray<String>) -> Unit,
        fail: (doNotAskAgain: Boolean, grantedList: UTSArray<String>) -> Unit
    ) {
        val granted = UTSArray<String>()
        permissions.filterTo(granted) { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (granted.size == permissions.size) success(true, granted) else fail(false, granted)
    }
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.inc(): Number = if (this is Int || this is Long || this is Short || this is Byte) toLong() + 1 else toDouble() + 1

operator fun Number.minus(other: Number): Number = if (isWhole(this) && isWhole(other)) toLong() - other.toLong() else toDouble() - other.toDouble()

operator fun Number.plus(other: String): String = (if (isWhole(this)) toLong().toString() else toString()) + other

infix fun Number.and(other: Number): Number = (toLong() and other.toLong()).toInt()

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

fun String.includes(searchString: String): Boolean = contains(searchString)

private fun isWhole(n: Number) = n is Int || n is Long || n is Short || n is Byte || n.toDouble() % 1.0 == 0.0
