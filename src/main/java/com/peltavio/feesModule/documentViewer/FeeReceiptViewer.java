/*
 * Shows a document URL in a WebView, either loaded directly when the "fromMarksheet" extra is true
 * or wrapped in an online viewer URL otherwise, with a progress dialog from onCreate until the
 * first page finishes. The download menu item follows the same flag: it either prints the
 * WebView's current content through the system print framework or hands the URL to the download
 * interactor. downloadImage draws llRootView into a bitmap on the main thread. A worker thread
 * then stretches it, writes it as a one-page PDF with iText and posts a share chooser back to the
 * main thread. pdfDir and pdfFile are the state shared between that worker and sendPDFViaMail.
 */
package com.peltavio.feesModule.documentViewer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Calendar;

public class FeeReceiptViewer extends AppCompatActivity {

    private WebView webview;
    private String marksheetUrl;
    private Dialog pdProgress;
    /**
     * Chooses both the URL loaded in onCreate and what the download item does, so it must be read
     * from the intent before either happens.
     */
    private boolean fromMarksheet = false;
    private MenuItem menuDownload;
    private LinearLayout llRootView;
    /**
     * Written on the worker thread in downloadImage and read by sendPDFViaMail only after the
     * worker posts to the main looper.
     */
    private File pdfDir, pdfFile;
    private String admissionNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet_document_viewer);
        AppUtils.showSystemBar(this, findViewById(R.id.llRootView));
        AppUtils.showMarginBar(this, findViewById(R.id.llRootView));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.marksheet));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without extras, fromMarksheet stays false and marksheetUrl stays null.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            fromMarksheet = getIntent().getBooleanExtra("fromMarksheet",false);
            marksheetUrl = getIntent().getExtras().getString("marksheetUrl");
        }
        showProgress();
        Uri uri = Uri.parse(marksheetUrl);
        // The viewer prefix can be replaced through a system property. The document URL is
        // percent-encoded so that its own '?', '&' and '=' stay inside the viewer's url parameter
        // instead of splitting its query.
        String googleDocsUrl = System.getProperty("peltavio.docViewerUrl", "https://docs.google.com/viewer?embedded=true&url=") + Uri.encode(uri.toString());
        String url=marksheetUrl;
        if(fromMarksheet) url=marksheetUrl;
        else{
            url=googleDocsUrl;
        }
        llRootView = findViewById(R.id.llRootView);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view,url);
                // Runs after every loaded resource and forces the page's viewport meta to a 1024px
                // layout width. Together with wide viewport and overview mode, the page is laid
                // out at that width and zoomed out to fit. The null callback means any script
                // error is ignored.
                view.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, initial-scale=\"1\"');", null);
            }

            // Dismisses the progress dialog that onCreate showed before loadUrl.
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case R.id.filedownload:
                // Printing uses what the WebView has already rendered, while the other branch
                // fetches the original URL again.
                if(fromMarksheet){
                    createWebPrintJob();
                }
                else{
                    new FeeReceiptDownloadFileInteractorImplementor().download(marksheetUrl, this);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showProgress() {
        // The dialog is built once and then reused for every show. It is not cancelable, so only
        // hideProgress closes it.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }
    private void createWebPrintJob() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Marksheet";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
    public void hideProgress() {
        // Skips dismissing while the activity is finishing.
        if (!isFinishing() && pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_download, menu);
        menuDownload = menu.findItem(R.id.filedownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and closes the activity only when there
        // is nothing left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The arguments are height first, then width. The background, or white when there is none, is
     * drawn before the view so that transparent areas come out white in the bitmap.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }
    public void downloadImage(){
        showProgress();
        // The view is drawn here on the calling thread, and only the later steps move to the
        // worker. A one-element array lets the anonymous Runnable replace the bitmap. An
        // unmeasured view with zero width or height makes Bitmap.createBitmap throw.
        Bitmap[] bitmap = {getBitmapFromView(llRootView, llRootView.getHeight(), llRootView.getWidth())};
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Width and height are scaled independently to exactly 2480 by 3508, so the aspect
                // ratio is not kept. For example, a 1080x1920 view gets scaleX ≈ 2.296 and scaleY
                // ≈ 1.827.
                bitmap[0] = scaleBitmap(bitmap[0], 2480, 3508);
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap[0]);
                bd.setFilterBitmap(true);
                bd.setAntiAlias(true);
                bitmap[0] = bd.getBitmap();
                pdfDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media/Documents");
                // The result of mkdirs is not checked. If the directory can't be made, the
                // FileOutputStream below throws and the catch path runs.
                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }
                // Date.toString contains spaces and colons; the colons are replaced before it goes
                // into the file name.
                pdfFile = new File(pdfDir, "admit_card_" + getCurrentDate().replace(":", "-") + ".pdf");
                try {
                    // A default iText Document uses an A4 page of 595x842 points, and addImage
                    // fits the image against that size.
                    Document document = new Document();
                    PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                    document.open();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    addImage(document, byteArray, bitmap[0]);
                    document.close();
                    // The share step is posted to the main looper, and this worker thread then
                    // ends.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sendPDFViaMail();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }
            }
        });
        mThread.start();
    }
    /**
     * Pivot (0,0) scales from the top-left corner, and the filter flag smooths the resampling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap newBM = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();
        float pivotX = 0, pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(newBM);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return newBM;
    }
    private void sendPDFViaMail() {
        // The dialog is hidden before the chooser starts. Any exception, such as getUriForFile
        // throwing when the provider's configured paths do not cover pdfFile, is dropped silently.
        hideProgress();
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            // Lets the app that receives the intent read the content URI without its own storage
            // permission.
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            email.putExtra(Intent.EXTRA_EMAIL, "");
            //add to subject
            email.putExtra(Intent.EXTRA_SUBJECT, "Admit Card");
            //add to message
            email.putExtra(Intent.EXTRA_TEXT, "Please find the Admit Card attached along with this mail.");
            //convert File To URI
            email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.ivws.peltavio.fileprovider",
                    pdfFile));
            email.setType("application/pdf");
            startActivity(Intent.createChooser(email, "Send Email"));
        } catch (Exception ex) {
        }
    }
    /**
     * A bitmap larger than the page in either dimension is scaled to the page width, keeping its
     * ratio. Otherwise it keeps its pixel size as points. Because iText's origin is bottom-left,
     * posY = pageHeight − scaledHeight puts the image's top edge at the top of the page. For
     * example, a 2480x3508 bitmap on a 595x842 page gives 595 x ≈841.7, with posX = 0 and posY ≈
     * 0.3.
     */
    private void addImage(Document document, byte[] byteArray, Bitmap mBitmap) {
        com.itextpdf.text.Image image = null;
        try {
            image = Image.getInstance(byteArray);
            Rectangle pageSize = document.getPageSize();
            if (mBitmap.getWidth() > pageSize.getWidth() || mBitmap.getHeight() > pageSize.getHeight()) {
                image.scaleAbsolute(pageSize.getWidth(), (pageSize.getWidth() * mBitmap.getHeight()) / mBitmap.getWidth());
            } else {
                image.scaleAbsolute(mBitmap.getWidth(), mBitmap.getHeight());
            }
            float posX = (pageSize.getWidth() - image.getScaledWidth()) / 2;
            float posY = pageSize.getHeight() - image.getScaledHeight();
            image.setAbsolutePosition(posX, posY);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            document.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
    private String getCurrentDate() {
        // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", which is where the spaces and
        // colons handled by the caller come from.
        return Calendar.getInstance().getTime().toString();
    }
}
