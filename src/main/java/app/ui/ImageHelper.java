/*
 * Wraps Universal Image Loader to show drawable resources and remote images in ImageViews.
 * getInstance keeps one shared instance in a static field and initialises the loader, which both
 * display methods need, so it must run before them.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

public class ImageHelper {
    public static ImageHelper instance = null;

    /**
     * The context is not stored; only getInstance hands it to the loader.
     */
    public ImageHelper(Context context) {

    }

    /**
     * Each call repeats the ImageLoader setup with the given context, not only the first call.
     */
    public synchronized static ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper(context);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
        return instance;
    }

    public void displayResource(int resId, ImageView imageView) {
        String uri = "drawable://" + resId;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView), null, null, null);
    }

    public void displayUrl(String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView), null, null, null);
    }
}
