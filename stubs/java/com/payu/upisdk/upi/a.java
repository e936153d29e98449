// Stand-in for PayU UPI SDK's obfuscated log-text helper com.payu.upisdk.upi.a.a: appends the
// class name and a message.
package com.payu.upisdk.upi;

public class a {
    public static StringBuilder a(Class<?> cls, StringBuilder sb, String message) {
        return sb.append(cls.getCanonicalName()).append(' ').append(message);
    }
}
