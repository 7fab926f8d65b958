/*
 * Static helpers for hashing and for Base64 text conversion, with the digest algorithm name taken
 * from ApiProperties.
 */
package com.norlatra.callmanager.functions;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.norlatra.callmanager.api.ApiProperties;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {

    private static final String TAG = Encrypt.class.getSimpleName();

    public static String sha256(Context context, String data) {

        ApiProperties properties = new ApiProperties(context);
        MessageDigest messageDigest = null;

        try {

            messageDigest = MessageDigest.getInstance(properties.getShaType());
            // data is turned into bytes with the platform default charset.
            messageDigest.update(data.getBytes());
        }
        catch (NoSuchAlgorithmException ex) {

            Log.e(TAG, ex.getMessage());
        }

        // The digest is printed as an unsigned hexadecimal number. Leading zero digits are not
        // kept, so the text can be shorter than two characters per digest byte.
        return new BigInteger(1, messageDigest.digest()).toString(16);
    }

    public static String base64Encode(String originStringUrl) {

        byte[] data = null;

        try {
            data = originStringUrl.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        // Base64.DEFAULT wraps long output into lines and ends it with a newline, and removing
        // them yields one line of text.
        return base64.replace("\n", "");
    }

    public static String base64Decode(String encoded) {

        byte[] decode = Base64.decode(encoded, Base64.DEFAULT);
        return new String(decode, StandardCharsets.UTF_8);
    }
}
