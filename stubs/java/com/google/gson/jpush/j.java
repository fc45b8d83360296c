// Stand-in for a type of the JSON library bundled in the push SDK, with only what the three
// first-commit files under com/google/gson/jpush use.
package com.google.gson.jpush;

import java.lang.reflect.Field;

public interface j {
    String a(Field field);
}
