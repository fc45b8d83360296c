// Stand-in for a type of the JSON library bundled in the push SDK, with only what the three
// first-commit files under com/google/gson/jpush use.
package com.google.gson.jpush;

public interface k {
    <T> al<T> a(com.google.gson.jpush.b.a<T> type);
}
