/*
 * Supplies the blocking wait dialog that the HTTP callback shows while a verification request is
 * running. createDialog wraps a factory in an IProgressDialog. Each call to getDialog builds a new
 * dialog that is centered and cannot be dismissed by tapping outside it.
 */
package com.zl.yztfaceplugin;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zhouyou.http.subsciber.IProgressDialog;

public class NetWaitUtil {

    public static IProgressDialog createDialog(final Context mContext) {
        return new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                // This uses the two-argument constructor because only that one inflates the
                // loading layout and sets the gravity; the one-argument constructor leaves the
                // dialog empty.
                return new NetWaitDialog(mContext, R.style.NetWaitDialogStyle);
            }
        };
    }


    private static class NetWaitDialog extends Dialog {

        public NetWaitDialog(Context context) {
            super(context);
        }

        public NetWaitDialog(Context context, int themeResId) {
            super(context, themeResId);
            try {
                View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_do_net, null);
                setContentView(loadingView);
                Window window = getWindow();
                window.setGravity(Gravity.CENTER);
                //禁止点击屏幕外部取消
                setCanceledOnTouchOutside(false);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

}
