/*
 * Shows a fee receipt that the server returns as HTML, lets the user print it, and closes on back.
 * onCreate reads the template, month and fee-status extras, takes the user, school and academic
 * year from SP, picks the student id from the intent or SP, and calls fetchFeeReceiptLikeWeb. That
 * method wraps the reply in a styled HTML page and loads it into the WebView. showProgress and
 * hideProgress bracket the request around one lazily built dialog. The menu's download item hands
 * the WebView's current page to the system print service, and back steps through WebView history
 * before finishing.
 */
package com.peltavio.feesModule.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.peltavio.R;
import com.peltavio.feesModule.server.PayFeesClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeReceiptLikeWebActivity extends AppCompatActivity {

    /**
     * Built on the first showProgress call and reused for any later request.
     */
    private Dialog pdProgress;
    private WebView webViewReceipt;
    /**
     * userTypeId is set only when the student id comes from SP; dueOrPaid is chosen in onCreate
     * and sent to the server as 1 for due or 2 for paid.
     */
    private int userTypeId, dueOrPaid;
    private TextView txtReceiptHTML;
    private String templateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt_like_web);

        AppUtils.showSystemBar(FeeReceiptLikeWebActivity.this, findViewById(R.id.llRootView));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            getSupportActionBar().setTitle("Fee Receipt");
        }
        initViews();
        initControls();

        // Missing int extras default to 0, and a 0 template or month is still sent to the server
        // as is.
        int selectedTemplateId = getIntent().getIntExtra("selectedTemplateId", 0);
        int selectedMonthId = getIntent().getIntExtra("selectedMonthId", 0);
        String studentRollNumber = getIntent().getStringExtra("studentRollNumber");

        final long userId = SP.USER_ID();
        final int academicYearId = SP.ACADEMIC_YEAR_ID();
        final long schoolId = SP.SCHOOL_ID();
        long tempStudentId;
        // A non-empty studentId extra selects a specific student and must hold only digits, since
        // Long.parseLong throws NumberFormatException otherwise; without it the logged-in student
        // from SP is used.
        if (AppUtils.stringNotEmpty(getIntent().getStringExtra("studentId")))
            tempStudentId = Long.parseLong(getIntent().getStringExtra("studentId"));
        else {
            userTypeId = SP.USER_TYPE_ID();
            tempStudentId = SP.STUDENT_ID();
        }
        int feePaidStatus = getIntent().getIntExtra("feePaidStatus", 0);
        final long studentId = tempStudentId;
        // Only status 1 counts as paid; any other value, including a missing extra, is treated as
        // unpaid.
        final boolean feePaid = feePaidStatus == 1 ? true : false;

        // An explicit dueOrPaid extra wins; otherwise paid maps to 2 and unpaid to 1, so
        // feePaidStatus 1 with no dueOrPaid extra sends 2.
        if (getIntent().hasExtra("dueOrPaid")) {
            dueOrPaid = getIntent().getIntExtra("dueOrPaid", 0);
        } else if (feePaid) {
            dueOrPaid = 2;
        } else {
            dueOrPaid = 1;
            String amount = getIntent().getStringExtra("amount");
            String dueDate = getIntent().getStringExtra("dueDate");
        }

        // If any of the four ids is 0 no request is made, so the screen stays blank with no
        // progress dialog or message.
        if (userId != 0 && academicYearId != 0 && schoolId != 0 && studentId != 0) {
            fetchFeeReceiptLikeWeb(userId, schoolId, selectedTemplateId, studentId, selectedMonthId, academicYearId, dueOrPaid);
        }
    }

    private void initControls() {
    }

    private void initViews() {
        webViewReceipt = (WebView) findViewById(R.id.webViewReceipt);
        webViewReceipt.getSettings().setBuiltInZoomControls(true);
    }

    /**
     * The request runs asynchronously through Retrofit, whose callbacks arrive on the main thread,
     * so they can touch the WebView and dialog directly; every path through both callbacks ends in
     * hideProgress.
     */
    private void fetchFeeReceiptLikeWeb(long userId, long schoolId, int selectedTemplateId, long studentId, int selectedMonthId, int academicYearId, int dueOrPaid) {
        showProgress();
        PayFeesClient.getInstance().getPayFeesService().fetchFeeReceiptLikeWeb(
                userId,
                schoolId,
                selectedTemplateId,
                studentId,
                selectedMonthId,
                academicYearId,
                dueOrPaid
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On screen, .divider draws a double rule; in print it is hidden and each
                // .page-break starts a new page, so the server's markup decides where printed
                // pages split.
                String htmlBody = "<!DOCTYPE html><html><head><style>@media print {" +
                        ".page-break {display: block; page-break-before: always;}" +
                        ".divider {display: none;}" +
                        "} " +
                        ".divider {position: relative; margin: 1em 0;} " +
                        ".divider::before, .divider::after {content: ''; display: block; width: 100%; height: 3px; background-color: #333;} " +
                        ".divider::before {margin-bottom: 4px;}" +
                        "</style></head><body>";

                // The response body is taken as an HTML fragment and placed inside this wrapper. A
                // non-2xx reply or an empty body shows a message instead.
                if (!response.isSuccessful() || !AppUtils.stringNotEmpty(response.body())) {
                    hideProgress();
                    Toast.makeText(FeeReceiptLikeWebActivity.this, "Unable to load the fee receipt. Please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                String htmlCont = htmlBody + response.body() + "</body></html>";
                // The receipt is loaded from a string, and this same in-memory page is what
                // createWebPrintJob later prints.
                webViewReceipt.loadDataWithBaseURL("", htmlCont, "text/html", "utf-8", "");
                hideProgress();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hideProgress();
                Toast.makeText(FeeReceiptLikeWebActivity.this, "Unable to load the fee receipt. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * setCancelable(false) keeps the user from dismissing the dialog while the request is still
     * pending.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(FeeReceiptLikeWebActivity.this, FeeReceiptLikeWebActivity.this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Dismissal is skipped when the activity is finishing or the dialog is absent or hidden, so a
     * callback arriving after the user leaves does not touch the dialog.
     */
    public void hideProgress() {
        if (!isFinishing() && pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.filedownload:
                createWebPrintJob();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Prints whatever the WebView shows at that moment, using default attributes; the system print
     * dialog then lets the user choose the destination.
     */
    private void createWebPrintJob() {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        PrintAttributes attributes = builder.build();

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webViewReceipt.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Fee Receipt";
        printManager.print(jobName, printAdapter, attributes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_download, menu);
        MenuItem filedownload = menu.findItem(R.id.filedownload);
        // The icon is loaded through AppCompatResources so vector drawables also work on older
        // platform versions.
        filedownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back press, go back in the web page history if there is any, otherwise close the screen
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewReceipt.canGoBack()) {
                webViewReceipt.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
