/*
 * Screen-side operations for a login flow: navigation, clearing input, dialog, toasts, storing the
 * response.
 */
package com.hq88.enterprise.view;

import com.hq88.enterprise.model.bean.LoginResponse;

public interface LoginView {

    void open(Class<?> pClass);

    void clearInfo();

    void showDialog();

    void hidDialog();

    void showToast(String msg);

    void saveUserInfo(LoginResponse response);
}
