/*
 * Gson fills urls from the JSON "Urls" array; null if absent.
 */
package app.ui;

import java.util.List;

public class RequestUrls {
    @com.google.gson.annotations.SerializedName("Urls")
    public List<String> urls = null;

    public RequestUrls() {
    }
}
