/*
 * Runs PayU SDK classes directly under Robolectric, one test per piece, and checks what each
 * returns, stores or calls back with: hash strings per command, card and expiry formatting,
 * encryption with no key store, wallet and device-id callbacks, OTP status routing and countdown,
 * the MPIN status sheet and OTP loader, and a download from a local HTTP server. The tests share
 * no fields; shared state lives in singletons such as QuickOptionsUtils.INSTANCE,
 * OtpAssistSession.INSTANCE and TxnStatusChecker.INSTANCE, which each test sets or drives before
 * reading, and in the JVM default locale and time zone, which one test changes and restores.
 */
package com.peltavio.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.payu.base.models.OlwPaymentOption;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentType;
import com.payu.base.models.SodexoCardOption;
import com.payu.checkoutpro.factory.HashGenerator;
import com.payu.checkoutpro.layers.ClosedLoopWalletHandler;
import com.payu.checkoutpro.layers.DeviceIdHandler;
import com.payu.checkoutpro.layers.PayUbizApiLayer;
import com.payu.checkoutpro.layers.SodexoBalanceUpdater;
import com.payu.checkoutpro.models.DeviceParamsApiObject;
import com.payu.checkoutpro.utils.QuickOptionsUtils;
import com.payu.india.Model.PayuResponse;
import com.payu.nfc.tasks.FileDownloadTask;
import com.payu.otpassist.OtpAssistSession;
import com.payu.otpassist.apis.ResponseHandler;
import com.payu.otpassist.apis.TxnStatusChecker;
import com.payu.otpassist.listeners.PayUHashGenerationListener;
import com.payu.otpassist.viewmodel.OtpAssistViewModel;
import com.payu.otpassist.viewmodel.OtpCountdownTimer;
import com.payu.otpassist.widgets.OtpLoadingDialog;
import com.payu.payuanalytics.analytics.utils.EncryptionUtils;
import com.payu.ui.R;
import com.payu.ui.model.models.SimpleStatusBottomSheetData;
import com.payu.ui.view.CardFormatTextWatcher;
import com.payu.ui.view.fragments.olw.MPinStatusBottomSheet;
import com.payu.ui.viewmodel.MPinStatusViewModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import androidx.lifecycle.ViewModelProvider;

import kotlin.Unit;

