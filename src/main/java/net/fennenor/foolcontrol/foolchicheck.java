package net.fennenor.foolcontrol;

import android.content.Context;

/**
 * Licence-server calls. No licence server answers this build, so every request fails as an
 * unreachable one does.
 */
public class foolchicheck {

    // Called by the licence list download before the file is saved; it must not throw.
    public static void camz(Context context) {
    }

    // Email activation request (Chinese edition). With no reply, phpReturn is never called and
    // "chi_req" and "php_resp" stay as they are.
    public static void emailREQcall(String mode) {
    }

    // Encrypts the activation details for the page's "c" parameter. The cipher and key are among
    // the strings the app hides, so it is not written; the caller then opens the page without a
    // query.
    public static String en(String key, String plain) {
        throw new UnsupportedOperationException("en");
    }
}
