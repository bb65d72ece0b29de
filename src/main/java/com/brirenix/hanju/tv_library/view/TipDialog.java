/*
 * Builds a two-button prompt dialog from the tip_dialog_layout resource and tracks whether it is
 * open. The Builder collects the title, body, button labels and click callbacks, then create()
 * inflates the layout, binds the text and wires each button to run its callback before dismissing;
 * getTipDialog bundles all of these setter calls into one. TipDialog itself updates show_state in
 * show() and dismiss() so callers can poll getDialogState().
 */
package com.brirenix.hanju.tv_library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.tv_library.R;

/**
 * 提示对话框
 */
public class TipDialog extends Dialog {

    /**
     * Holds Dialog_UnShow or Dialog_Showing and is assigned only in the constructors, show() and
     * dismiss().
     */
    private int show_state;
    public static final int Dialog_UnShow = 0;
    public static final int Dialog_Showing = 1;

    public TipDialog(Context context) {
        super(context);
        show_state = Dialog_UnShow;
    }

    public TipDialog(Context context, int theme) {
        super(context, theme);
        show_state = Dialog_UnShow;
    }

    @Override
    public void show() {
        show_state = Dialog_Showing;
        super.show();
    }

    @Override
    public void dismiss() {
        show_state = Dialog_UnShow;
        super.dismiss();
    }

    public int getDialogState()
    {
        return show_state;
    }

    public static class Builder {
        private Context context;
        private boolean cancelable = true;

        private Runnable sureCallback; // 点击确定按钮的回调
        private Runnable cancleCallback; // 点击取消按钮的回调
        private String title;
        private String content;
        private String cancle;
        private String sure;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only this setter returns the builder for chaining; the others return void, so they must
         * be called as separate statements.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void setSureCallback(Runnable sureCallback) {
            this.sureCallback = sureCallback;
        }

        public void setCancleCallback(Runnable cancleCallback) {
            this.cancleCallback = cancleCallback;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCancle(String cancle) {
            this.cancle = cancle;
        }

        public void setSure(String sure) {
            this.sure = sure;
        }

        public TipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() call makes a new dialog with a freshly inflated view and applies the
            // Dialog style to its window.
            final TipDialog dialog = new TipDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.tip_dialog_layout, null);

            TextView titleTV = (TextView) layout.findViewById(R.id.dialog_title_tv);
            TextView contentTV = (TextView) layout.findViewById(R.id.dialog_text_tv);
            TextView cancleTV = (TextView) layout.findViewById(R.id.dialog_cancel_tv);
            TextView sureTV = (TextView) layout.findViewById(R.id.dialog_sure_tv);

            titleTV.setText(title);
            contentTV.setText(content);
            cancleTV.setText(cancle);
            sureTV.setText(sure);

            // Both buttons run their callback first and then dismiss, so show_state reads
            // Dialog_UnShow once the click is handled; a null callback only dismisses.
            cancleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cancleCallback != null) cancleCallback.run();
                    dialog.dismiss();
                }
            });

            sureTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(sureCallback != null) sureCallback.run();
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            // When false, the back key does not close the dialog, which leaves the two buttons as
            // the way out; the builder defaults to true.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * The cancel label and callback come before the sure ones, so swapping arguments pairs a
     * button's label with the other button's callback.
     */
    public static TipDialog getTipDialog(Context context, String title, String content, String cancle, String sure, Runnable cancleCallback, Runnable sureCallback, boolean cancelable){
        TipDialog.Builder builder = new TipDialog.Builder(context);
        builder.setCancleCallback(cancleCallback);
        builder.setSureCallback(sureCallback);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setCancle(cancle);
        builder.setSure(sure);
        return builder.create();
    }

}
