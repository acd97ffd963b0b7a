package com.zennenor.nimble_app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the data that leaves the app and the values it keeps on the device.
 * On the wire: AES/CBC/PKCS5Padding with the wire key and IV, as Base64 text; the server mirrors it.
 * On the device: AES/ECB/PKCS5Padding keyed by the SHA-256 of the given key, as Base64 text, so that
 * the same value always gives the same text and stored rows can be looked up by it.
 */
public class DataSecurity {

    private static final byte[] WIRE_KEY = "NimbleWireKey-16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] WIRE_IV = "NimbleWireIV--16".getBytes(StandardCharsets.UTF_8);

    /**
     * encrypts the JSON body of a request to the server
     */
    public static String EncryptServerBody(String json) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(WIRE_KEY, "AES"), new IvParameterSpec(WIRE_IV));
        return Base64.encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * decrypts the "Result" text of a server reply
     */
    public static String DecryptServerResponce(String result) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(WIRE_KEY, "AES"), new IvParameterSpec(WIRE_IV));
        return new String(c.doFinal(Base64.decode(result, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * encodes a value kept in the preferences or the database; "" when it can't be encoded
     */
    public static String cipher(String key, String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, localKey(key));
            return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * decodes a value written by cipher; "" when it is empty or not such a value
     */
    public static String decipher(String key, String cipherText) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, localKey(key));
            return new String(c.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec localKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
