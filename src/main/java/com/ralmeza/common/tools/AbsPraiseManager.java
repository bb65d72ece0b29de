/*
 * Builds a rating prompt and an error dialog once per instance and leaves the policy to
 * subclasses: needShown decides whether askForPraise shows the prompt, and handleConfirm or
 * handleCancel record the user's choice. Confirm opens the app's store listing through a market
 * URI and falls back to the error dialog when no activity takes it; cancel records the choice and
 * dismisses the prompt. onNewInstance runs last in the constructor, after both dialogs exist, so a
 * subclass can rely on them there.
 */
package com.ralmeza.common.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralmeza.common.config.GlobalConfig;

public abstract class AbsPraiseManager {
    private SweetAlertDialog mPraiseDialog;
    private SweetAlertDialog mErrorDialog;
    private Context mContext;
    public AbsPraiseManager(final Context context) {
        mContext = context;
        mPraiseDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText("收集资料不容易")
                .setContentText("给个好评吧！|".replace("|", "\n"))
                .setConfirmText("   去好评   ")
                .setCancelText("  残忍拒绝  ")
                .setCustomImage(GlobalConfig.getInstance().getNiceCommentImage())
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
                            mContext.startActivity(intent);
                        } catch (Exception ex) {
                            mErrorDialog.show();
                        }
                        // handleConfirm runs whether or not the store opened, so a subclass sees
                        // the tap even when the error dialog is shown instead.
                        handleConfirm();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        handleCancel();
                        mPraiseDialog.dismiss();
                    }
                });
        mPraiseDialog.setCanceledOnTouchOutside(false);
        mErrorDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("糟糕")
                .setContentText("没有发现应用市场，请检查是否安装了应用市场！")
                .setConfirmText("知道了");
        onNewInstance();
    }
    public void askForPraise() {
        if (needShown()) {
            mPraiseDialog.show();
        }
    }

    protected abstract boolean needShown();
    protected abstract void onNewInstance();
    protected abstract void handleConfirm();
    protected abstract void handleCancel();
    
}
