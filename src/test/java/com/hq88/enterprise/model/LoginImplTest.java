/*
 * Drives LoginImpl.login against the server started by BackendServer.ensureStarted, using the
 * login URL from the app's string resources, and checks the LoginResponse that Gson parses from
 * the answer. The private login helper builds the request and waits until either callback has
 * written the body. It then asserts that the success callback ran on the main looper before
 * parsing. The tests expect code 1000 with the user's fields for a good password, and code 1001
 * for a wrong password or an unknown number.
 */
package com.hq88.enterprise.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.model.impl.LoginImpl;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class LoginImplTest {
    private String url;

    @Before
    public void startServer() throws Exception {
        BackendServer.ensureStarted();
        url = RuntimeEnvironment.getApplication().getString(R.string.login_url);
    }

    private LoginResponse login(String username, String password) {
        LoginRequest request = new LoginRequest();
        request.setUsername(username);
        request.setPassword(password);
        request.setClientType("android");
        // One-element arrays let the anonymous callback hand results back to the enclosing method,
        // because a captured local must be effectively final.
        final String[] body = new String[1];
        final boolean[] onMain = new boolean[1];
        new LoginImpl().login(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                body[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A non-null body ends the wait on errors too; onMain then stays false, so the
                // main-thread assertion fails rather than the wait running out.
                body[0] = "error";
            }
        }, request, url);
        Wait.until(() -> body[0] != null);
        assertTrue("answered on the main thread", onMain[0]);
        return new Gson().fromJson(body[0], LoginResponse.class);
    }

    @Test
    public void goodPasswordGivesTheUser() {
        LoginResponse response = login("13800000001", "123456");
        assertEquals(1000, response.getCode());
        assertEquals("u0001", response.getUuid());
        assertEquals("张伟", response.getTruename());
        assertNotNull(response.getTicket());
    }

    @Test
    public void wrongPasswordOrUnknownUserFails() {
        LoginResponse wrong = login("13800000001", "bad");
        assertEquals(1001, wrong.getCode());
        assertNotNull(wrong.getMessage());
        assertEquals(1001, login("13999999999", "123456").getCode());
    }
}
