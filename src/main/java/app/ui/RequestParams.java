package app.ui;

import java.util.List;

public class RequestParams {
    /**
     * params starts as null, so readers must check it before use.
     */
    @d.d.d.b0.b_2("Params")
    public List<String> params = null;

    public RequestParams() {
    }
}
