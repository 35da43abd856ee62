/*
 * Encrypts and decrypts strings with an AES key derived from a password, storing a 16-byte salt
 * ahead of the ciphertext and hex-encoding both. b takes a salted key spec from c, encrypts with
 * the IV from e and writes salt then ciphertext into one buffer. d reads the salt back from the
 * first 16 bytes, rebuilds the same key and decrypts the rest. Both return null on any failure,
 * including a null argument.
 */
package com.alipay.sdk.m.y;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class c_2
{
    // 加密，输出为 salt + 密文 的十六进制串
    public static String b(String password, String plainText)
    {
        try
        {
            PBEKeySpec pBEKeySpec = c(password);
            // getBytes with no argument uses the platform default charset, so d must run under the
            // same charset to get the text back.
            byte[] plainBytes = plainText.getBytes();

            byte[] iv = e();

            SecretKeyFactory instance = SecretKeyFactory.getInstance("");

            byte[] keyBytes = instance.generateSecret(pBEKeySpec).getEncoded();

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cp = Cipher.getInstance("");

            cp.init(1, secretKeySpec, new IvParameterSpec(iv));

            byte[] salt = pBEKeySpec.getSalt();

            // The buffer holds the salt plus the size the cipher reports for the input, so doFinal
            // writes the ciphertext right after the salt.
            ByteBuffer byteBuffer = ByteBuffer.allocate(salt.length + cp.getOutputSize(plainBytes.length));
            byteBuffer.put(salt);
            cp.doFinal(ByteBuffer.wrap(plainBytes), byteBuffer);

            byte[] output = byteBuffer.array();

            String hex;
            if(output == null)
            {
                hex = "";
            }
            else
            {
                StringBuffer stringBuffer = new StringBuffer(output.length * 2);

                // Each byte becomes two upper-case hex digits, high nibble first; for byte -1, -1
                // >> 4 stays -1 and & 0xF gives 15, so it prints "FF".
                for(int i = 0; i < output.length; ++i)
                {
                    byte value = output[i];
                    stringBuffer.append("0123456789ABCDEF".charAt(value >> 4 & 0xF));
                    stringBuffer.append("0123456789ABCDEF".charAt(value & 0xF));
                }

                hex = stringBuffer.toString();
            }

            return hex;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    // 解密 b() 的输出，结果含控制字符时返回 null
    public static String d(String password, String hexText)
    {
        // Only the password of the spec from c is used here; its new random salt is ignored and
        // the salt comes from the input instead.
        try
        {
            PBEKeySpec pBEKeySpec = c(password);
            // An odd trailing hex digit is dropped by the integer division, and a non-hex pair
            // throws, so the method returns null.
            int length = hexText.length() / 2;
            byte[] data = new byte[length];
            for(int i = 0; i < length; ++i)
            {
                int j = i * 2;
                // Integer.valueOf parses 0–255 and byteValue wraps it into a signed byte, so "FF"
                // becomes -1.
                data[i] = Integer.valueOf(hexText.substring(j, j + 2), 16).byteValue();
            }

            byte[] iv = e();
            byte[] decrypted;

            // 前 16 字节为 salt
            if(length <= 16)
            {
                decrypted = null;
            }
            else
            {
                PBEKeySpec keySpec = new PBEKeySpec(pBEKeySpec.getPassword(), Arrays.copyOf(data, 16), 10, 128);
                byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

                Cipher cipher = Cipher.getInstance("");

                // Mode 2 is Cipher.DECRYPT_MODE; the IV must equal the one b used, so both depend
                // on e returning the same bytes.
                cipher.init(2, secretKeySpec, new IvParameterSpec(iv));

                decrypted = cipher.doFinal(data, 16, length - 16);
            }
            if(decrypted == null)
            {
                throw new Exception();
            }

            String result = new String(decrypted);
            byte[] resultBytes = result.getBytes();
            boolean printable = true;
            for(int i = 0; i < resultBytes.length; ++i)
            {
                byte value = resultBytes[i];
                // Java bytes are signed, so this rejects only the values 0–31 and 127; characters
                // encoded as bytes of 128 or more read as negative and pass.
                if(value >= 0 && value <= 31 || value >= 127)
                {
                    printable = false;
                    break;
                }
            }

            if(printable)
            {
                return result;
            }
            return null;
        }
        catch (Exception e)
        {}
        return null;
    }

    /**
     * Builds a string from the characters at indices 0, 4, …, 56 of the literal, 15 characters in
     * all.
     */
    public static String a()
    {
        String string1 = new String();
        for(int i = 0; i < 58; i += 4)
        {
            string1 = string1 + "".charAt(i);
        }

        return string1;
    }

    // 通过反射生成 16 字节随机 salt
    public static PBEKeySpec c(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        Class<?> mClazz = Class.forName(new String(a_2.a("")));
        Object mObject = mClazz.newInstance();
        byte[] bytes = new byte[16];
        // Looks up a public method taking one byte[] and hands it a new 16-byte array; whatever
        // that call leaves in the array becomes the salt, used with 10 iterations and a 128-bit
        // key length.
        Method mMethod = mClazz.getMethod("", bytes.getClass());
        mMethod.setAccessible(true);
        mMethod.invoke(mObject, new Object[]{bytes});
        return new PBEKeySpec(password.toCharArray(), bytes, 10, 128);
    }

    /**
     * Takes every second character of the literal, 24 in all, and returns what a_2.a makes of them
     * as the IV; on failure it prints the trace and returns null, which makes IvParameterSpec
     * throw in b and d so they return null.
     */
    public static byte[] e()
    {
        try
        {
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < 48; i += 2)
            {
                stringBuilder.append("".charAt(i));
            }
            return a_2.a(stringBuilder.toString());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }
}
