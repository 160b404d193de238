/*
 * Application hook that prepares the plugin at startup. onCreate and onSubProcessCreate run the
 * same three steps. First it registers ToolWxMoudle under the name YZTFacePlugin. Then it
 * initializes the face SDK with the license from Constant and sets its liveness actions and
 * quality thresholds. Finally it sets up the EasyHttp client. Later, OneFaceActivity relies on the
 * SDK configuration and the HTTP client set here.
 */
package com.zl.yztfaceplugin;

import android.app.Application;
import android.util.Log;

import cn.unitid.liveness.FaceConfig;
import cn.unitid.liveness.FaceSDKManager;
import cn.unitid.liveness.LivenessTypeEnum;

import com.taobao.weex.WXSDKEngine;
import com.zhouyou.http.EasyHttp;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端配置
 */
public class Zjzs_AppProxy implements UniAppHookProxy {

    private String TAG = "Zjzs_AppProxy";

    @Override
    public void onSubProcessCreate(Application application) {
        //模块注册
        try {
            // YZTFacePlugin is the name the JS side uses to reach ToolWxMoudle. If registration
            // fails, the exception is only printed and setup continues.
            WXSDKEngine.registerModule("YZTFacePlugin", ToolWxMoudle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initFaceSdk(application);
        initNet(application);
    }

    /**
     * 当前工程的 Application 的onCreate()回调方法
     *
     * @param application
     */
    @Override
    public void onCreate(Application application) {
        Log.e(TAG, "onCreate: ");
        //模块注册
        try {
            WXSDKEngine.registerModule("YZTFacePlugin", ToolWxMoudle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initFaceSdk(application);
        initNet(application);
    }

    private void initNet(Application application) {
        EasyHttp.init(application);
        // The global base URL is left empty, so each request supplies its own, as OneFaceActivity
        // does. Read, write and connect timeouts are 30000 each, with up to three retries and
        // delays configured as 500 plus an increase of 500.
        EasyHttp.getInstance().setBaseUrl("").debug("EasyHttp", true)
                .setReadTimeOut(30000)
                .setWriteTimeOut(30000)
                .setConnectTimeout(30000)
                .setRetryCount(3)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500);
    }

    private void initFaceSdk(Application application) {
        FaceSDKManager.getInstance().initialize(application, Constant.licenseID,
                Constant.licenseFileName);
        // The list order sets the actions: Eye first, then HeadLeftOrRight. Random ordering is
        // turned off just below.
        List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

        livenessTypeList.add(LivenessTypeEnum.Eye);
        livenessTypeList.add(LivenessTypeEnum.HeadLeftOrRight);
        // The config is read from the manager after initialize, changed in place, and then set
        // back on the manager.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        config.setLivenessTypeList(livenessTypeList);
        config.setLivenessRandom(false);
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
