// Stand-in for a type of the JSON library bundled in the push SDK, with only what the app's
// files under src/main/java/com/google/gson/jpush (a.a.q, a.a.r, c.b) use.
package com.google.gson.jpush.a;

import java.lang.reflect.Type;

public class b {
    /** toResolve as seen from raw within context; this stand-in resolves no type variables. */
    public static Type a(Type context, Class<?> raw, Type toResolve) {
        return toResolve;
    }
}
