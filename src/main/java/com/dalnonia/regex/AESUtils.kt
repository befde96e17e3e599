/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, under one fixed key and
 * IV, so equal plaintexts always give equal ciphertexts. Ciphertext is carried as unwrapped
 * Base64, which decrypt reverses before running the cipher.
 */
package com.dalnonia.regex

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {

    /**
     * Both strings are used as raw UTF-8 bytes, so the key must come to 16, 24 or 32 bytes and the
     * IV to 16, or cipher.init throws.
     */
    private const val key = "YOUR_AES_KEY_16B"
    private const val iv = "YOUR_AES_IV_16B!"

    fun decrypt(content: String): String {
        val iv = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv)
        return String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    fun encrypt(content: String): String {
        val iv = IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv)
        return Base64.encodeToString(
            cipher.doFinal(content.toByteArray(Charsets.UTF_8)),
            Base64.NO_WRAP
        )
    }

}
