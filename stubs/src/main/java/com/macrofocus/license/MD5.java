// Replacement for the maker's com.macrofocus.license.MD5 (no registry serves it).
package com.macrofocus.license;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * @return the MD5 digest of the UTF-8 bytes of text, as 32 lower-case hex digits
     */
    public static String calc(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
