/*
 * Builder.create makes a CustomDialog with the library's Dialog style and builds its content in
 * code: a vertical, centred layout holding a ProgressBar and a text. CustomDialog adds nothing
 * beyond Dialog's constructor, so showing and dismissing are left to the caller.
 */
package com.brirenix.hanju.tv_library.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.R;

/**
 * The loading dialog: a small spinner over a "loading" text.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog. Back still closes it.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Converts 16 dp to pixels. At density 2.0 this is 32 px of padding on each side, and
            // the text gets half of it (16 px) above it.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            // Alpha 0xCC is 204 of 255, about 80 percent opaque black.
            layout.setBackgroundColor(0xCC000000);

            ProgressBar progressBar = new ProgressBar(context);
            layout.addView(progressBar);

            TextView textView = new TextView(context);
            textView.setText(R.string.loading);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);

            dialog.setContentView(layout);
            // Touches outside the dialog do not close it, so it stays up until it is dismissed in
            // code or by Back.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
