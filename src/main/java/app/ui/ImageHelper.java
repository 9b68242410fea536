package app.ui;

import android.content.Context;
import android.widget.ImageView;

public class ImageHelper {
    public static ImageHelper instance = null;

    public ImageHelper(Context context) {

    }

    /**
     * Each call repeats the d_2 setup with the given context, not only the first call.
     */
    public synchronized static ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper(context);
        }
        d.e.a.b.d_2.c().d(d.e.a.b.e_2.a(context));
        return instance;
    }

    public <T> void displayResource(int resId, ImageView imageView) {
        String str = "drawable://";
        String uri = str + resId;
        d.e.a.b.d_2.c().b(uri, new d.e.a.b.q.b_2(imageView), null, null, null);
    }

    public <T> void displayUrl(String url, ImageView imageView) {
        d.e.a.b.d_2.c().b(url, new d.e.a.b.q.b_2(imageView), null, null, null);
    }
}
