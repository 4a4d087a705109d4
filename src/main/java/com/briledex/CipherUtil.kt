/*
 * Packs two string parameters into one URL-safe token and unpacks it again. encryptPairKey
 * reverses each value, appends its length parity and joins them with a colon. It then encrypts the
 * joined text with the shared key and encodes the result once more as URL-safe Base64. decryptPair
 * runs these steps backwards: it restores padding, decodes, decrypts, splits and undoes each
 * reversal. Both directions must use the same key for the round trip to work.
 */
package com.briledex

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 加密工具：参数对的加解密与Base64编解码
 */
object CipherUtil {
    /**
     * 密钥
     */
    @JvmField
    val key: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    /**
     * 解密参数：去掉末位奇偶标识后反转，标识不符则返回空串
     */
    fun reverseWithCheck(base64String: String): String {
        // The last character is the parity digit appended by reverseWithParity, and everything
        // before it is the reversed value.
        val chOne = base64String.substring(base64String.length - 1.coerceAtMost(base64String.length))
        val bytes = StringBuilder(base64String.substring(0, (base64String.length - 1).coerceAtLeast(0)))
        val out = bytes.reverse().toString()
        // For "cba1", chOne is "1" and out is "abc"; 3 % 2 = 1 matches, so "abc" is returned,
        // while "cba0" would give an empty string.
        return if (out.length % 2 != chOne.toInt()) {
            ""
        } else {
            out
        }
    }

    /**
     * 加密参数对，字符串反转+标识字符
     */
    fun reverseWithParity(value: String): String {
        var reversed = StringBuilder(value).reverse().toString()
        // For "abc" this gives "cba1": the reversed text plus one digit, 0 or 1, holding the
        // original length's parity.
        reversed += value.length % 2
        return reversed
    }

    /**
     * 按分隔符拆分字符串
     */
    private fun splitStringBuilder(base64String: String, delimiter: String): List<String> {
        val start = 0
        val sequence = base64String
        val searchString = delimiter
        // 分隔符为空时按标准库规则拆分
        if (searchString.isEmpty()) {
            return sequence.split(searchString)
        }
        var index = sequence.indexOf(string = searchString, startIndex = start)
        return if (index == -1) {
            listOf(sequence.toString())
        } else {
            ArrayList<String>(10).apply {
                var startIndex = start
                do {
                    add(sequence.subSequence(startIndex, index).toString())
                    startIndex = index + searchString.length
                    index = sequence.indexOf(
                        string = searchString,
                        startIndex = startIndex
                    )
                } while (index != -1)
                // Each match closes one piece, and this adds the text after the last match, so
                // "a::b" split on ":" gives "a", "" and "b", and a trailing delimiter gives a
                // trailing empty piece.
                add(sequence.subSequence(startIndex, sequence.length).toString())
            }
        }
    }

    /**
     * 用“=”补齐到4的倍数长度后，按URL安全的Base64解码为字符串
     */
    fun String.decodeBase64Padded(): String {
        // The padding count is (4 - length % 4) % 4: length 6 gets two '=' to reach 8, while
        // length 8 gets none.
        val newLength = (4 - length % 4) % 4 + length
        val padChar = '='
        return if (newLength < 0) {
            throw IllegalArgumentException("Desired length $newLength is less than zero.")
        } else if (newLength <= length) {
            substring(startIndex = 0, endIndex = length)
        } else {
            val stringBuilder = StringBuilder(newLength)
            stringBuilder.append(this)
            for (i in 1..(newLength - length)) {
                stringBuilder.append(padChar)
            }
            stringBuilder
        }.toString().let {
            String(Base64.decode(it, Base64.URL_SAFE))
        }
    }

    /**
     * 按URL安全的Base64编码（不换行），并去掉指定字符串
     */
    fun String.encodeBase64Url(): String {
        val bytes = toByteArray()
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP suppresses line breaks, so the
        // result fits in a single URL parameter.
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
            .replace(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "")
    }

    /**
     * 加密：使用密钥加密内容，并用Base64转化为字符串
     */
    fun encrypt(content: String, secretKey: String): String {
        val raw = secretKey.toByteArray()
        val skeySpec = SecretKeySpec(raw, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        val cipher = Cipher.getInstance(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        val encrypted = cipher.doFinal(content.toByteArray())
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    /**
     * 解密：Base64解码后使用密钥解密为字符串
     */
    fun decrypt(content: String, secretKey: String): String {
        val raw = secretKey.toByteArray()
        val skeySpec = SecretKeySpec(raw, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        val cipher = Cipher.getInstance(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        cipher.init(Cipher.DECRYPT_MODE, skeySpec)
        val out = cipher.doFinal(Base64.decode(content, Base64.DEFAULT))
        return String(out)
    }

    /**
     * 加密参数对：两个参数各自反转并加奇偶标识，以“:”拼接后加密并编码
     */
    fun encryptPairKey(
        timeInfo: String,
        randomId: String
    ): String {
        val info = "${reverseWithParity(timeInfo)}:${reverseWithParity(randomId)}"
        // The ciphertext ends up encoded twice: encrypt returns standard Base64 text, and
        // encodeBase64Url encodes that text once more.
        return encrypt(
            content = info,
            secretKey = key
        ).encodeBase64Url()
    }

    /**
     * 解密参数对：解码、解密后拆分，并校验各部分的奇偶标识
     */
    fun decryptPair(base64InfoKeys: String): Pair<String, String> {
        val infoWith = decrypt(
            content = base64InfoKeys.decodeBase64Padded(),
            secretKey = key
        )
        val delimiters = arrayOf<String>()
        val parts = splitStringBuilder(infoWith, delimiters[0])
        val first = parts[0]
        val second = parts[1]

        // A part whose parity digit does not match comes back as an empty string in its slot
        // instead of raising an error.
        return Pair(reverseWithCheck(first), reverseWithCheck(second))
    }
}
