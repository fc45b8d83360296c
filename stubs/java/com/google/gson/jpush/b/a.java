// Stand-in for a type of the JSON library bundled in the push SDK, with only what the app's
// files under src/main/java/com/google/gson/jpush (a.a.q, a.a.r, c.b) use.
package com.google.gson.jpush.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A type and its raw class. */
public class a<T> {
    private final Type type;

    private a(Type type) {
        this.type = type;
    }

    public static a<?> a(Type type) {
        return new a<Object>(type);
    }

    @SuppressWarnings("unchecked")
    public Class<? super T> a() {
        Type t = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        return (Class<? super T>) (t instanceof Class ? t : Object.class);
    }

    public Type b() {
        return type;
    }
}
