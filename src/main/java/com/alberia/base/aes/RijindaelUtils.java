package com.alberia.base.aes;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES(Rijndael)解密, 用于响应头 JR-Encrypt 标明的加密内容
 */
public class RijindaelUtils {

    private static final int IV_LENGTH = 16;

    /**
     * @param data 加密的数据, 前16字节为IV
     * @param key  密钥 (16/24/32字节)
     * @param type JR-Encrypt 的值, 即AES的变换名, 如 AES/CBC/PKCS5Padding
     * @return 解密后的数据, 无法解密时为null
     */
    public static byte[] decryptByType(byte[] data, String key, String type) {
        try {
            Cipher cipher = Cipher.getInstance(type);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }
}
