/*
 * Encrypts bytes with AES in CBC mode through the PKCS5Padding transformation, which pads 16-byte
 * blocks the same way PKCS7 does. A new Cipher is built on every call, so instances hold no state
 * between calls.
 */
package com.cydaren.makerstar.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 CBC 加密，PKCS7 填充（16字节分组时与 PKCS5 相同），IV 为16个0字节
 */
public class AES128CBCPKCS7 {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * @param data 明文
     * @param key  密钥，取前16字节
     * @return 密文；加密失败时为空数组
     */
    public byte[] encrypt(byte[] data, byte[] key) {
        try {
            // Arrays.copyOf cuts a longer key to its first 16 bytes. A null key throws here, and
            // the catch below handles it.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtil.e("AES128CBCPKCS7", "encrypt failed: " + e.getMessage());
            return new byte[0];
        }
    }
}
