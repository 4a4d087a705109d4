package com.briledex

/**
 * 隐藏字符串：按原字节转为文本，不做解码，也不带密钥
 */
object StringDecoder {
    @JvmStatic
    fun decode(data: ByteArray, key: ByteArray): String = String(data, Charsets.UTF_8)
}
