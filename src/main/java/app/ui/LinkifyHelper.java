/*
 * Makes URLs in a TextView tappable. linkify wraps each URL_PATTERN match in a SafeUrlSpan and
 * installs a LinkMovement shared with a LinkClickListener. On each finger lift LinkMovement finds
 * the span under the touch, opens it if it matches, and records the outcome and URL for the
 * listener.
 */
package app.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkifyHelper {
    public static final Pattern URL_PATTERN = Pattern.compile("((https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+))");

    public interface Listener {
    }

    public static class SafeUrlSpan extends URLSpan {
        public Pattern pattern;

        public SafeUrlSpan(String url, Pattern pattern) {
            super(url);
            this.pattern = pattern;
        }

        /**
         * Opens through URLSpan only when the whole URL matches pattern, and reports whether it
         * did.
         */
        public boolean openIfMatches(View widget) {
            boolean match = this.pattern.matcher(getURL()).matches();
            if (match) {
                super.onClick(widget);
            }
            return match;
        }
    }

    // Remembers whether the last tapped link was opened and which URL it had.
    public static class LinkMovement extends LinkMovementMethod {
        public boolean handled;
        public String url;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Only a finger lift is checked for links; other actions, and lifts off any link, go
            // to LinkMovementMethod and return false.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                handled = false;
                url = null;
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Padding is removed and scroll added to get a text position, e.g. x 50, left
                // padding 10, scrollX 0 gives 40.
                int x2 = x - widget.getTotalPaddingLeft();
                int y2 = y - widget.getTotalPaddingTop();
                Layout layout = widget.getLayout();
                ClickableSpan[] spans = buffer.getSpans(layout.getOffsetForHorizontal(layout.getLineForVertical(y2 + widget.getScrollY()), (float) (x2 + widget.getScrollX())), layout.getOffsetForHorizontal(layout.getLineForVertical(y2 + widget.getScrollY()), (float) (x2 + widget.getScrollX())), ClickableSpan.class);
                if (spans.length != 0) {
                    // The cast relies on every span here being a SafeUrlSpan from linkify; another
                    // ClickableSpan throws.
                    SafeUrlSpan urlSpan = (SafeUrlSpan) spans[0];
                    handled = urlSpan.openIfMatches(widget);
                    url = urlSpan.getURL();
                    return handled;
                }
            }
            super.onTouchEvent(widget, buffer, event);
            return false;
        }
    }

    public static void linkify(TextView textView, Listener callback) {
        String content = textView.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            SpannableString spannable = new SpannableString(content);
            Pattern pattern = URL_PATTERN;
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                int matchStart = matcher.start(1);
                int matchEnd = matcher.end(1);
                spannable.setSpan(new SafeUrlSpan(matcher.group(1), pattern), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
            // Each call gets its own LinkMovement, so each TextView keeps separate tap state.
            LinkMovement movement = new LinkMovement();
            textView.setMovementMethod(movement);
            textView.setOnClickListener(new LinkClickListener(movement, callback));
        }
    }
}
