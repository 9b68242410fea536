/*
 * Stand-in for d.h.a.c_2, a dialog builder library under a minified name that no registry serves.
 * Only the members the app calls: a plain android.app.Dialog whose views are built in code (a
 * coloured top bar with the icon, a title, a message and a row of buttons). A button click calls
 * its listener, then dismisses the dialog.
 */
package d.h.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c_2 {

    /** How the buttons are laid out. */
    public enum a { HORIZONTAL }

    /** The dialog itself. */
    public final Dialog b;
    /** The message view; hidden until a message is set. */
    public final TextView f;

    private final Context context;
    private final LinearLayout topBar;
    private final ImageView iconView;
    private final TextView titleView;
    private final Button negativeButton;
    private final Button positiveButton;

    public c_2(Context context, a buttonLayout) {
        this.context = context;
        b = new Dialog(context);
        b.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER);
        topBar.setPadding(dp(16), dp(16), dp(16), dp(16));
        iconView = new ImageView(context);
        topBar.addView(iconView, new LinearLayout.LayoutParams(dp(56), dp(56)));
        root.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(0xDE000000);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(dp(24), dp(16), dp(24), 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        f = new TextView(context);
        f.setTextColor(0x8A000000);
        f.setTextSize(15);
        f.setPadding(dp(24), dp(8), dp(24), 0);
        f.setVisibility(View.GONE);
        root.addView(f);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(buttonLayout == a.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        buttonRow.setGravity(Gravity.END);
        buttonRow.setPadding(dp(8), dp(8), dp(8), dp(8));
        negativeButton = newButton();
        positiveButton = newButton();
        buttonRow.addView(negativeButton);
        buttonRow.addView(positiveButton);
        root.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        b.setContentView(root);
    }

    /** Sets the top bar's colour. */
    public c_2 f(int colorRes) {
        topBar.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    /** Sets the buttons' text colour. */
    public c_2 h(int colorRes) {
        int color = context.getResources().getColor(colorRes);
        negativeButton.setTextColor(color);
        positiveButton.setTextColor(color);
        return this;
    }

    /** Sets the icon in the top bar. */
    public c_2 c(int drawableRes) {
        iconView.setImageResource(drawableRes);
        return this;
    }

    public c_2 e(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public c_2 d(String message) {
        f.setText(message);
        f.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the positive button. */
    public c_2 k(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    /** Shows the negative button. */
    public c_2 i(int textRes, View.OnClickListener listener) {
        return j(context.getString(textRes), listener);
    }

    /** Shows the negative button. */
    public c_2 j(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    /** Shows the dialog. */
    public void g() {
        b.show();
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(view -> {
            listener.onClick(view);
            b.dismiss();
        });
        button.setVisibility(View.VISIBLE);
    }

    private Button newButton() {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(Color.BLACK);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
