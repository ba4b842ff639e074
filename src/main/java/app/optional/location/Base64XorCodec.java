/*
 * Turns an object's or JsonObject's string form into UTF-8 bytes, XORs each byte with one fixed
 * key, and emits URL-safe Base64 without line breaks; decode runs the same steps in reverse. Every
 * method returns null on null input or on any exception instead of throwing.
 */
package app.optional.location;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.gson.JsonObject;

public class Base64XorCodec {

    public static String encodeObject(Object o) {
        if (o == null) {
            return null;
        }

        try {
            byte[] bytes = o.toString().getBytes("utf-8");
            for (int i = 0, L = bytes.length; i < L; i++) {
                // XOR with the same key undoes itself, so decode applying the identical loop
                // restores the original bytes.
                bytes[i] ^= 0x9d;
            }
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeJson(JsonObject js) {
        if (js == null) {
            return null;
        }

        try {
            byte[] bytes = js.toString().getBytes("utf-8");
            for (int i = 0, L = bytes.length; i < L; i++) {
                bytes[i] ^= 0x9d;
            }
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
    @Nullable
    public static String decode(String str) {
        // Empty input also yields null rather than an empty string.
        if (str == null || str.isEmpty()) {
            return null;
        }

        try {
            byte[] bytes = Base64.decode(str,  Base64.URL_SAFE | Base64.NO_WRAP);
            for (int i = 0, L = bytes.length; i < L; i++) {
                bytes[i] ^= 0x9d;
            }
            return new String(bytes);
        } catch (Exception e) {
            return null;
        }
    }

}
