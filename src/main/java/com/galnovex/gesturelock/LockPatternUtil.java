/*
 * Reduces a drawn pattern to a byte array for storage and comparison.
 */
package com.galnovex.gesturelock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/** Stores a pattern as the SHA-1 of its cell indexes. */
public class LockPatternUtil {

    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        // One byte per joined dot holding its index 0 to 8. For example, the top row drawn left to
        // right gives {0, 1, 2}, and its SHA-1 digest is returned.
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) cell.getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-1, the raw index bytes are returned instead.
            return res;
        }
    }

    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        // False when either side is null; otherwise true only when the hashes match byte for byte.
        return pattern != null && password != null && Arrays.equals(patternToHash(pattern), password);
    }
}
