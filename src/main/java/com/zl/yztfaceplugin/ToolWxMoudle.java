/*
 * Exposes the face check to the uni-app JS side. face takes a JSON string holding name and idCard
 * and rejects it if either value is empty. It then asks for camera permission and starts
 * OneFaceActivity for a result. onActivityResult turns that activity's result code into a
 * ResponseResult sent through the callback stored by face: code 0 on success, code 1 otherwise.
 * sdkInit does no setup and only reports success.
 */
package com.zl.yztfaceplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zl.yqzjzs.GsonUtils;
import com.zl.yqzjzs.ResponseResult;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class ToolWxMoudle extends UniModule {

    private final int AUTHFACE_REQUEST_CODE = 1001;

    /**
     * Holds the callback from the latest face call, which onActivityResult answers through. A
     * second call made before the first one returns replaces it.
     */
    private UniJSCallback callback;
    private String TAG = "ToolWxMoudle";

    @UniJSMethod
    public void sdkInit(String param, UniJSCallback callback) {
        callback.invoke(new ResponseResult(0, "初始化成功").toString());
    }

    @UniJSMethod
    public void face(String param, UniJSCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(param)) {
            callback.invoke(new ResponseResult(1, "参数为空").toString());
            return;
        }
        // The casts require both values to be strings.
        Map<String, ?> map = GsonUtils.GsonToMaps(param);
        String userName = (String) map.get("name");
        String cardNum = (String) map.get("idCard");
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(cardNum)) {
            callback.invoke(new ResponseResult(1, "姓名和身份证号码不能为空").toString());
            return;
        }
        // The uni-app instance's context must be an Activity. RxPermissions and
        // startActivityForResult both need one.
        Activity activity = (Activity) mUniSDKInstance.getContext();
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // When permission is denied, the callback gets code 1 at once and no activity
                // starts.
                if (!aBoolean) {
                    Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                    callback.invoke(new ResponseResult(1, "权限被拒绝").toString());
                } else {
                    Intent intent = new Intent(activity, OneFaceActivity.class);
                    intent.putExtra("name", userName);
                    intent.putExtra("id", cardNum);
                    // Request code 1001 tags this launch so that onActivityResult picks out its
                    // result.
                    activity.startActivityForResult(intent, AUTHFACE_REQUEST_CODE);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTHFACE_REQUEST_CODE) {
            // Only 1002 counts as success. 1003, the cancel result from backing out, or any other
            // code reports code 1.
            if (resultCode == 1002) {
                callback.invoke(new ResponseResult(0, "认证成功").toString());
            } else {
                callback.invoke(new ResponseResult(1, "认证失败").toString());
            }
        }
    }
}
