// Stand-in for io.github.ponnamkarthik:richlinkpreview (not served): shows a link's preview
// (its URL) as text; the preview data comes from RichPreview.
package io.github.ponnamkarthik.richlinkpreview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RichLinkView extends LinearLayout {
    private MetaData metaData;
    private final TextView textView;
    private boolean defaultClick = true;
    private RichLinkListener clickListener;

    public RichLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
        // Clicks only reach the set listener, whatever setDefaultClickListener chose, unlike the
        // library, which by default opens the link in a browser.
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClicked(v, metaData);
            }
        });
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setDefaultClickListener(boolean isDefault) {
        this.defaultClick = isDefault;
    }

    public void setClickListener(RichLinkListener listener) {
        this.clickListener = listener;
    }

    public void setLinkFromMeta(MetaData metaData) {
        this.metaData = metaData;
        textView.setText(metaData == null ? "" : metaData.getTitle());
    }

    public void setLink(String url, final ViewListener viewListener) {
        new RichPreview(new ResponseListener() {
            @Override
            public void onData(MetaData data) {
                setLinkFromMeta(data);
                viewListener.onSuccess(true);
            }

            @Override
            public void onError(Exception e) {
                viewListener.onError(e);
            }
        }).getPreview(url);
    }
}
