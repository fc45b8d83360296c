/*
 * Checks JsonUtil.parseJson: fields map into the given class and an unknown key such as extra is
 * ignored. An empty or null string gives null, and a string where an int is expected surfaces as
 * Gson's JsonSyntaxException rather than being caught.
 */
package com.hq88.enterprise.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;

public class JsonUtilTest {
    static class Result {
        int code;
        String message;
    }

    @Test
    public void parsesIntoTheGivenClass() {
        Result r = (Result) JsonUtil.parseJson("{\"code\":1000,\"message\":\"成功\",\"extra\":1}", Result.class);
        assertEquals(1000, r.code);
        assertEquals("成功", r.message);
    }

    @Test
    public void emptyGivesNullAndBrokenJsonThrows() {
        assertNull(JsonUtil.parseJson("", Result.class));
        assertNull(JsonUtil.parseJson(null, Result.class));
        assertThrows(JsonSyntaxException.class, () -> JsonUtil.parseJson("{\"code\":\"x\"}", Result.class));
    }
}
