/*
 * Turns a login attempt into a network call and maps its outcome onto the view. onLogin builds a
 * StringCallback whose hooks show a dialog before the request, hide it afterwards, and parse the
 * JSON reply into a LoginResponse. It hands that callback, the request and the URL to the model. A
 * success saves the user, finishes the held activities and opens ActivityMain; other outcomes end
 * in a toast.
 */
package com.hq88.enterprise.presenter;

import android.os.Handler;
import android.os.Looper;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.model.impl.LoginImpl;
import com.hq88.enterprise.model.inter.LoginModel;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.utility.ActivityHolder;
import com.hq88.enterprise.view.LoginView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class LoginPresenter {
    private LoginModel loginModel;
    private LoginView loginView;
    private final Handler handler;

    /**
     * Only the view is injected; the model is always a new LoginImpl.
     */
    public LoginPresenter(LoginView login){
        this.loginView = login;
        this.loginModel = new LoginImpl();
        handler = new Handler(Looper.getMainLooper());
    }

    public void onLogin(String url, LoginRequest loginRequest){
        StringCallback rcb = new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                loginView.showDialog();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                loginView.hidDialog();
            }

            @Override
            public void onResponse(String result, int id) {
                LogUtils.tag("cxy").d(result);
                try {

                    if (result != null) {
                        LoginResponse loginRes = new Gson().fromJson(result, LoginResponse.class);
                        // Only code 1000 counts as success. The 1001, 1004 and fallback branches
                        // all do the same thing: show the server's message and clear the input.
                        if (loginRes.getCode() == 1000) {//验证成功
                            loginView.saveUserInfo(loginRes);//保存用户信息
                            ActivityHolder.getInstance().finishAllActivity();
                            loginView.open(ActivityMain.class);
                        } else if (loginRes.getCode() == 1001) {
                            loginView.showToast(loginRes.getMessage());
                            loginView.clearInfo();
                        } else if (loginRes.getCode() == 1004) {
                            loginView.showToast(loginRes.getMessage());
                            loginView.clearInfo();
                        } else {
                            loginView.showToast(loginRes.getMessage());
                            loginView.clearInfo();
                        }
                    } else {
                        // A null body is treated like a failed connection.
                        loginView.showToast("服务器连接失败！");
                        loginView.clearInfo();
                    }
                    loginView.hidDialog();
                } catch (Exception e) {
                    // Any exception while parsing or handling the reply lands here, such as a body
                    // that is not valid JSON. It ends with a generic failure toast and cleared
                    // input.
                    e.printStackTrace();
                    loginView.showToast("登录失败");
                    loginView.clearInfo();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors hide the dialog and show a toast, but unlike the response path
                // they leave the entered info in place.
                loginView.hidDialog();
                loginView.showToast("服务器连接失败！");
                LogUtils.e(e);
            }
        };
        loginModel.login(rcb, loginRequest,url);
    }

}
