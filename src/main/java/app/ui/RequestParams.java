/*
 * Gson fills params from the JSON "Params" array; null if absent.
 */
package app.ui;

import java.util.List;

public class RequestParams {
    @com.google.gson.annotations.SerializedName("Params")
    public List<String> params = null;

    public RequestParams() {
    }
}
