// Stand-in for a type of the JSON library bundled in the push SDK, with only what the app's
// files under src/main/java/com/google/gson/jpush (a.a.q, a.a.r, c.b) use.
package com.google.gson.jpush.a.a;

import com.google.gson.jpush.a.ae;

import java.util.Map;

final class s<T> extends com.google.gson.jpush.al<T> {
    s(ae constructor, Map<String, t> fields, byte unused) {
    }

    @Override
    public T a(com.google.gson.jpush.c.a reader) {
        throw new UnsupportedOperationException();
    }
}
