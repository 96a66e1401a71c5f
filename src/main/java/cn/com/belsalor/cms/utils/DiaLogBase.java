/*
 * Wraps one ProgressDialog, made for the given context, with a fixed loading message.
 */
package cn.com.belsalor.cms.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框. Showing twice or dismissing when nothing shows does nothing.
 */
public class DiaLogBase {

    private final ProgressDialog dialog;

    public DiaLogBase(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // A touch outside the dialog does not close it, so callers must call Dismiss when loading
        // ends.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void Dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
