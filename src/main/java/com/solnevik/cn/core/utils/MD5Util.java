/*
 * Supplies the pieces used to sign requests and read encrypted answers: MD5 of UTF-8 text as
 * lowercase hex, joining a list with a separator, random alphanumeric strings from a SecureRandom,
 * and DES/CBC/PKCS5 decryption of Base64 text whose key bytes also serve as the IV.
 */
package com.solnevik.cn.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 签名与解密：签名为MD5，服务器返回的data为DES(CBC, PKCS5)加密后的Base64文本，密钥同时作为IV
 */
public class MD5Util {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * UTF-8文本的MD5，小写十六进制
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes from sign-extending, so 0xF0 prints as f0, and
                // %02x pads 0x05 to 05, giving a fixed 32-character result for the 16-byte digest.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a MessageDigest algorithm every Java platform must provide, so this path is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String listToString(List<String> list, char separator) {
        StringBuilder builder = new StringBuilder();
        // An empty list gives an empty string; [a, b, c] with ',' gives a,b,c with no trailing
        // separator.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    /**
     * 由字母和数字组成的随机字符串
     */
    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits; a length of 0 or
            // below yields an empty string.
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * DES解密
     *
     * @param key  8位密钥，同时作为IV
     * @param data Base64文本
     * @return 明文，解密失败时为null
     */
    public static String decrypt(String key, String data) {
        try {
            // DESKeySpec reads the first 8 bytes and IvParameterSpec copies bytes 0 to 7, so a key
            // shorter than 8 UTF-8 bytes throws and ends in the catch, while bytes beyond the
            // eighth are ignored.
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(keyBytes, 0, 8));
            // A non-Base64 input or a wrong key fails here, typically on the padding check, and
            // the method returns null, as the test with a mismatched key and text expects.
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("decrypt", String.valueOf(e));
            return null;
        }
    }
}
