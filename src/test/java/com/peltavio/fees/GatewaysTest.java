/*
 * Drives the fee payment screen through each gateway button and checks that every path ends
 * unpaid: a failure toast, a checkout activity that comes back cancelled or not completed, or a
 * hand-off to another payment screen. setUp signs a parent in, grants the phone-number permission,
 * builds the screen for the May tuition fee and waits for seven gateway buttons; tap then clicks
 * the button whose label matches. Results of checkout activities are passed back to the screen by
 * hand with receiveResult. The web test ends by reopening the fees tab host to show both dues
 * still listed.
 */
package com.peltavio.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sabpaisapaymentgateway.PaymentGatewayActivity;
import com.example.sabpaisapaymentgateway.SabPaisaPaymentGateway;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.feesModule.fragments.DueListFragment;
import com.peltavio.feesModule.payment.FeePaymentActivity;
import com.peltavio.feesModule.payment.FeePaymentNewActivity;
import com.peltavio.feesModule.payment.ICICIOrangePaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each gateway path of the payment screen runs to its gateway and comes back unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GatewaysTest {

    /**
     * Rebuilt in setUp for each test; one test replaces it with a screen for another month.
     */
    private FeePaymentNewActivity screen;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        FeesTest.logInAsParent("1");
        // The screen is built only after this grant, so it already holds the permission when it
        // starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_NUMBERS);
        // The same amount, fine and ids a due row's click produces in FeesTest, plus dueDate,
        // paymentDetails and an admNo holding the literal text null.
        Intent intent = new Intent().putExtra("amount", "1500").putExtra("fine", "50").putExtra("templateId", "11")
                .putExtra("monthId", "5").putExtra("studentId", "103").putExtra("dueDate", "10-May-2026")
                .putExtra("paymentDetails", "11|5|103").putExtra("admNo", "null");
        intent.setClassName("com.peltavio", FeePaymentNewActivity.class.getName());
        screen = Robolectric.buildActivity(FeePaymentNewActivity.class, intent).setup().get();
        RecyclerView buttons = screen.findViewById(R.id.rvPaymentPageList);
        // Waits for exactly seven rows so a partly filled list is never tapped.
        assertTrue(TestServer.await(() -> buttons.getChildCount() == 7));
    }

    /**
     * Matches the label exactly and clicks the first hit; when nothing matches, the error lists
     * every label seen, which shows at once whether the gateway is absent or labelled differently.
     */
    private void tap(String vendor) {
        RecyclerView buttons = screen.findViewById(R.id.rvPaymentPageList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = buttons.getChildAt(i).findViewById(R.id.btnPay);
            names.add(b.getText().toString());
            if (vendor.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError(vendor + " not in " + names);
    }

    /**
     * Waits for any toast to appear and returns the newest one's text.
     */
    private String awaitToast() throws Exception {
        assertTrue(TestServer.await(() -> ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payUCheckoutGetsItsHashFromTheServerAndAnswersFailed() throws Exception {
        tap("PAYU");
        assertEquals("Payment Failed!", awaitToast());
        // Nothing is started: the failure is reported without leaving the payment screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void razorpaySuccessThatTheServerCannotVerifyIsAFailure() throws Exception {
        tap("RAZORPAY");
        assertTrue(TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals("com.razorpay.CheckoutActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Calls the checkout's success callback directly with a payment id the server will not
        // verify; the screen must still report failure and start nothing.
        screen.onPaymentSuccess("pay_unverified", new com.razorpay.PaymentData());
        assertEquals("Payment Failure", awaitToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void razorpayOrderForAFeeTheServerNoLongerHasOpensNoCheckout() throws Exception {
        // A copy of the current intent with month 6 instead of 5; the screen is rebuilt, so the
        // buttons have to be awaited again before tapping.
        Intent intent = new Intent(screen.getIntent()).putExtra("monthId", "6");
        screen = Robolectric.buildActivity(FeePaymentNewActivity.class, intent).setup().get();
        RecyclerView buttons = screen.findViewById(R.id.rvPaymentPageList);
        assertTrue(TestServer.await(() -> buttons.getChildCount() == 7));
        tap("RAZORPAY");
        assertEquals("Oops! Something went wrong", awaitToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void easeBuzzCheckoutComesBackNotCompleted() throws Exception {
        tap("EASEBUZZ");
        assertTrue(TestServer.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
        Intent checkout = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The trailing digits are stripped, so only the prefix order_7_ is checked and whatever
        // number follows it is not.
        assertEquals("order_7_", checkout.getStringExtra("access_key").replaceAll("\\d+$", ""));

        ActivityController<com.easebuzz.payment.kit.PWECouponsActivity> pwe =
                Robolectric.buildActivity(com.easebuzz.payment.kit.PWECouponsActivity.class, checkout).setup();
        // The result code and intent the checkout activity set are handed back to the payment
        // screen as its activity result.
        shadowOf(screen).receiveResult(checkout, shadowOf(pwe.get()).getResultCode(), shadowOf(pwe.get()).getResultIntent());
        assertEquals("Payment was not completed", awaitToast());
    }

    @Test
    public void sabPaisaHostedCheckoutTimesOutAsCancelled() throws Exception {
        tap("SABPAISA");
        assertTrue(TestServer.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
        Intent checkout = shadowOf(screen).getNextStartedActivityForResult().intent;
        SabPaisaPaymentGateway config = checkout.getParcelableExtra("sabPaisaPaymentGateway");
        assertEquals("PELT1", config.getClientCode());
        // The amount is passed as a decimal string, 1500 becoming 1500.0.
        assertEquals("1500.0", config.getAmount());

        PaymentGatewayActivity gateway = Robolectric.buildActivity(PaymentGatewayActivity.class, checkout).setup().get();
        // Advances the main looper's clock by 16 seconds so the gateway's pending timeout runs;
        // the gateway must then have finished with RESULT_CANCELED.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(gateway.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
        shadowOf(screen).receiveResult(checkout, Activity.RESULT_CANCELED, null);
        assertEquals("Payment was cancelled", awaitToast());
    }

    @Test
    public void webAndIciciOrangePathsOpenTheirPaymentScreens() throws Exception {
        tap("ICICI ORANGE");
        assertTrue(TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent orange = shadowOf(screen).getNextStartedActivity();
        assertEquals(ICICIOrangePaymentActivity.class.getName(), orange.getComponent().getClassName());
        // Only the prefix orderId=order_8_ is checked; the number after it is not.
        assertTrue(orange.getStringExtra("feeDetails").startsWith("orderId=order_8_"));

        tap("WEB");
        // Read without a wait, since the web path starts its screen straight from the click; that
        // click also finishes the payment screen.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeePaymentActivity.class.getName(), web.getComponent().getClassName());
        // feeDetails is URL-safe Base64; decoded it is 11|5|103|6, the paymentDetails extra with
        // |6 appended.
        assertEquals("11|5|103|6", new String(Base64.decode(web.getStringExtra("feeDetails"), Base64.URL_SAFE)));
        assertTrue(screen.isFinishing());

        // The school's payment page (fetched as the web view would); its pay button leads to the response page.
        FeePaymentActivity pay = Robolectric.buildActivity(FeePaymentActivity.class, web).setup().get();
        WebView view = pay.findViewById(R.id.webView);
        // The test fetches the page itself because the shadow web view only records the URL and
        // renders nothing.
        String page = fetch(shadowOf(view).getLastLoadedUrl());
        assertTrue(page, page.contains("Student: Sara Student") && page.contains("Fee: Tuition Fee (due 10-May-2026)") && page.contains("Amount: 1500"));
        // No web engine runs under Robolectric: the loaded page reports its progress as complete, as a WebView's does.
        Object engine = ReflectionHelpers.getField(view, "mProvider");
        // WebViewProvider is not public API, so it is looked up by name; the proxy answers
        // getProgress with 100 and passes every other call to the original engine.
        Class<?> provider = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(view, "mProvider", java.lang.reflect.Proxy.newProxyInstance(provider.getClassLoader(), new Class[]{provider},
                (p, m, a) -> m.getName().equals("getProgress") ? (Object) 100 : m.invoke(engine, a)));
        // Fires the client's page-load callbacks as if the page had finished loading.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        // The pay link's href is cut out of the page with a regex and made absolute with the
        // server base; start is called here to get that base URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, TestServer.start() + page.replaceAll("(?s).*class=\"pay\" href=\"([^\"]+)\".*", "$1"));
        // The URL the client loads next is the response page, which must say NOT PAID.
        assertTrue(fetch(shadowOf(view).getLastLoadedUrl()).contains("NOT PAID"));
        // The payment screen must close itself after the unpaid response.
        assertTrue(TestServer.await(pay::isFinishing));

        TabHostActivity fees = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        // Both dues still listed in the same order show that none of the abandoned payments marked
        // a fee as paid.
        assertEquals(List.of("Tuition Fee 10-May-2026", "Transport Fee 15-Apr-2026"), FeesTest.rowTexts(FeesTest.tabList(fees, DueListFragment.class)));
    }

    /**
     * Reads the whole response body as UTF-8 over a plain URL connection and closes the stream on
     * every path.
     */
    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
