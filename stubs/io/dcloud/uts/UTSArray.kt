// Stand-in for the uni-app runtime (io.dcloud.uts), which hosts this plug-in on a device: a
// JavaScript-like array over a Kotlin list, with only the members the plug-in calls.
package io.dcloud.uts

open class UTSArray<E>() : ArrayList<E>() {
    val length: Number get() = size

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    operator fun get(index: Number): E = get(index.toInt())

    companion object {
        fun fromNative(array: ByteArray): UTSArray<Byte> = fromNative<Byte>(array)

        @JvmName("fromNativeOf")
        fun <T> fromNative(array: ByteArray): UTSArray<T> {
            val result = UTSArray<T>()
            @Suppress("UNCHECKED_CAST")
            array.forEach { result.add(it as T) }
            return result
        }
    }
}

fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray<T>().apply { addAll(items) }

fun <T> resolveUTSValueIterator(arr: UTSArray<T>): Iterator<T> = arr.iterator()

fun String.split(separator: String): UTSArray<String> =
    UTSArray<String>().apply { addAll(this@split.split(separator, ignoreCase = false, limit = 0)) }
