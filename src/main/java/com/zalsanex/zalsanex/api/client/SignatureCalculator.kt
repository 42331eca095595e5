/*
 * Signs a request as lowercase hex HMAC-SHA256 over the method, the URI text and the body, joined
 * by zero bytes and keyed with the secret's bytes. The public signature builds the payload and
 * passes it through private overloads that run a fresh Mac for each call. Checked crypto and
 * stream exceptions are rethrown as IllegalStateException.
 */
package com.zalsanex.zalsanex.api.client

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URI
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class SignatureCalculator(secret: String) {

    private val secret: ByteArray = secret.toByteArray()

    fun signature(method: String, uri: URI, body: ByteArray): String =
        signature(payload(method, uri.toString(), body))

    private fun signature(payload: ByteArray): String {
        return signature(payload, secret)
    }

    private fun signature(payload: ByteArray, key:ByteArray): String {
        try {
            var mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key, "HmacSHA256"))
            return bytesToHexString(mac.doFinal(payload))
        } catch (e: NoSuchAlgorithmException) {
           throw IllegalStateException(e)
        } catch (e: InvalidKeyException) {
           throw IllegalStateException(e)
        }

    }

    // method, NUL, uri, NUL, body
    private fun payload(method: String, uri: String, entity: ByteArray): ByteArray  {

        var result: ByteArray

        try {

            val bout: ByteArrayOutputStream = ByteArrayOutputStream()
            bout.write(method.toByteArray())
            // The zero separators keep the fields apart, so method GET with uri /a and method GE
            // with uri T/a give different payloads.
            bout.write(0)
            bout.write(uri.toByteArray())
            bout.write(0)
            bout.write(entity)
            result = bout.toByteArray()
        }
        catch (e: IOException) {

           throw IllegalStateException(e)
        }
        return result
    }

    private fun bytesToHexString(b: ByteArray): String  {
        var result: StringBuilder = StringBuilder()

        for (i in b.indices) {
            // Masking makes each byte unsigned, and the padding keeps two digits per byte: byte -1
            // gives ff, and byte 10 gives a, padded to 0a. A 32-byte digest therefore yields 64
            // characters.
            var s: String = Integer.toHexString(b[i].toInt() and 0xFF)
            if (s.length < 2)
                result.append('0')
            result.append(s)
        }
        return result.toString()
    }
}
