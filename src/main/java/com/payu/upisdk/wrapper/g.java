/*
 * Loads a wrapper class by name at run time and drives it only through reflection. The first a
 * method builds the wrapper with the handler c, stores it in b_3 and calls its availability check.
 * The second calls makePayment on that same b_3, so the first must run before it. Both copy the
 * shared callback into a_3 only when it is non-null, and both catch every exception and just log
 * its message.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class g extends c {

    public Object b_3;

    public final f c = new f(this);

    @Override
    public final void a(Context context, String amount, String txnID, String mid) {
        PayUUPICallback payUUPICallback = com.payu.upisdk.b.SINGLETON.f;
        if (payUUPICallback != null) {
            this.a_3 = payUUPICallback;
        }
        try{
            Class<?> wrapperClass = g.class.getClassLoader().loadClass("com.payu.samsungpay.SamsungWrapper");
            Constructor<?> constructor = wrapperClass.getDeclaredConstructor(InvocationHandler.class);
            constructor.setAccessible(true);
            // The handler c is the InvocationHandler given to the wrapper's constructor;
            // setAccessible lets a non-public constructor be used.
            b_3 = constructor.newInstance(c);
            Method checkSamsungPay = b_3.getClass().getMethod("checkSamsungPayAvailability", String.class, String.class, String.class , Context.class);

            // The arguments must follow the order of the four parameter types used in the lookup
            // just above.
            checkSamsungPay.invoke(b_3, amount, txnID, mid , context);

        }catch (Exception exception){
            com.payu.upisdk.util.b.a(com.payu.upisdk.upi.a.a(g.class, new StringBuilder("Class Name: "),
                    "Sampay ca exception ").append(exception.getMessage()).toString());
        }
    }

    @Override
    public final void a(Activity activity, String postData) {
        try {
            PayUUPICallback payUUPICallback = com.payu.upisdk.b.SINGLETON.f;
            if (payUUPICallback != null) {
                this.a_3 = payUUPICallback;
            }
            UpiConfig upiConfig = new UpiConfig();
            upiConfig.setPayuPostData(postData);

            // If the availability method never ran, or failed before assigning b_3, then b_3 is
            // null here and the NullPointerException is caught and logged.
            Method makePayment = b_3.getClass().getMethod("makePayment", Activity.class,String.class);
            com.payu.upisdk.util.b.a("Class Name: " + g.class.getCanonicalName() + "Sampay Methods"+ Arrays.toString(b_3.getClass().getMethods()));
            com.payu.upisdk.util.b.a("Class Name: " + g.class.getCanonicalName() + "Sampay Methods Length"+ b_3.getClass().getMethods().length);
            makePayment.invoke(b_3, activity ,postData);


        }catch (Exception exception){
            com.payu.upisdk.util.b.a(com.payu.upisdk.upi.a.a(g.class, new StringBuilder("Class Name: "),
                    "makePayment exception ").append(exception.getMessage()).toString());
        }
    }

}