/** The com/payu pieces, called as their SDK callers would, against the PayU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayUPiecesTest {

    /**
     * Every value set here appears verbatim in the expected hash strings below, so changing the
     * key, transaction id, amount, product info, name, email, credential or udf values means
     * changing those expectations too.
     */
    private static PayUPaymentParams params() {
        HashMap<String, Object> extra = new HashMap<>();
        // Only udf1 and udf5 are given, which is why the payment_source hash shows u1, then the
        // literal text null three times, then u5.
        extra.put("udf1", "u1");
        extra.put("udf5", "u5");
        return new PayUPaymentParams.Builder().setKey("k").setTransactionId("t1").setAmount("10.00")
                .setProductInfo("Fee Payment").setFirstName("Sara").setEmail("p@x").setUserCredential("k:p@x")
                .setAdditionalParams(extra).setAdditionalCharges("2").build();
    }

    @Test
    public void hashGeneratorBuildsHashStringsPerCommand() {
        // The two null arguments are not needed by createHashForCommand, the only method used
        // here.
        HashGenerator generator = new HashGenerator(params(), null, null);
        HashMap<String, String> details = generator.createHashForCommand("payment_related_details_for_mobile_sdk");
        // The details command hashes key, command name and user credential, each followed by a
        // pipe: "k" + "|" + command + "|" + "k:p@x" + "|".
        assertEquals("k|payment_related_details_for_mobile_sdk|k:p@x|", details.get("hashString"));
        assertEquals("payment_related_details_for_mobile_sdk", details.get("hashName"));
        // verify_payment puts the transaction id where the details command puts the user
        // credential.
        assertEquals("k|verify_payment|t1|", generator.createHashForCommand("verify_payment").get("hashString"));

        HashMap<String, String> source = generator.createHashForCommand("payment_source");
        // The order is key, txnid, amount, product info, first name, email, udf1 to udf5, then
        // empty fields ending in a pipe; missing udfs become the text null rather than an empty
        // field.
        assertEquals("k|t1|10.00|Fee Payment|Sara|p@x|u1|null|null|null|u5||||||", source.get("hashString"));
        // The additional charges of "2" are not in hashString; they come back separately as
        // postSalt with a leading pipe.
        assertEquals("|2", source.get("postSalt"));
        // An unknown command yields an empty map, not null and not an exception.
        assertTrue(generator.createHashForCommand("no_such_command").isEmpty());
    }

    @Test
    public void cardFormatTextWatcherGroupsCardNumbersAndExpiry() {
        EditText card = new EditText(RuntimeEnvironment.getApplication());
        // The id is set before the watcher is attached; the card and expiry fields differ in id,
        // in the count passed (5 or 3) and in the separator.
        card.setId(R.id.et_add_card);
        card.addTextChangedListener(new CardFormatTextWatcher(card, 5, ' ', null));
        // A 16-digit number is grouped 4-4-4-4 with spaces.
        card.setText("4111111111111111");
        assertEquals("4111 1111 1111 1111", card.getText().toString());
        // A 15-digit number starting 37 is grouped 4-6-5 instead, so the grouping depends on the
        // number, not only on its length.
        card.setText("378282246310005");
        assertEquals("3782 822463 10005", card.getText().toString());

        EditText expiry = new EditText(RuntimeEnvironment.getApplication());
        expiry.setId(R.id.etExpiry);
        expiry.addTextChangedListener(new CardFormatTextWatcher(expiry, 3, '/', null));
        // Characters are appended one at a time, as typing would, so the watcher runs on each
        // keystroke; "1228" ends as "12/28".
        for (char c : "1228".toCharArray()) {
            expiry.append(String.valueOf(c));
        }
        assertEquals("12/28", expiry.getText().toString());
        expiry.setText("");
        // A first expiry digit of 4 is dropped, leaving the field empty; it is not padded to a
        // month such as 04.
        expiry.append("4");
        assertEquals("", expiry.getText().toString());
    }

    @Test
    public void encryptionUtilsWithoutAnAndroidKeyStoreKeepsTheTextAsItIs() {
        // Robolectric has no AndroidKeyStore provider: no key, so both ways give the text back.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(null, EncryptionUtils.getSecretKey(app));
        // The result equals the input, so this round trip shows only that the text passes through
        // unchanged, not that any encryption happened.
        String encrypted = EncryptionUtils.encrypt(app, "fee data");
        assertEquals("fee data", encrypted);
        assertEquals("fee data", EncryptionUtils.decrypt(app, encrypted));
    }

    @Test
    public void walletHandlersUpdateTheirOptionsAndCallBack() {
        PaymentMode wallet = new PaymentMode();
        wallet.setType(PaymentType.CLOSED_LOOP_WALLET);
        // The closed-loop wallet mode goes into the shared quick-options list, where the handler
        // finds it to write the fetched balance.
        QuickOptionsUtils.INSTANCE.setQuickOptionsList(new ArrayList<>(List.of(wallet)));
        PayuResponse response = new PayuResponse();
        PayuResponse.SodexoCardInfo info = new PayuResponse.SodexoCardInfo();
        info.setCardBalance("800");
        response.setSodexoCardInfo(info);
        List<Object> answers = new ArrayList<>();
        // Kotlin function types need Unit.INSTANCE returned from Java lambdas; the handler calls
        // back exactly once, as answers ends with one entry.
        new ClosedLoopWalletHandler(a -> { answers.add(a); return Unit.INSTANCE; }).invoke(response);
        // The wallet mode had no option details before invoke, so the handler itself added the
        // SodexoCardOption read here.
        SodexoCardOption card = (SodexoCardOption) wallet.getOptionDetail().get(0);
        assertEquals("800", card.getBalance());
        // fetchedStatus is 1 after a response with a balance, while the null response below gives
        // 0.
        assertEquals(1, card.getFetchedStatus());
        assertEquals(1, answers.size());

        OlwPaymentOption option = new OlwPaymentOption(false, true, null, null, null, null, null);
        List<OlwPaymentOption> updated = new ArrayList<>();
        // A null response still calls back, with the very same option object, after setting
        // fetchedStatus to 0 and customerRegistered to false.
        new SodexoBalanceUpdater(option, o -> { updated.add(o); return Unit.INSTANCE; }).invoke(null);
        assertSame(option, updated.get(0));
        assertEquals(0, option.getFetchedStatus());
        assertFalse(option.getCustomerRegistered());

        List<Object> executed = new ArrayList<>();
        // Overriding executeApi keeps the layer off the network and records the object it is
        // handed, so it can be compared by identity.
        PayUbizApiLayer layer = new PayUbizApiLayer(RuntimeEnvironment.getApplication(), params()) {
            @Override
            public void executeApi(Object apiObject) {
                executed.add(apiObject);
            }
        };
        HashMap<String, String> deviceParams = new HashMap<>();
        // The handler writes the id into the map under deviceId, copies it into the layer's
        // parameters as device details, then executes the layer's own DeviceParamsApiObject, which
        // carries that same map object.
        new DeviceIdHandler(deviceParams, layer, a -> Unit.INSTANCE).invoke("device-1");
        assertEquals("device-1", deviceParams.get("deviceId"));
        assertEquals("device-1", layer.getPayuBizparams().getDeviceDetails());
        assertSame(layer.getDeviceParamsApiObject(), executed.get(0));
        assertSame(deviceParams, ((DeviceParamsApiObject) executed.get(0)).getDeviceParams());
    }

    @Test
    public void otpAssistStatusGoesToTheSessionCallbackAndTimerShowsItsLabel() {
        List<String> failures = new ArrayList<>();
        // The session callback is a singleton field, replaced in each test, so only responses
        // handled after this call reach this list.
        OtpAssistSession.INSTANCE.setCallback(new OtpAssistSession.Callback() {
            public void onPaymentSuccess(String m, String p) { }
            public void onPaymentFailure(String m, String p) { failures.add(p); }
            public void onError(String code, String message) { }
            public void generateHash(HashMap<String, String> map, PayUHashGenerationListener listener) { }
        });
        // A 200 reply with status 1 and one result entry of status failure goes to
        // onPaymentFailure, passing that entry re-serialised as JSON, not the whole body.
        new ResponseHandler().onPayUAsyncTaskResponse("POST", "{\"status\":1,\"result\":[{\"status\":\"failure\"}]}", null, 200);
        assertEquals(List.of("{\"status\":\"failure\"}"), failures);

        OtpAssistViewModel model = new OtpAssistViewModel(RuntimeEnvironment.getApplication());
        // Idling the main looper advances Robolectric's clock, which drives the timer: after 1.1 s
        // of 3 s the label shows the tap prompt with time left; after 4.1 s in all the timer has
        // finished and the button reads Submit OTP.
        new OtpCountdownTimer(model, 3000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(model.getOtpTimerText().getValue(), model.getOtpTimerText().getValue().startsWith("Tap to enter OTP ("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(true, model.getTimerFinished().getValue());
        assertEquals("Submit OTP", model.getButtonText().getValue());
    }

    @Test
    public void otpAssistStatusWithNoResultOrAnErrorPageIsSkipped() {
        List<String> answers = new ArrayList<>();
        OtpAssistSession.INSTANCE.setCallback(new OtpAssistSession.Callback() {
            public void onPaymentSuccess(String m, String p) { answers.add(p); }
            public void onPaymentFailure(String m, String p) { answers.add(p); }
            public void onError(String code, String message) { answers.add(message); }
            public void generateHash(HashMap<String, String> map, PayUHashGenerationListener listener) { }
        });
        // An empty result array, a body with no result field and a non-JSON 502 page each produce
        // no callback at all, not even onError.
        new ResponseHandler().onPayUAsyncTaskResponse("POST", "{\"status\":1,\"result\":[]}", null, 200);
        new ResponseHandler().onPayUAsyncTaskResponse("POST", "{\"status\":1,\"message\":\"pending\"}", null, 200);
        new ResponseHandler().onPayUAsyncTaskResponse("POST", "Bad Gateway", null, 502);
        assertEquals(List.of(), answers);
    }

    @Test
    public void otpAssistStatusDateHeaderIsGmtInEnglishOnAnyDevice() throws Exception {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // With French as the locale and New York as the zone, a date built from device defaults
        // would carry French names or local time and fail the GMT check below.
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            TxnStatusChecker.INSTANCE.requestHash("{}");
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
        // This parses the stored date as an English GMT header; a skew under 60 s shows it is the
        // current instant, whereas New York local time labelled GMT would be off by hours.
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        long skew = Math.abs(gmt.parse(TxnStatusChecker.INSTANCE.getDate()).getTime() - System.currentTimeMillis());
        assertTrue(TxnStatusChecker.INSTANCE.getDate(), skew < 60_000);
    }

    @Test
    public void mPinStatusSheetAndOtpLoaderShow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        OlwPaymentOption option = new OlwPaymentOption(true, true, null, null, null, null, null);
        option.setBalance("800");
        MPinStatusBottomSheet sheet = new MPinStatusBottomSheet();
        sheet.setStatusData(new SimpleStatusBottomSheetData("MPIN set", "You can pay now", com.peltavio.R.drawable.appicon48,
                com.peltavio.R.color.white, 2000L, option, true, null));
        sheet.show(activity.getSupportFragmentManager(), "status");
        // Idling runs the pending fragment transaction so the sheet's view exists before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MPIN set", ((TextView) sheet.getView().findViewById(R.id.tvHeader)).getText().toString());
        // Waiting 2100 ms outlasts the 2000 ms given in the status data; by then the option has
        // been posted as the first element of the activity-scoped view model's selected pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertSame(option, new ViewModelProvider(activity).get(MPinStatusViewModel.class).getSelectedOption().getValue().getFirst());

        OtpLoadingDialog loader = new OtpLoadingDialog(activity);
        loader.show();
        assertTrue(loader.isShowing());
    }

    @Test
    public void fileDownloadTaskSavesTheSmartCardList() throws Exception {
        // Port 0 lets the system choose a free port, read back below through
        // getAddress().getPort(); the server listens on loopback only.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/smartcards.txt", ex -> {
            byte[] body = "3B8F8001\n3B8F8002\n".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the body exactly so the client reads both lines and then
            // sees the end of the response.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            FileDownloadTask task = new FileDownloadTask(RuntimeEnvironment.getApplication(), null);
            // doInBackground is called directly on the test thread, so the download has finished
            // when it returns; the file lands in the app's files directory as smartcard_list.txt
            // with the body unchanged.
            File file = task.doInBackground("http://127.0.0.1:" + http.getAddress().getPort() + "/smartcards.txt");
            assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "smartcard_list.txt"), file);
            assertEquals("3B8F8001\n3B8F8002\n", Files.readString(file.toPath()));
        } finally {
            // stop(0) closes at once, in finally so the port is freed even when an assertion
            // fails.
            http.stop(0);
        }
    }
}
