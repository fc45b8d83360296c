package com.hq88.enterprise.utility;

import com.google.gson.Gson;

public class JsonUtil {
    /**
     * Returns Object, so callers must cast to _class. Gson gives null for null or empty json.
     */
    public static Object parseJson(String json,Class<?> _class){
        Gson gson = new Gson() ;
        return gson.fromJson(json,_class);
    }
}
