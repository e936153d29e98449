/*
 * Contract for downloading a file from a URL with a given Context.
 */
package com.peltavio.feesModule.documentViewer;

import android.content.Context;

public interface FeeReceiptDownloadFileInteractor {
    void download(String url, Context context);
}
