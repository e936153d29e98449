/*
 * Drives the one-time-password sign-in screen end to end against the test server. setUp starts the
 * session, checks that the login screen's OTP button starts the mobile-number screen, then builds
 * that screen itself, because Robolectric only records a started activity and does not create it.
 * Each test types into the screen's fields, clicks its one submit button for both the number and
 * the code, and waits on TestServer.await for the server's answer. The private fields receivedOTP
 * and receivedOtpId are read by reflection to learn what the server sent. Results are checked
 * through toasts, field visibility, the next started activity and the preferences in AppUtils.
 */
package com.peltavio.misc;

import android.view.View;
import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.otpLogin.activities.EnterMobileNumberForOTPActivity;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {

    private EnterMobileNumberForOTPActivity otp;

    @Before
    public void setUp() throws Exception {
        Session.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLoginWithOtp).performClick();
        assertEquals(EnterMobileNumberForOTPActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        otp = Robolectric.buildActivity(EnterMobileNumberForOTPActivity.class).setup().get();
    }

    private EditText field(int id) {
        return otp.findViewById(id);
    }

    /**
     * Reads a private int field of the OTP screen by reflection; a renamed field fails with
     * NoSuchFieldException rather than giving a wrong value.
     */
    private int privateInt(String name) throws Exception {
        Field f = EnterMobileNumberForOTPActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(otp);
    }

    private void requestOtp(String mobile) throws Exception {
        field(R.id.etEnterMobileNumber).setText(mobile);
        otp.findViewById(R.id.btnSubmit).performClick();
        // The OTP field becomes visible only after the server answers the number, so this wait
        // marks the end of the first round trip.
        assertTrue(TestServer.await(() -> field(R.id.etEnterOTP).getVisibility() == View.VISIBLE));
    }

    @Test
    public void rightOtpLogsInOpensHomeAndLinksBusTrackingPerson() throws Exception {
        requestOtp("9876500001");
        // Once a code has been sent the number field is locked, so the same submit button now
        // sends the code.
        assertFalse(field(R.id.etEnterMobileNumber).isEnabled());
        field(R.id.etEnterOTP).setText(String.valueOf(privateInt("receivedOTP")));
        otp.findViewById(R.id.btnSubmit).performClick();

        // peek leaves the recorded start in place, so the following getNextStartedActivity can
        // still read and consume it.
        assertTrue(TestServer.await(() -> shadowOf(otp).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("101", AppUtils.sharedpreferences.getString("userId", ""));
        // The parent code, person id and IDS are stored by later calls after home opens, so each
        // is awaited, or read only after an await, rather than asserted at once.
        assertTrue(TestServer.await(() -> !AppUtils.sharedpreferences.getString(AppPrivilegeConstants.TRAKKERZ_PARENT_CODE, "").isEmpty()));
        assertEquals(1L, AppUtils.sharedpreferences.getLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 0));
        assertTrue(TestServer.await(() -> AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.TRAKKERZ_PERSON_ID, 0) == 1));
        assertEquals("1", AppUtils.sharedpreferences.getString("IDS", ""));
    }

    @Test
    public void wrongOtpShowsMessageAndResendGivesNewOtp() throws Exception {
        requestOtp("9876500002");
        int firstId = privateInt("receivedOtpId");
        // Picks a code that always differs from the one sent: if the server sent 111111 the test
        // types 222222, otherwise it types 111111.
        field(R.id.etEnterOTP).setText(String.valueOf(privateInt("receivedOTP") == 111111 ? 222222 : 111111));
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals(otp.getString(R.string.otp_entered_does_not_match_please_try_again), ShadowToast.getTextOfLatestToast());
        // The mismatch is decided on the device: the toast is already showing without any await,
        // and no login is saved.
        assertFalse(AppUtils.sharedpreferences.getBoolean("isLoggedIn", false));

        otp.findViewById(R.id.btnResendOTP).performClick();
        // Resend counts as done once a new OTP id has replaced the first one.
        assertTrue(TestServer.await(() -> {
            try {
                // privateInt declares checked exceptions, so the condition rethrows them as an
                // unchecked AssertionError to fit the lambda.
                return privateInt("receivedOtpId") != firstId;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertNotEquals(firstId, privateInt("receivedOtpId"));
    }

    @Test
    public void invalidNumberIsRefusedAndUnknownNumberGetsServerMessage() throws Exception {
        // Five digits are refused before any request is made, so the toast is checked at once.
        field(R.id.etEnterMobileNumber).setText("12345");
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals(otp.getString(R.string.please_enter_a_valid_mobile_number), ShadowToast.getTextOfLatestToast());

        field(R.id.etEnterMobileNumber).setText("9000000000");
        otp.findViewById(R.id.btnSubmit).performClick();
        // A well-formed but unregistered number reaches the server, whose message appears as a
        // toast while the OTP field stays hidden.
        assertTrue(TestServer.await(() -> "No user is registered with this mobile number".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, field(R.id.etEnterOTP).getVisibility());
    }

    @Test
    public void forcedLogoutNoticeEndsTheSession() throws Exception {
        // The school's app settings tell this device to sign out.
        Field server = TestServer.class.getDeclaredField("server");
        // Reaches the running server's data through private fields: TestServer's static server,
        // the StubServer's store, and the store's data JsonObject.
        server.setAccessible(true);
        Field store = com.peltavio.stubserver.StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object stubStore = store.get(server.get(null));
        Field dataField = stubStore.getClass().getDeclaredField("data");
        dataField.setAccessible(true);
        // Turns on logoutSettings in the first school's appSettings before the OTP request, so the
        // sign-in that follows receives the logout notice.
        com.google.gson.JsonObject logout = ((com.google.gson.JsonObject) dataField.get(stubStore)).getAsJsonArray("schools").get(0).getAsJsonObject()
                .getAsJsonObject("appSettings").getAsJsonObject("logoutSettings");
        logout.addProperty("shouldLogout", true);
        logout.addProperty("logoutMessage", "Please sign in again");
        requestOtp("9876500001");
        field(R.id.etEnterOTP).setText(String.valueOf(privateInt("receivedOTP")));
        otp.findViewById(R.id.btnSubmit).performClick();

        // The notice replaces the signing-in indicator.
        assertTrue(TestServer.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && "Please sign in again".equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // Until the notice is confirmed the logout is only flagged: forceLogoutUser is set and the
        // access token is still held.
        android.app.AlertDialog notice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppUtils.sharedpreferences.getBoolean("forceLogoutUser", false));
        assertNotEquals(null, com.peltavio.utils.TokenManager.getInstance(otp).getAccessToken());
        notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks posted by the positive button, so the logout has finished
        // before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AppUtils.sharedpreferences.getBoolean("forceLogoutUser", false));
        assertEquals(null, com.peltavio.utils.TokenManager.getInstance(otp).getAccessToken());
        // After the logout no further screen is started from the OTP screen.
        assertEquals(null, shadowOf(otp).getNextStartedActivity());
    }
}
