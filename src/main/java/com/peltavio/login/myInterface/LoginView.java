/*
 * Callback of a login attempt: the whole reply on success, otherwise a message.
 */
package com.peltavio.login.myInterface;

import com.peltavio.login.models.wrapper.LoginResponse;

public interface LoginView {
    void onLoginSuccess(LoginResponse loginResponse);

    void onLoginFailure(String message);
}
