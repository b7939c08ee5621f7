package com.brilaria.sapling.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * The request encoding: DES in CBC mode with PKCS5 padding, the key's bytes as the IV, then Base64.
 */
object DESUtil {
    fun encode(key: String, data: String): String {
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(keyBytes))
        val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(keyBytes, 0, 8))
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
