// Stand-in for a type of the JSON library bundled in the push SDK, with only what the three
// first-commit files under com/google/gson/jpush use.
package com.google.gson.jpush.a;

public abstract class u_2 {
    public abstract void a(com.google.gson.jpush.c.a reader);
}
