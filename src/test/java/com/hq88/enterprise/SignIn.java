package com.hq88.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.Gson;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.ui.account.ActivityLogin;
import com.hq88.enterprise.utility.SimpleClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;

/** Signs a user in for a test, leaving in the "learn" preferences what a login leaves there. */
public final class SignIn {
    private SignIn() {
    }

    public static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("learn", Context.MODE_PRIVATE);
    }

    /** Posts the login to the backend replacement and keeps the answer; the store is not reset. */
    public static SharedPreferences as(String username, String password) throws Exception {
        LoginResponse me = new Gson().fromJson(SimpleClient.doPost(
                RuntimeEnvironment.getApplication().getString(R.string.login_url),
                Arrays.<NameValuePair>asList(new BasicNameValuePair("username", username),
                        new BasicNameValuePair("password", password))), LoginResponse.class);
        pref().edit().putBoolean("isLogin", true).putString("username", username).putString("password", password)
                .putString("uuid", me.getUuid()).putString("ticket", me.getTicket())
                .putString("truename", me.getTruename()).putInt("userType", me.getUserType()).commit();
        return pref();
    }

    /** Resets the store, then types the user and password on the login page and taps login. */
    public static SharedPreferences throughPage(String username, String password) throws Exception {
        BackendServer.ensureStarted();
        SharedPreferences pref = pref();
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText(username);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> pref.getBoolean("isLogin", false) && !pref.getString("ticket", "").isEmpty());
        return pref;
    }
}
