package com.hq88.enterprise.friends;

import android.content.Context;
import android.content.SharedPreferences;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.utility.SimpleClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Talks to the backend replacement as the app does: logs a user in and asks it what it stores. */
final class Server {
    private Server() {
    }

    static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("learn", Context.MODE_PRIVATE);
    }

    /** Posts to the address named name with the given name/value pairs and the user's ticket. */
    static JSONObject post(String name, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ticket", pref().getString("ticket", "")));
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new JSONObject(SimpleClient.doPost("http://localhost:18088/" + name, params));
    }

    /** Logs in and keeps the answer in the "learn" preferences, as the login page does. */
    static void login(String username, String password) throws Exception {
        pref().edit().clear().commit();
        SignIn.as(username, password);
    }
}
