/*
 * Decrypts Base64-encoded Triple DES (DESede, CBC, PKCS5 padding) ciphertext into text. The key,
 * IV and charset name are built once at class load by ConstantDecoder from ResultCodes constants,
 * and decrypt applies them to its input. decryptDesEde takes the key and IV as arguments and
 * throws on failure. decrypt turns every failure into an empty string, so callers cannot tell a
 * failed decryption from empty plaintext.
 */
package com.ralmetix.x.sdk.common.util;

import com.ralmetix.x.sdk.db.Base64Util;
import com.ralmetix.x.sdk.utils.ConstantDecoder;
import com.ralmetix.x.sdk.utils.ResultCodes;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil {

    /**
     * Key text for DESedeKeySpec, which needs at least 24 bytes and uses the first 24 as the three
     * DES keys; fewer bytes make decryptDesEde throw InvalidKeyException.
     */
    private static final String key = ConstantDecoder.decode(
            ResultCodes.CODE_50,ResultCodes.CODE_29, ResultCodes.CODE_38, ResultCodes.CODE_45,
            ResultCodes.CODE_51, ResultCodes.CODE_38, ResultCodes.CODE_33, ResultCodes.CODE_43,
            ResultCodes.CODE_43, ResultCodes.CODE_29, ResultCodes.CODE_30, ResultCodes.CODE_51,
            ResultCodes.CODE_43,ResultCodes.CODE_50,ResultCodes.CODE_30,ResultCodes.CODE_33,
            ResultCodes.CODE_30,ResultCodes.CODE_45, ResultCodes.CODE_51, ResultCodes.CODE_38,
            ResultCodes.CODE_55,ResultCodes.CODE_55, ResultCodes.CODE_55, ResultCodes.CODE_55);
    /**
     * CBC initialisation vector; its bytes must number 8, the DES block size, or cipher.init
     * throws.
     */
    private static final String iv = ConstantDecoder.decode(
            ResultCodes.CODE_49,ResultCodes.CODE_43,ResultCodes.CODE_40,ResultCodes.CODE_39,
            ResultCodes.CODE_38,ResultCodes.CODE_33,ResultCodes.CODE_28,ResultCodes.CODE_27);
    /**
     * Charset name used to turn the decrypted bytes into a String.
     */
    private static final String charset = ConstantDecoder.decode(
            ResultCodes.CODE_47, ResultCodes.CODE_46, ResultCodes.CODE_32, ResultCodes.CODE_61);

    /**
     * Any exception, including BadPaddingException from a wrong key or corrupted input, is printed
     * and mapped to "" instead of being thrown.
     */
    public static String decrypt(String input) {
        try {
            return decryptDesEde(input, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decryptDesEde(String in, String secretKeyString, String iv) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getBytes() uses the platform default charset, so the key bytes depend on it for any
        // non-ASCII character.
        DESedeKeySpec keySpec = new DESedeKeySpec(secretKeyString.getBytes());
        SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));
        // The input is Base64-decoded first; doFinal then removes PKCS5 padding and throws
        // BadPaddingException if key, IV and ciphertext do not match.
        byte[] decodeBytes = cipher.doFinal(Base64Util.decode(in));
        return new String(decodeBytes, charset);
    }
}
