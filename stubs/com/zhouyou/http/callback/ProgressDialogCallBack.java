// Replacement for RxEasyHttp (not served): a request's callback that shows its dialog while the
// request runs; cancelling the dialog, where allowed, cancels the request.
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.reactivex.disposables.Disposable;

public abstract class ProgressDialogCallBack<T> {

    private final Dialog dialog;
    private Disposable disposable;

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        dialog = isShowProgress ? progressDialog.getDialog() : null;
        if (dialog != null) {
            dialog.setCancelable(isCancel);
            dialog.setOnCancelListener(d -> {
                if (disposable != null) {
                    disposable.dispose();
                }
            });
        }
    }

    public void onStart(Disposable disposable) {
        this.disposable = disposable;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void onCompleted() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onError(ApiException e) {
        onCompleted();
    }

    public abstract void onSuccess(T t);
}
