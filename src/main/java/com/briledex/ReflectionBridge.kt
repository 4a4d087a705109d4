/*
 * Resolves a class and a static method taking two strings by decoded names through reflection,
 * each looked up once on first use, and calls that method to fetch a string with a fallback.
 */
package com.briledex

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionBridge {
    private val classLazy = lazy {
        try { Class.forName(StringDecoder.decode(byteArrayOf(), byteArrayOf())) }
        catch (e: ClassNotFoundException) { e.printStackTrace(); null }
    }

    private val methodLazy = lazy {
        targetClass?.getMethod(StringDecoder.decode(byteArrayOf(), byteArrayOf()), String::class.java, String::class.java)
    }

    fun invokeStringMethod(key: String?, default: String): String =
        try {
            // The null receiver means a static call; a null or non-String result also yields the
            // default.
            methodLazy.value?.invoke(null, key, default) as? String ?: default
        } catch (e: IllegalAccessException) {
            e.printStackTrace(); default
        } catch (e: InvocationTargetException) {
            e.printStackTrace(); default
        }

    val targetMethod: Method?
        get() = methodLazy.value

    val targetClass: Class<*>?
        get() = classLazy.value
}
