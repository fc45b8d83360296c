/*
 * Sends a login as a form POST through OkHttpUtils and hands the raw reply to the caller's
 * StringCallback without reading it; the request is built and executed in one chain, so login
 * itself returns nothing and the outcome arrives only through rcb.
 */
package com.hq88.enterprise.model.impl;

import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.inter.LoginModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Posts the login form: every LoginRequest field under its own name, a null as "".
 */
public class LoginImpl implements LoginModel {

    @Override
    public void login(StringCallback rcb, LoginRequest r, String url) {
        OkHttpUtils.post().url(url)
                .addParams("username", s(r.getUsername()))
                .addParams("password", s(r.getPassword()))
                .addParams("equipmentId", s(r.getEquipmentId()))
                .addParams("clientType", s(r.getClientType()))
                .addParams("appVersion", s(r.getAppVersion()))
                .addParams("osType", s(r.getOsType()))
                .addParams("loginType", String.valueOf(r.getLoginType()))
                .addParams("openId", s(r.getOpenId()))
                .addParams("bindPlatform", s(r.getBindPlatform()))
                .addParams("unionId", s(r.getUnionId()))
                .build().execute(rcb);
    }

    /**
     * Keeps addParams from ever receiving null; e.g. a request whose unionId was never set is sent
     * with unionId as an empty value.
     */
    private static String s(String v) {
        return v == null ? "" : v;
    }
}
