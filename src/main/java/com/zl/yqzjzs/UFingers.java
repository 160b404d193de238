/*
 * Runs one fingerprint check and reports it to a uni-app callback as a ResponseResult string, with
 * code 0 on a match and 1 otherwise. A progress dialog that cannot be cancelled is shown first and
 * dismissed before each answer. Android below M is rejected. M up to P uses the platform
 * FingerprintManager, and P and later use the androidx compat manager. Both branches check for
 * hardware, then for enrolled fingerprints, then authenticate with no crypto object and a
 * cancellation signal.
 */
package com.zl.yqzjzs;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class UFingers {


    public static void  UFinger(Context context, UniJSCallback callback) {
        // Shown before any check, so every early return must dismiss it, or it stays on screen and
        // blocks input.
        ProgressDialog dialog = new ProgressDialog(context, R.style.custom_dialog);
        dialog.setCancelable(false);
        dialog.setMessage("指纹认证中...");
        dialog.show();
        //判断系统版本过低
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            dialog.dismiss();
            callback.invoke(new ResponseResult(1, "系统版本太低,不支持指纹识别").toString());
            return;
        }

        // The upper bound keeps this branch and the P branch exclusive, so on M and later exactly
        // one of them runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            //判断设备是否支持指纹
            if (!fingerprintManager.isHardwareDetected()) {
                dialog.dismiss();
                callback.invoke(new ResponseResult(1, "设备不支持指纹识别").toString());
                return;
            }

            //判断设备是否录入过指纹
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                dialog.dismiss();
                callback.invoke(new ResponseResult(1, "设备当前未录入任何指纹").toString());
                return;
            }
            // Cancelled after the first non-matching finger so that one attempt ends the session;
            // the error callback checks it to avoid a second answer.
            CancellationSignal sign = new CancellationSignal();
            fingerprintManager.authenticate(null, sign, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // The cancel in onAuthenticationFailed ends here too; that attempt is answered.
                    if (sign.isCanceled()) return;
                    dialog.dismiss();
                    callback.invoke(new ResponseResult(1, "指纹验证失败").toString());
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    dialog.dismiss();
                    callback.invoke(new ResponseResult(0, "指纹验证成功").toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    // One wrong finger fails the whole check instead of letting the user retry.
                    // The order is dismiss, answer, then cancel.
                    dialog.dismiss();
                    callback.invoke(new ResponseResult(1, "指纹验证失败").toString());
                    sign.cancel();
                }
            }, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//新版本兼容
            // Same steps as the platform branch, through the androidx wrapper.
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            //判断设备是否支持指纹
            if (!manager.isHardwareDetected()) {
                dialog.dismiss();
                callback.invoke(new ResponseResult(1, "设备不支持指纹识别").toString());
                return;
            }

            //判断设备是否录入过指纹
            if (!manager.hasEnrolledFingerprints()) {
                dialog.dismiss();
                callback.invoke(new ResponseResult(1, "设备当前未录入任何指纹").toString());
                return;
            }
            androidx.core.os.CancellationSignal sign = new androidx.core.os.CancellationSignal();
            manager.authenticate(null, 0, sign, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // The cancel issued after a non-match comes back here and is skipped; other
                    // errors, such as a lockout, answer with failure.
                    if (sign.isCanceled()) return;
                    dialog.dismiss();
                    callback.invoke(new ResponseResult(1, "指纹验证失败").toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    dialog.dismiss();
                    callback.invoke(new ResponseResult(1, "指纹验证失败").toString());
                    // Ends scanning after the failure answer, so no later success can invoke the
                    // callback a second time.
                    sign.cancel();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    dialog.dismiss();
                    callback.invoke(new ResponseResult(0, "指纹验证成功").toString());
                }
            }, null);
        }
    }
}
