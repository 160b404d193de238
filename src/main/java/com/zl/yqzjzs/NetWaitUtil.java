/*
 * Supplies a blocking wait dialog for network calls. createDialog wraps a factory in an
 * IProgressDialog, and each getDialog call builds a fresh NetWaitDialog that uses the
 * dialog_do_net layout, sits centered and ignores touches outside it.
 */
package com.zl.yqzjzs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.zhouyou.http.subsciber.IProgressDialog;

public class NetWaitUtil {

    public static IProgressDialog createDialog(Context mContext) {
        return new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                return new NetWaitDialog(mContext, R.style.NetWaitDialogStyle);
            }
        };
    }

    private static class NetWaitDialog extends Dialog {

        public NetWaitDialog(Context context) {
            super(context);
        }

        public NetWaitDialog(Context context, int style) {
            super(context, style);
            // Setup errors are only printed, so the dialog is still returned even if its content
            // or window could not be set.
            try {
                setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_do_net, null));
                getWindow().setGravity(Gravity.CENTER);
                setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
