// Stand-in for io.github.ponnamkarthik:richlinkpreview (not served).
package io.github.ponnamkarthik.richlinkpreview;

import android.view.View;

public interface RichLinkListener {
    void onClicked(View view, MetaData meta);
}
