// Stand-in for io.github.ponnamkarthik:richlinkpreview (not served).
package io.github.ponnamkarthik.richlinkpreview;

public interface ViewListener {
    void onSuccess(boolean status);

    void onError(Exception e);
}
