/*
 * Implements u's a method for reader a. An h reader is handed to its o(). Any other reader has its
 * i code rewritten (13 to 9, 12 to 8, 14 to 10), and any other code raises an
 * IllegalStateException built from the z strings and reader state. The static block fills the four
 * z strings in turn.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u;

final class b extends u {
    /**
     * Four message fragments, used in the order z[3], z[0], z[2], z[1] when building the exception
     * text.
     */
    private static final String[] z;

    // decodes the obfuscated string constants
    static {
        String[] values = new String[4];
        String encoded = "";
        // stage picks the slot for the next decoded string. It starts at -1, so the default case
        // fills slot 0; cases 0, 1 and 2 then fill slots 1, 2 and 3, and case 2 publishes the
        // array to z and ends.
        int stage = -1;
        String[] results = values;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index;
            int decoded;
            // Both branches lead to decoding: with decoded 1 and index below length, the loop
            // immediately resets decoded to 0.
            if (length <= 1) {
                index = 0;
                decoded = 0;
            } else {
                index = 0;
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    int keyIndex = index;
                    char[] target = chars;
                    while (true) {
                        char current = target[index];
                        int key;
                        // Each character is XORed with a key chosen by its index modulo 5, one
                        // character per pass.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 5;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        target[index] = (char) (key ^ current);
                        index = keyIndex + 1;
                        if (length != 0) {
                            break;
                        }
                        target = chars;
                        keyIndex = index;
                        index = length;
                    }
                    decoded = 1;
                    continue;
                }
                if (length <= index) {
                    String text = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            values[slot] = text;
                            encoded = "";
                            slot = 2;
                            values = results;
                            stage = 1;
                            continue outer;
                        case 1:
                            values[slot] = text;
                            slot = 3;
                            values = results;
                            encoded = "";
                            stage = 2;
                            continue outer;
                        case 2:
                            values[slot] = text;
                            z = results;
                            break outer;
                        default:
                            values[slot] = text;
                            encoded = "";
                            slot = 1;
                            values = results;
                            stage = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    @Override // com.google.gson.jpush.a.u
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // A zero i is replaced by the value access$7100 returns for this reader before the
        // mapping.
        int p = reader.i;
        if (p == 0) {
            p = a.access$7100(reader);
        }
        // Only codes 12, 13 and 14 are accepted, and each is replaced by 8, 9 or 10 respectively.
        if (p == 13) {
            reader.i = 9;
        } else if (p == 12) {
            reader.i = 8;
        } else if (p == 14) {
            reader.i = 10;
        } else {
            throw new IllegalStateException(z[3] + reader.f() + z[0] + a.access$7200(reader) + z[2] + reader.u() + z[1] + reader.q());
        }
    }
}
