// Stand-in for a type of the JSON library bundled in the push SDK, with only what the app's
// files under src/main/java/com/google/gson/jpush (a.a.q, a.a.r, c.b) use.
package com.google.gson.jpush.a.a;

import java.io.IOException;
import java.lang.reflect.Type;

final class y {
    y(com.google.gson.jpush.k gson, com.google.gson.jpush.al<?> adapter, Type type) {
    }

    void a(com.google.gson.jpush.c.d writer, Object value) throws IOException {
        throw new UnsupportedOperationException();
    }
}
