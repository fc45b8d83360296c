/*
 * Implements a single reader operation, a(a): when given an h, it delegates to that reader's o().
 * For any other reader it takes the pending value in field i, filling it from access$13900 when it
 * is zero. It rewrites three accepted values, 13, 12 and 14, to 9, 8 and 10. Any other value
 * raises an IllegalStateException whose text joins the four parts held in z with values read from
 * the reader.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u_2;

final class b extends u_2 {
    /**
     * Filled by the static block in slot order 0, 1, 2, 3, and read only when a builds its
     * exception message.
     */
    private static final String[] z;

    // Decodes the four parts of the error message
    static {
        String[] parts = new String[4];
        String encoded = "";
        int state = -1;
        String[] result = parts;
        int slot = 0;
        // Each pass turns one encoded string into a part. state moves from -1 to 0, 1 and 2, so
        // the slots fill as 0, 1, 2, 3, and z is assigned only after the fourth part.
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index;
            int ready;
            if (length <= 1) {
                index = 0;
                ready = 0;
            } else {
                index = 0;
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    int position = index;
                    char[] buffer = chars;
                    while (true) {
                        char current = buffer[index];
                        int key;
                        switch (position % 5) {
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
                        buffer[index] = (char) (key ^ current);
                        index = position + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        position = index;
                        index = length;
                    }
                    ready = 1;
                    continue;
                }
                if (length <= index) {
                    String decoded = new String(chars).intern();
                    switch (state) {
                        case 0:
                            parts[slot] = decoded;
                            encoded = "";
                            slot = 2;
                            parts = result;
                            state = 1;
                            continue decode;
                        case 1:
                            parts[slot] = decoded;
                            slot = 3;
                            parts = result;
                            encoded = "";
                            state = 2;
                            continue decode;
                        case 2:
                            parts[slot] = decoded;
                            z = result;
                            break decode;
                        default:
                            parts[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            parts = result;
                            state = 0;
                            continue decode;
                    }
                }
                ready = 0;
            }
        }
    }

    // Remaps the reader's pending peek state; any other state is an error
    @Override
public final void a(a reader) {
// An h reader handles the operation through o() and never has its i field read or changed here.
if (reader instanceof h) {
((h)reader).o();
return;
}

int peeked=reader.i;
// A zero in i is replaced by access$13900's result before it is compared. The result is written
// back into i only through the branches below.
if (peeked==0) {
peeked=a.access$13900(reader);
}

// The three values are mapped one to one; for example, a pending 12 leaves i equal to 8. No other
// value is accepted.
if (peeked==13) {
reader.i=9;
} else if (peeked==12) {
reader.i=8;
} else if (peeked==14) {
reader.i=10;
} else {
// The message puts the parts in the order z[3], z[0], z[2], z[1], each followed by one of f(),
// access$14800, u() and q() from the reader.
throw new IllegalStateException(new StringBuilder(z[3]).append(reader.f()).append(z[0])
.append(a.access$14800(reader)).append(z[2]).append(reader.u()).append(z[1]).append(reader.q())
.toString());
}
}

}
