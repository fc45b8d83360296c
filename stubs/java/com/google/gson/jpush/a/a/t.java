// Stand-in for a type of the JSON library bundled in the push SDK, with only what the app's
// files under src/main/java/com/google/gson/jpush (a.a.q, a.a.r, c.b) use.
package com.google.gson.jpush.a.a;

import java.io.IOException;

abstract class t {
    final String g;
    final boolean h;

    t(String name, boolean serialized, boolean deserialized) {
        g = name;
        h = serialized;
    }

    abstract void a(com.google.gson.jpush.c.a reader, Object target) throws IOException, IllegalAccessException;

    abstract void a(com.google.gson.jpush.c.d writer, Object target) throws IOException, IllegalAccessException;

    abstract boolean a(Object value) throws IllegalAccessException;
}
