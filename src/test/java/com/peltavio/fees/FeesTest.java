/*
 * Exercises the fee screens a parent reaches, against the local test server: a tab host with a
 * dues list and a paid list, the payment intent a due row starts, receipts, the web payment page
 * and the document viewer. setUp starts the server and writes a parent session into the user
 * preferences before each activity is built; individual tests then overwrite single keys to switch
 * academic year, child or user type. The package-visible helpers are reused by the gateway tests:
 * tabList waits until a tab's list shows rows and returns it, and rowTexts turns the visible rows
 * into name-and-date strings.
 */
package com.peltavio.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.TestServer;
import com.peltavio.feesModule.activities.FeeReceiptLikeWebActivity;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.feesModule.fragments.DueListFragment;
import com.peltavio.feesModule.fragments.PaidListFragment;
import com.peltavio.feesModule.payment.FeePaymentNewActivity;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The fee area as a parent reaches it: dues, paying through a gateway, receipts and history. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Academic year 1 is the one the list assertions expect data for; the refusal tests call
        // this again with 9 before building the host.
        logInAsParent("1");
    }

    static void logInAsParent(String academicYearId) {
        // commit rather than apply so every key is on disk before the activity reads it; studentId
        // 103 in the payment intent below comes from the childId written here.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("userId", "104").putString("userTypeId", "6").putString("schoolId", "1")
                .putString("academicYearId", academicYearId).putString("childId", "103").putString("name", "Paul Parent")
                .putString("schoolName", "Peltavio Demo School").putString("mobileNumber", "9876500004")
                .putString("emailId", "parent@school.example").commit();
    }

    /**
     * Reads only the rows currently attached to the RecyclerView, so rows outside the laid-out
     * area are not included; each entry is the fee name and due date joined by one space, for
     * example Tuition Fee 10-May-2026.
     */
    static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.tvFeeName)).getText() + " " + ((TextView) row.findViewById(R.id.tvDueDate)).getText());
        }
        return texts;
    }

    /**
     * Works in two passes over the attached fragments: the first waits until a fragment of the
     * given class has a view whose rvDueList shows at least one row, the second returns that list.
     * Both tabs use the same rvDueList id. The wait's result is not checked, so after a timeout
     * the list is still returned and the row assertions fail instead; the method only throws when
     * no fragment of that class is attached.
     */
    static RecyclerView tabList(TabHostActivity host, Class<? extends Fragment> tab) throws Exception {
        TestServer.await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.rvDueList)).getChildCount() > 0) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // getView is non-null on the normal path because the wait above required a view
                // before returning true.
                return f.getView().findViewById(R.id.rvDueList);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void duesTabListsTheChildsUnpaidFeesAndOpensPayment() throws Exception {
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        RecyclerView dues = tabList(host, DueListFragment.class);

        // Two unpaid fees in this order; the first, the May tuition fee, is the row whose amounts
        // and ids the payment intent must carry.
        assertEquals(List.of("Tuition Fee 10-May-2026", "Transport Fee 15-Apr-2026"), rowTexts(dues));
        dues.getChildAt(0).performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(FeePaymentNewActivity.class.getName(), pay.getComponent().getClassName());
        // These values travel as string extras here, unlike the admin path further down, which
        // reads templateId and monthId as ints.
        assertEquals("1500", pay.getStringExtra("amount"));
        assertEquals("50", pay.getStringExtra("fine"));
        assertEquals("11", pay.getStringExtra("templateId"));
        assertEquals("5", pay.getStringExtra("monthId"));
        assertEquals("103", pay.getStringExtra("studentId"));
    }

    @Test
    public void paidTabListsPaymentHistoryAndSearchesByName() throws Exception {
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.feesViewPager)).setCurrentItem(1);
        RecyclerView paid = tabList(host, PaidListFragment.class);

        assertEquals(List.of("Tuition Fee 10-Apr-2026"), rowTexts(paid));
        PaidListFragment fragment = (PaidListFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PaidListFragment).findFirst().get();
        // The first query's result is only counted after the main looper is idled; transport
        // matches no paid fee.
        fragment.onQueryTextChange("transport");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, paid.getAdapter().getItemCount());
        // tuition matches the single paid row, so the count goes back to 1.
        fragment.onQueryTextChange("tuition");
        assertEquals(1, paid.getAdapter().getItemCount());
    }

    @Test
    public void paidFeeOpensItsReceiptFromTheServer() throws Exception {
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.feesViewPager)).setCurrentItem(1);
        RecyclerView paid = tabList(host, PaidListFragment.class);
        // Taps the only paid row to start the receipt screen.
        paid.getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(FeeReceiptLikeWebActivity.class.getName(), open.getComponent().getClassName());

        FeeReceiptLikeWebActivity receipt = Robolectric.buildActivity(FeeReceiptLikeWebActivity.class, open).setup().get();
        android.webkit.WebView web = receipt.findViewById(R.id.webViewReceipt);
        // The receipt arrives as HTML passed to loadDataWithBaseURL rather than as a URL, so the
        // test waits for that call and reads its data string.
        assertTrue(TestServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The html is the assertion message, so a failure prints the page that was loaded.
        assertTrue(html, html.contains("Fee Receipt") && html.contains("Sara Student") && html.contains("Receipt No: R-1001"));
    }

    @Test
    public void refusedFeeListShowsTheServersMessage() throws Exception {
        // Academic year 9 is one the server refuses; the screen must show the server's own message
        // as a toast and start no other screen.
        logInAsParent("9");
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        assertTrue(TestServer.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("No fees for this academic year", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void refusedPaidListLeavesNoProgressDialogUp() throws Exception {
        logInAsParent("9");
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.feesViewPager)).setCurrentItem(1);
        // Both lists are refused, giving two toasts; waiting for the second means the paid list's
        // refusal has been handled before the dialog is checked.
        assertTrue(TestServer.await(() -> ShadowToast.shownToastCount() == 2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void parentWithNoChildOpensThePaidTab() throws Exception {
        // childId is set to an empty string rather than removed; the paid tab must still create
        // its view, and idling the main looper is enough for that.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE).edit().putString("childId", "").commit();
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.feesViewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PaidListFragment && f.getView() != null));
    }

    @Test
    public void webPaymentOpensTheSchoolsPaymentPageAndNeedsItsFeeDetails() throws Exception {
        // start returns the server's base URL, used here to build the expected page URL.
        String base = TestServer.start();
        // feeDetails is expected back unchanged as the last path segment of the policyNew page
        // URL.
        Intent intent = new Intent().putExtra("vendorId", "6").putExtra("feeDetails", "MTF8NXwxMDN8Ng");
        android.webkit.WebView view = Robolectric.buildActivity(com.peltavio.feesModule.payment.FeePaymentActivity.class, intent)
                .setup().get().findViewById(R.id.webView);
        assertEquals(base + "/Account/policyNew/MTF8NXwxMDN8Ng", shadowOf(view).getLastLoadedUrl());

        // Without feeDetails no page is loaded at all and the screen shows a generic toast
        // instead.
        intent = new Intent().putExtra("vendorId", "2");
        view = Robolectric.buildActivity(com.peltavio.feesModule.payment.FeePaymentActivity.class, intent)
                .setup().get().findViewById(R.id.webView);
        assertNull(shadowOf(view).getLastLoadedUrl());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminPaidListCountsTemplatesEveryStudentPaidAndOpensTheirDetails() throws Exception {
        // userTypeId 3 with userId 101 and no childId switches the paid list to the admin view,
        // where a row opens per-student details rather than a receipt.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("userId", "101").putString("userTypeId", "3").remove("childId").commit();
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.feesViewPager)).setCurrentItem(1);
        RecyclerView paid = tabList(host, PaidListFragment.class);

        assertEquals(List.of("Tuition Fee 10-Apr-2026"), rowTexts(paid));
        paid.getChildAt(0).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(com.peltavio.feesModule.activities.StudentFeeDetailsActivity.class.getName(), details.getComponent().getClassName());
        // These are int extras on this path; getIntExtra's default of 0 means a missing extra
        // would fail each check rather than pass.
        assertEquals(11, details.getIntExtra("templateId", 0));
        assertEquals(4, details.getIntExtra("monthId", 0));
        assertEquals(1, details.getIntExtra("paidStatus", 0));
    }

    @Test
    public void installmentReceiptsListOpensTheChosenInstallment() {
        // The admission number contains slashes; the intent for the chosen installment is expected
        // to carry it with dashes, ADM-2026-103.
        Intent intent = new Intent().putExtra("admissionNumber", "ADM/2026/103");
        com.peltavio.feesModule.activities.FeeReceiptListingActivity list =
                Robolectric.buildActivity(com.peltavio.feesModule.activities.FeeReceiptListingActivity.class, intent).setup().get();
        android.widget.ListView months = list.findViewById(R.id.listMonths);
        assertEquals(4, months.getAdapter().getCount());
        // Position 2 is the third of the four listed installments.
        shadowOf(months).performItemClick(2);
        Intent receipt = shadowOf(list).getNextStartedActivity();
        assertEquals("Third Installment", receipt.getStringExtra("month"));
        assertEquals("ADM-2026-103", receipt.getStringExtra("admissionNumber"));
    }

    @Test
    public void receiptDocumentOpensInTheViewerOrDirectlyForAMarksheet() throws Exception {
        String base = TestServer.start();
        // The viewer prefix comes from this system property; the expected URL below appends the
        // document URL encoded as UTF-8.
        System.setProperty("peltavio.docViewerUrl", base + "/viewer?url=");
        Intent intent = new Intent().putExtra("marksheetUrl", base + "/receipts/R-1001.pdf");
        android.webkit.WebView view = Robolectric.buildActivity(com.peltavio.feesModule.documentViewer.FeeReceiptViewer.class, intent)
                .setup().get().findViewById(R.id.webview);
        assertEquals(base + "/viewer?url=" + java.net.URLEncoder.encode(base + "/receipts/R-1001.pdf", "UTF-8"), shadowOf(view).getLastLoadedUrl());

        // The same intent with fromMarksheet true must load the document URL directly, with no
        // viewer prefix.
        intent.putExtra("fromMarksheet", true);
        view = Robolectric.buildActivity(com.peltavio.feesModule.documentViewer.FeeReceiptViewer.class, intent)
                .setup().get().findViewById(R.id.webview);
        assertEquals(base + "/receipts/R-1001.pdf", shadowOf(view).getLastLoadedUrl());
    }
}
