package net.fennenor.foolcontrol;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Licence-server calls, and the encryption of the activation page's query. No licence server
 * answers this build, so every request fails as an unreachable one does.
 */
public class foolchicheck {

    // Called by the licence list download before the file is saved; it must not throw.
    public static void camz(Context context) {
    }

    // Email activation request (Chinese edition). With no reply, phpReturn is never called and
    // "chi_req" and "php_resp" stay as they are.
    public static void emailREQcall(String mode) {
    }

    // Encrypts the activation details for the page's "c" parameter: AES-CBC keyed from the SHA-256
    // of key, the random IV before the cipher text, as URL-safe Base64 on one line.
    public static String en(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
