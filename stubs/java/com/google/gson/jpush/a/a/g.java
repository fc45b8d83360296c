// Stand-in for a type of the JSON library bundled in the push SDK, with only what the app's
// files under src/main/java/com/google/gson/jpush (a.a.q, a.a.r, c.b) use.
package com.google.gson.jpush.a.a;

public final class g {
    /** The adapter the annotation names; this stand-in has none, so the caller's own is used. */
    static com.google.gson.jpush.al<?> a(com.google.gson.jpush.a.f constructors, com.google.gson.jpush.k gson,
            com.google.gson.jpush.b.a<?> type, com.google.gson.jpush.annotations.b annotation) {
        return null;
    }
}
