/*
 * Encrypts and decrypts strings with AES-GCM, using a 256-bit key held in the Android Keystore.
 * getSecretKey finds the key under a fixed alias or creates it, and encrypt and decrypt both fetch
 * it on every call. Encrypt produces Base64 of the IV followed by the ciphertext and tag, and
 * decrypt splits that layout back apart. Both return their input unchanged on any failure instead
 * of throwing. getKeys and createKeys manage a separate alias.
 */
package com.payu.payuanalytics.analytics.utils

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object EncryptionUtils {

    const val PAYU_AES_GCM_NO_PADDING = "AES/GCM/NoPadding"
    const val PAYU_ENCRYPTION_KEY_GCM = "payu_encryption_key_gcm"
    /**
     * This is the IV length in bytes. Decrypt uses it to split the decoded input.
     */
    var GCM_IV_LENGTH = 12
    /**
     * This is the GCM tag length in bits, which is 16 bytes.
     */
    var GCM_TAG_LENGTH = 128

    @JvmStatic
    fun encrypt(context: Context? , data: String): String {
        return try {
            // Without a key, the plaintext is returned as is.
            val key = getSecretKey(context) ?: run {
                Log.e("EncryptionUtils", "Failed to get secret key")
                return data
            }
            val cipher = Cipher.getInstance(PAYU_AES_GCM_NO_PADDING)
            // No IV is passed in. Because the key requires randomized encryption, the cipher
            // creates a fresh IV, which is read back on the next line.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val iv = cipher.iv
            val encryptedBytes = cipher.doFinal(data.toByteArray(StandardCharsets.UTF_8))
            // Layout: the 12 IV bytes, then the ciphertext with its 16-byte tag. For example,
            // "abc" gives 12 + 3 + 16 = 31 bytes, which is 44 Base64 characters.
            val combined = ByteArray(iv.size + encryptedBytes.size)
            System.arraycopy(iv, 0, combined, 0, iv.size)
            System.arraycopy(encryptedBytes, 0, combined, iv.size, encryptedBytes.size)
            Base64.encodeToString(combined, Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.e("EncryptionUtils", "Encryption error", e)
            data
        }
    }

    @JvmStatic
    fun decrypt(context: Context? , encryptedData: String?): String? {
        // Null, empty, or input made only of spaces and control characters is returned unchanged.
        if (encryptedData?.trim { it <= ' ' }.isNullOrEmpty()) {
            Log.d("EncryptionUtils", "Empty encrypted data")
            return encryptedData
        }
        Log.d("EncryptionUtils", "Encrypted data: $encryptedData")
        return try {
            val key = getSecretKey(context) ?: run {
                Log.d("EncryptionUtils", "Failed to get secret key for decryption")
                return encryptedData
            }
            val decodedData = Base64.decode(encryptedData, Base64.NO_WRAP)
            // Input must be at least the IV plus a 16-byte tag, which is 28 bytes. Anything
            // shorter is returned as received.
            if (decodedData.size < GCM_IV_LENGTH + 16) {
                Log.d("EncryptionUtils", "Invalid encrypted data format: too short")
                return encryptedData
            }
            // The first GCM_IV_LENGTH bytes are the IV, and everything after them, including the
            // tag, goes to the cipher.
            val iv = ByteArray(GCM_IV_LENGTH)
            System.arraycopy(decodedData, 0, iv, 0, GCM_IV_LENGTH)
            val encryptedBytes = ByteArray(decodedData.size - GCM_IV_LENGTH)
            System.arraycopy(decodedData, GCM_IV_LENGTH, encryptedBytes, 0, encryptedBytes.size)
            val cipher = Cipher.getInstance(PAYU_AES_GCM_NO_PADDING)
            val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
            cipher.init(Cipher.DECRYPT_MODE, key, spec)
            // If the tag check fails, an exception is thrown, and the catch returns the input
            // unchanged.
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            String(decryptedBytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            Log.e("EncryptionUtils", "Decryption error: ${e.message}", e)
            encryptedData
        }
    }

    /**
     * Returns the stored key under PAYU_ENCRYPTION_KEY_GCM, or generates and stores one under that
     * alias, so later calls find it. Returns null on any keystore error. The context is not used.
     */
    @JvmStatic
    fun getSecretKey(context: Context?): SecretKey? {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The Android Keystore must be loaded before it can be queried. The null argument
            // means no load parameters.
            keyStore.load(null)
            if (keyStore.containsAlias(PAYU_ENCRYPTION_KEY_GCM)) {
                val entry = keyStore.getEntry(PAYU_ENCRYPTION_KEY_GCM, null)
                // An existing entry of another kind falls through to creating a new key
                if (entry is KeyStore.SecretKeyEntry) {
                    return entry.secretKey
                }
            }
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                PAYU_ENCRYPTION_KEY_GCM,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .setKeySize(256)
                .build()
            keyGenerator.init(keyGenParameterSpec)
            keyGenerator.generateKey()
        } catch (e: Exception) {
            Log.e("EncryptionUtils", "Error getting secret key", e)
            null
        }
    }

    /**
     * Reads the key under "PayUKeyAlias". If the entry is missing or is not a secret key, the cast
     * throws and control falls back to createKeys.
     */
    @JvmStatic
    fun getKeys(context: Context): SecretKey? {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val secretKeyEntry = keyStore.getEntry("PayUKeyAlias", null) as KeyStore.SecretKeyEntry
            secretKeyEntry.secretKey
        } catch (e: Exception) {
            Log.d("TAG", "getKeys:Exception" + e.localizedMessage)
            createKeys(context)
        }
    }

    @JvmStatic
    fun createKeys(context: Context): SecretKey? {
        return try {
            // The generator is initialised with a GCM parameter spec under "PayUKeyAlias", and any
            // failure yields null.
            val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
            keyGenerator.init(
                KeyGenParameterSpec.Builder(
                    "PayUKeyAlias",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
            )
            keyGenerator.generateKey()
        } catch (e: Exception) {
            Log.d("TAG", "createKey:Exception" + e.localizedMessage)
            null
        }
    }
}
