// Stand-in for a type of the JSON library bundled in the push SDK, with only what the three
// first-commit files under com/google/gson/jpush use.
package com.google.gson.jpush.a.a;

public abstract class h extends com.google.gson.jpush.c.a {
    public abstract void o();
}
