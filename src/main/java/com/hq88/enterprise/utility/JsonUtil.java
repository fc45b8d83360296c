package com.hq88.enterprise.utility;

import com.google.gson.Gson;

public class JsonUtil {
    /**
     * Gson gives null for null or empty json.
     */
    public static <T> T parseJson(String json,Class<T> _class){
        Gson gson = new Gson() ;
        return gson.fromJson(json,_class);
    }
}
