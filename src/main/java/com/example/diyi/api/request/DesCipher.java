/*
 * Provides password-based DES encryption in ECB mode with PKCS5 padding, with Base64 text as the
 * outer format. encryptString and encrypt turn bytes into a single-line Base64 string, and
 * decryptBase64 reverses that through decrypt. The key is taken from the password's
 * default-charset bytes, so both sides must use the same password and charset.
 */
package com.example.diyi.api.request;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    /**
     * Base64-decodes srcData, decrypts it with pass and turns the plaintext into a String with the
     * default charset. Any failure, such as bad Base64, a short key or wrong padding, gives an
     * empty string rather than an exception.
     */
    public static String decryptBase64(String pass, String srcData) {
        String data = "";
        byte[] result;
        try {
            if (System.getProperty("os.name") != null && (System.getProperty("os.name")
                    .equalsIgnoreCase("sunos") || System.getProperty("os.name")
                    .equalsIgnoreCase("linux"))) {
                result = DesCipher.decrypt(pass, Base64.decode(srcData, Base64.DEFAULT));
            } else {
                result = DesCipher.decrypt(pass, Base64.decode(srcData, Base64.DEFAULT));
            }
            data = new String(result);

        } catch (Exception localDesException) {
        }

        return data;
    }

    /**
     * Gives an empty string instead of throwing when encryption fails, for example when pass
     * encodes to fewer than 8 bytes.
     */
    public static String encryptString(String pass, String strIn) {
        try {
            return encrypt(pass, strIn.getBytes());
        } catch (Exception localDesException) {
            return "";
        }
    }

    public static String encrypt(String pass, byte[] bytes) throws Exception {
        String enc = "";
        try {
            // DESKeySpec reads only the first 8 bytes, and a password shorter than that throws
            // InvalidKeyException.
            DESKeySpec keySpec = new DESKeySpec(pass.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] result = cipher.doFinal(bytes);
            // Base64.DEFAULT wraps its output every 76 characters, so removing the newlines keeps
            // the ciphertext on one unbroken line.
            enc = Base64.encodeToString(result, Base64.DEFAULT).replace("\n", "").trim();

        } catch (Exception e) {
            throw new Exception(e);

        }
        return enc;
    }

    public static byte[] decrypt(String pass, byte[] bytes) throws Exception {
        byte[] dec = null;
        try {
            DESKeySpec keySpec = new DESKeySpec(pass.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            dec = cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return dec;
    }
}
