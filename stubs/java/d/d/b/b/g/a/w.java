/*
 * Stand-in for d.d.b.b.g.a.w, a helper class under a minified name from a library that cannot be
 * had. Only the two members the app calls: a toast, and the encoding of request values (Base64,
 * which the server stand-in decodes).
 */
package d.d.b.b.g.a;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

public class w {

    /**
     * Shows message in a toast for duration (a Toast length). type says what the message is
     * (1 success, 3 error, 4 info); a plain toast shows every type alike.
     */
    public static void A(Context context, String message, int duration, int type) {
        Toast.makeText(context, message, duration).show();
    }

    /** Encodes bytes as Base64 on one line. */
    public static String d(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
