// Stand-in for PayU UPI SDK's obfuscated com.payu.upisdk.wrapper.f: the InvocationHandler the
// wrapper g gives to the Samsung Pay wrapper; it logs each call.
package com.payu.upisdk.wrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class f implements InvocationHandler {
    private final g wrapper;

    public f(g wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        com.payu.upisdk.util.b.a("Samsung Pay callback " + method.getName());
        return null;
    }
}
