// Stand-in for a type of the JSON library bundled in the push SDK, with only what the three
// first-commit files under com/google/gson/jpush use.
package com.google.gson.jpush.a;

import java.lang.reflect.Type;

public class b {
    /** toResolve as seen from raw within context; this stand-in resolves no type variables. */
    public static Type a(Type context, Class<?> raw, Type toResolve) {
        return toResolve;
    }
}
