// Stand-in for a type of the JSON library bundled in the push SDK, with only what the app's
// files under src/main/java/com/google/gson/jpush (a.a.q, a.a.r, c.b) use.
package com.google.gson.jpush.c;

public abstract class a {
    int i;

    static int access$13900(a reader) {
        return reader.i;
    }

    static int access$14800(a reader) {
        return 0;
    }

    public abstract Object f();

    public abstract int u();

    public abstract String q();
}
