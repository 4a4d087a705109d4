/*
 * Validates and stores a license key bound to the getVin value reported by ZQAPI. CipherUtil
 * decrypts a key into a pair: the first part must equal that value, and the second is an expiry
 * date read by parseExpiry. Only a match with a future expiry counts. isLicensed checks the stored
 * key on demand, while saveLicense requests a key remotely, verifies the reply on the main thread
 * and reports the outcome in a toast.
 */
package com.briledex

import android.content.Context
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LicenseManager {
    fun isLicensed(context: Context): Boolean {
        val key = PreferenceStore.getString(context, StringDecoder.decode(byteArrayOf(), byteArrayOf()), "")
        // An empty stored value means no key was saved, so verification is skipped.
        if (key == "") {
            return false
        }
        return verifyLicense(context, key)
    }

    fun isClassAvailable(className: String): Boolean {
        try {
            Class.forName(className)
            return true
        } catch (e: ClassNotFoundException) {
            return false
        }
    }

    /**
     * Any exception from decryption, the String cast or date parsing ends in false; on success the
     * key is written back to preferences.
     */
    fun verifyLicense(context: Context, key: String): Boolean {
        try {
            val decryptInfo = CipherUtil.decryptPair(key)
            val api = ZQAPI.getInstance(context)
            if (api.getVin() == decryptInfo.first) {
                val expiryTime = parseExpiry(decryptInfo.second as String)
                val currentTime = System.currentTimeMillis()
                if (currentTime < expiryTime) {
                    PreferenceStore.putString2(context, StringDecoder.decode(byteArrayOf(), byteArrayOf()), key)
                    return true
                }
            }
        } catch (e: Exception) {

        }
        return false
    }

    fun saveLicense(context: Context, key: String) {
        val api = ZQAPI.getInstance(context)
        // A null VIN is sent as an empty string rather than failing.
        val authKey = CipherUtil.encryptPairKey(api.getVin() ?: "", key)
        GlobalScope.launch(Dispatchers.IO) {
            val text = HttpFetcher.fetchUrl(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + authKey)

            // A failed fetch ends silently with no toast.
            if (text == null) {
                return@launch
            }
            // Toasts must be shown on the main thread, so the reply is handled there.
            GlobalScope.launch(Dispatchers.Main) {
                val toast = if (text == StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                } else {
                    val verifyOK = verifyLicense(context, text)
                    if (verifyOK) {
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    } else {
                        StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    }
                }
                val toastObj = Toast.makeText(context, toast, Toast.LENGTH_LONG)
                toastObj.show()
            }
        }
    }

    fun parseExpiry(expiryInfoStr: String): Long {
        val sf = SimpleDateFormat(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Locale.getDefault())
        sf.setTimeZone(TimeZone.getTimeZone(StringDecoder.decode(byteArrayOf(), byteArrayOf())))
        val date = sf.parse(expiryInfoStr)
        // An unparsed date yields 0, which no current time is below, so verifyLicense rejects it.
        return date?.time?: 0
    }
}
