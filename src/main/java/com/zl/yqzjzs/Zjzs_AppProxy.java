/*
 * Hook that uni-app calls at application start in the main process and in sub-processes. In both
 * cases it registers ToolWxMoudle as the JS module "ZLCommonToolPlugin" and sets up EasyHttp. A
 * registration failure is only printed, so network setup still runs.
 */
package com.zl.yqzjzs;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.zhouyou.http.EasyHttp;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * @desc 插件注册
 **/

public class Zjzs_AppProxy implements UniAppHookProxy {
    private String TAG = Zjzs_AppProxy.class.getSimpleName();


    @Override
    public void onCreate(Application application) {
        Log.e(TAG, "onCreate: " );
        try {
            // JavaScript looks the module up by this name, so the name must match the name used on
            // the JS side.
            WXSDKEngine.registerModule("ZLCommonToolPlugin", ToolWxMoudle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initNet(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {
        try {
            // Repeats the main-process steps, because each process has its own engine state.
            WXSDKEngine.registerModule("ZLCommonToolPlugin", ToolWxMoudle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initNet(application);
    }

    /**
     * 网络请求
     */
    private void initNet(Application application) {
        // init must come before getInstance configuration. Timeouts are in milliseconds, so 30 *
        // 1000 means 30 seconds each for read, write and connect.
        EasyHttp.init(application);//默认初始化
        EasyHttp.getInstance()
                .setBaseUrl("")
                .debug("EasyHttp",true)
                .setReadTimeOut(30 * 1000)
                .setWriteTimeOut(30 * 1000)
                .setConnectTimeout(30 * 1000)
                .setRetryCount(3)//默认网络不好自动重试3次
                .setRetryDelay(500)//每次延时500ms重试
                .setRetryIncreaseDelay(500);//每次延时叠加500ms
    }

}
