/*
 * Offers three static string ciphers. decodeBase64 reverses encodeBase64, both using DES with a
 * key built from a fixed in-code string and Base64 text. On failure encode returns its input
 * unchanged and decode returns null. encryptString uses AES in CBC mode with PKCS5 padding, takes
 * key and IV from hex constants, and returns unwrapped Base64, or an empty string for null input
 * or any failure.
 */
package com.orange.app.util.security;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

public class HelperSecurity {

    /**
     * encryptString parses both constants as hex, then cuts or zero-pads the decoded bytes to 16.
     */
    private static final String INITIALIZATION_VECTOR = "";
    private static final String KEY = "";

    public static String encodeBase64(String a_value) {
        String key = "CHANGE_ME_SECRET";

        String v = a_value;
        try {
            // DESKeySpec takes the first 8 bytes of the key material and throws if there are
            // fewer, which lands in the catch below.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secKey = keyFactory.generateSecret(keySpec);
            Cipher encryptCipher = null;
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secKey);
            byte[] utf8EncodedData = encryptCipher.doFinal(a_value
                    .getBytes("UTF8"));
            @SuppressWarnings("deprecation")
            byte[] encryptedDataToByes = Base64.encode(utf8EncodedData, Base64.DEFAULT);
            v = new String(encryptedDataToByes);
        } catch (Exception e) {
        }

        return v;
    }


    public static String decodeBase64(String a_value) {

        String v = null;
        String key = "CHANGE_ME_SECRET";

        try {

            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secKey = keyFactory.generateSecret(keySpec);
            Cipher dcipher = Cipher.getInstance("DES");
            dcipher.init(Cipher.DECRYPT_MODE, secKey);
            byte[] dec = Base64.decode(a_value, Base64.DEFAULT);
            byte[] buf = dcipher.doFinal(dec);
            v = new String(buf, "UTF-8");
        } catch (Exception e) {
        }

        return v;
    }

    public static String encryptString(String a_value) {
        String v = "";
        if (a_value != null) {
            try {
                byte[] secretKeyBytes = (KEY).getBytes();
                // Copying to 16 bytes zero-fills a shorter key and truncates a longer one, so AES
                // always gets a 128-bit key; 32 hex digits decode to exactly 16 bytes.
                secretKeyBytes = Arrays.copyOf(Hex.decode(secretKeyBytes), 16);
                SecretKey secretKey = new SecretKeySpec(secretKeyBytes, "AES");

                byte[] iv = (INITIALIZATION_VECTOR).getBytes();
                iv = Arrays.copyOf(Hex.decode(iv), 16);
                IvParameterSpec ivParams = new IvParameterSpec(iv);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams);

                byte[] encryptedString = cipher.doFinal(a_value.getBytes("UTF-8"));
                v = Base64.encodeToString(encryptedString,Base64.NO_WRAP);

            } catch (Exception e) {
                e.printStackTrace();
                v = "";
            }
        }
        return v;
    }
}
