package com.renlabex.cms.utils

import android.util.Base64
import com.renlabex.cms.common.Constant
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    /**
     * AES/CBC/PKCS5Padding with Constant.encryptKey and encryptIv, as Base64 without line breaks.
     * A key or IV whose bytes are not a valid AES length is replaced by its 16-byte MD5 digest.
     */
    fun encrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(bytes(Constant.encryptKey, 16, 24, 32), "AES"),
            IvParameterSpec(bytes(Constant.encryptIv, 16)))
        return Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }

    private fun bytes(s: String, vararg sizes: Int): ByteArray =
        s.toByteArray().let { if (it.size in sizes) it else MessageDigest.getInstance("MD5").digest(it) }
}
