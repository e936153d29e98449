// Stand-in for io.github.ponnamkarthik:richlinkpreview (not served): a link's preview data.
package io.github.ponnamkarthik.richlinkpreview;

public class MetaData {
    private String url = "";
    private String title = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
