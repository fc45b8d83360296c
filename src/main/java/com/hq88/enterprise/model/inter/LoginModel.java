/*
 * Login contract: send the request to a URL and report through the callback.
 */
package com.hq88.enterprise.model.inter;

import com.hq88.enterprise.model.bean.LoginRequest;
import com.zhy.http.okhttp.callback.StringCallback;

public interface LoginModel {

    void login(StringCallback rcb, LoginRequest loginRequest, String url);
}
