/*
 * Full-screen dialog with a see-through window that shows one message. The text is given to the
 * constructor but only reaches the wait_text view in onCreate, so it must be set before the dialog
 * is first shown.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almedex.statusearn.R;

public class LoaderDialog extends Dialog {
    public TextView messageView;
    /**
     * Kept until onCreate, because the view it goes into does not exist before setContentView.
     */
    public String message;

    public LoaderDialog(Context context,String message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loader);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent window, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageView = findViewById(R.id.wait_text);
        messageView.setText(message);
    }
}
