// Stand-in for io.github.ponnamkarthik:richlinkpreview (not served). The library fetches the
// page and reads its meta tags; here no page is fetched (no outside host): the preview of a
// well-formed http(s) URL is the URL itself, anything else is an error.
package io.github.ponnamkarthik.richlinkpreview;

import android.os.Handler;
import android.os.Looper;

public class RichPreview {
    private final ResponseListener listener;

    public RichPreview(ResponseListener listener) {
        this.listener = listener;
    }

    public void getPreview(final String url) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (url != null && url.matches("(?i)https?://[^\\s/]+\\.[^\\s]+")) {
                MetaData metaData = new MetaData();
                metaData.setUrl(url);
                metaData.setTitle(url);
                listener.onData(metaData);
            } else {
                listener.onError(new IllegalArgumentException("No preview for " + url));
            }
        });
    }
}
