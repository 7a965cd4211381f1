/*
 * Computes the SHA-1 fingerprint of the app's own signing certificate as an uppercase hex string.
 * The certificate bytes come from PackageManager with GET_SIGNATURES, are hashed, and each byte
 * becomes two hex digits. A failed package lookup or digest is printed and turns into a null
 * return, so callers must handle null.
 */
package com.ralmetix.x.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AppSignatureUtil {

    public static String getSignatureSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo((context.getPackageName()), PackageManager.GET_SIGNATURES);
            // Only signatures[0] is read, so a package signed with several certificates yields the
            // fingerprint of the first one alone.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] publicKey = messageDigest.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF maps the signed byte to 0 to 255, so -1 becomes "FF" rather
                // than "FFFFFFFF"; a single digit such as "A" is padded to "0A" on the next lines.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            // The colon added after each byte is stripped here, so a 20-byte digest gives exactly
            // 40 hex characters with no separators.
            return hexString.toString().replaceAll(":", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
