/*
 * Holds one static function mapping a data and a key byte array to a string.
 */
package com.briledex

/**
 * 隐藏字符串：不做解码，也不带密钥，一律返回空串
 */
object StringDecoder {
    @JvmStatic
    fun decode(data: ByteArray, key: ByteArray): String = ""
}
