package app.ui;

import java.util.List;

public class RequestUrls {
    /**
     * urls starts as null, so readers must check it before use.
     */
    @d.d.d.b0.b_2("Urls")
    public List<String> urls = null;

    public RequestUrls() {
    }
}
