/*
 * Drives the admission-enquiry flow end to end against the test server. An applicant creates an
 * account from the login screen and is led through login and home into a multi-page form held in a
 * ViewPager. The applicant fills the pages, attaches a file through a picker result the test
 * supplies, and submits. The helpers chain screens by taking each started intent and building the
 * next activity from it. TestServer.await spins the main looper until server callbacks have
 * changed the screen.
 */
package com.peltavio.admission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.admissionEnquiry.activities.AdmissionEnquiryActivity;
import com.peltavio.admissionEnquiry.models.response.core.PageElement;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmissionEnquiryTest {

    @Before
    public void setUp() throws Exception {
        // The upload prefix property sends file uploads to a path on the test server, so an
        // uploaded file gets a URL that the submitted form can show.
        System.setProperty("peltavio.cloudinaryUploadPrefix", TestServer.start() + "/cloudinary");
        // The token singleton outlives a test's application: a new applicant has no session.
        TokenManager.getInstance(RuntimeEnvironment.getApplication()).clearTokens();
    }

    private static Intent next(Activity from, Class<?> expected) throws Exception {
        // getNextStartedActivity consumes the intent, so later checks see only newer ones.
        assertTrue(TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AdmissionEnquiryActivity open(Intent intent, int viewId) throws Exception {
        AdmissionEnquiryActivity screen = Robolectric.buildActivity(AdmissionEnquiryActivity.class, intent).setup().get();
        // The wanted view may appear only after queued work runs, so the looper is spun until
        // findViewById finds it.
        assertTrue(TestServer.await(() -> screen.findViewById(viewId) != null));
        return screen;
    }

    /** The rows of the list (laid out), or of the form page whose first field has the key. */
    private static ListView rows(View root, String firstKey) {
        // A ListView root is used as it is. Otherwise the pages are searched for the one whose
        // first element has firstKey, so a null firstKey only suits a ListView root.
        ListView list = root instanceof ListView ? (ListView) root : null;
        for (int i = 0; list == null && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView page = ((ViewGroup) root).getChildAt(i).findViewById(R.id.listviewPageElements);
            // A ViewPager keeps neighbouring pages alive, so several pages exist at once and their
            // first keys tell them apart.
            if (page != null && ((PageElement) page.getAdapter().getItem(0)).getKey().equals(firstKey)) {
                list = page;
            }
        }
        // A ListView creates its row views only during layout, so without this step getChildAt
        // returns null. The 4000-pixel height keeps every row of a short page laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static void type(ListView list, String... values) {
        // Values go into rows in order, one per EditText, so there must be as many laid-out rows
        // as values.
        for (int i = 0; i < values.length; i++) {
            ((EditText) list.getChildAt(i).findViewById(R.id.etAnswer)).setText(values[i]);
        }
    }

    private static AdmissionEnquiryActivity formAfterLogin(Activity from) throws Exception {
        Intent toLogin = next(from, LoginActivity.class);
        // The login intent must carry the isFromAdmissionEnquiry flag. Then login, home and the
        // form are each built from the intent the previous screen started.
        assertTrue(toLogin.getBooleanExtra("isFromAdmissionEnquiry", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
        return open(next(home, AdmissionEnquiryActivity.class), R.id.vpAdmissionDetails);
    }

    private static AdmissionEnquiryActivity createAccount(String name, String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnAdmissionEnquiry).performClick();
        AdmissionEnquiryActivity enquiry = open(next(login, AdmissionEnquiryActivity.class), R.id.listviewAdmissionEnterDetails);
        assertEquals("Peltavio Demo School", ((TextView) enquiry.findViewById(R.id.txtSchoolName)).getText().toString());
        type(rows(enquiry.findViewById(R.id.listviewAdmissionEnterDetails), null), name, mobile);
        enquiry.findViewById(R.id.btnCreateUser).performClick();
        return formAfterLogin(enquiry);
    }

    @Test
    public void applicantCreatesAccountFillsFormAttachesFileAndIsSentToTheSubmittedForm() throws Exception {
        AdmissionEnquiryActivity form = createAccount("Priya Parent", "9123456780");
        assertEquals("Admission form 2026-2027", ((TextView) form.findViewById(R.id.tvAdmissionScreenName)).getText().toString());
        ViewPager pager = form.findViewById(R.id.vpAdmissionDetails);
        type(rows(pager, "studentName"), "Anu", "2020-05-01");
        form.findViewById(R.id.btnNextQuestion).performClick();
        // Next moves on only when the page's mandatory fields are filled; here it moves to index
        // 1.
        assertEquals(1, pager.getCurrentItem());

        ListView page2 = rows(pager, "previousSchool");
        type(page2, "Little Steps");
        // The second row of page two is the file field. Its upload icon starts a picker, and
        // receiveResult answers that picker as if a document had been chosen.
        page2.getChildAt(1).findViewById(R.id.imgUploadImageOrFile).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        File doc = new File(form.getCacheDir(), "birth.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 birth certificate".getBytes(StandardCharsets.UTF_8));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(doc.getPath()))));
        PageElement file = (PageElement) page2.getAdapter().getItem(1);
        // The upload runs asynchronously and sets the element's value only once it succeeds, so
        // the test waits for the value.
        assertTrue(TestServer.await(() -> file.getValue() != null));
        assertTrue(file.getValue(), file.getValue().endsWith("/raw/upload/upload1/birth.pdf"));

        form.findViewById(R.id.btnSubmitFormInformation).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String url = next(form, DocumentViewer.class).getStringExtra("documentUrl");
        assertTrue(url, url.endsWith("/admissionEnquiry/form?enquiryId=1"));
        // The viewer's URL is fetched directly from the test server to check the stored answers,
        // including the uploaded file's URL.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<b>Student's name</b>: Anu") && page.contains("<b>Birth certificate</b>: " + file.getValue()));
        }
    }

    @Test
    public void anUploadThatCannotReachTheHostLeavesTheFieldEmptyAndSaysSo() throws Exception {
        AdmissionEnquiryActivity form = createAccount("Meera Parent", "9123456782");
        ViewPager pager = form.findViewById(R.id.vpAdmissionDetails);
        type(rows(pager, "studentName"), "Anu", "2020-05-01");
        form.findViewById(R.id.btnNextQuestion).performClick();
        ListView page2 = rows(pager, "previousSchool");
        page2.getChildAt(1).findViewById(R.id.imgUploadImageOrFile).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        File doc = new File(form.getCacheDir(), "birth.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 birth certificate".getBytes(StandardCharsets.UTF_8));
        // Nothing listens on port 1, so the upload fails to connect.
        System.setProperty("peltavio.cloudinaryUploadPrefix", "http://127.0.0.1:1/cloudinary");
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(doc.getPath()))));
        String problem = form.getString(R.string.houston_we_have_a_problem);
        String complete = form.getString(R.string.upload_complete) + "..";
        // Waiting for either toast means that a wrong outcome fails on the next assertion with the
        // real message, instead of timing out.
        assertTrue(TestServer.await(() -> problem.equals(ShadowToast.getTextOfLatestToast()) || complete.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(problem, ShadowToast.getTextOfLatestToast());
        assertNull(((PageElement) page2.getAdapter().getItem(1)).getValue());
    }

    @Test
    public void nextRefusesAPageWithAnEmptyMandatoryField() throws Exception {
        AdmissionEnquiryActivity form = createAccount("Ravi Parent", "9123456781");
        ViewPager pager = form.findViewById(R.id.vpAdmissionDetails);
        // Only the first value is typed, so the page's next field stays empty.
        type(rows(pager, "studentName"), "Anu");
        form.findViewById(R.id.btnNextQuestion).performClick();
        assertEquals(form.getString(R.string.please_fill_up_all_mandatory_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        // The refusal shows only a toast; no activity may start.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }
}
