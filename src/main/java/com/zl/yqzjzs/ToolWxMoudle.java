package com.zl.yqzjzs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.functions.Consumer;

/**
 * @desc 自写weex插件，无ui界面封装
 **/

public class ToolWxMoudle extends UniModule {


    /**
     * Shared by savePicture and saveCommitment, so both results come back through one case. It
     * must stay distinct from 10, 20 and 30, which onActivityResult treats as crop-flow codes.
     */
    private final int SAVEPIC_REQUEST_CODE = 40;
    private final int GETSIGN_REQUEST_CODE = 50;
    /**
     * One field serves every activity-based call, and each call overwrites it. A result is
     * therefore delivered to the most recently stored JS callback. authFinger and addCalendar pass
     * their callback on directly and never store it here.
     */
    private UniJSCallback callback;
    /**
     * Recreated on each takePhoto/selectPhoto. Cases 10, 20 and 30 in onActivityResult read it, so
     * one of those calls must come first.
     */
    private CropUtil cropUtil;
    private String TAG = ToolWxMoudle.class.getSimpleName();

    @UniJSMethod(uiThread = false)
    public void authFinger(UniJSCallback callback) {
        Log.e(TAG, "authFinger: 调用");
        UFingers.UFinger(mUniSDKInstance.getContext(), callback);
    }


    @UniJSMethod
    public void takePhoto(UniJSCallback callback) {
        Log.e(TAG, "takePhoto: 调用拍照");
        Activity activity = (Activity) mUniSDKInstance.getContext();
        cropUtil = new CropUtil(activity);
        this.callback = callback;
        // RxPermissions emits true only when every listed permission is granted. On denial only a
        // toast is shown and the JS callback is never invoked.
        new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            cropUtil.takePhoto();
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @UniJSMethod
    public void selectPhoto(UniJSCallback callback) {
        Log.e(TAG, "selectPhoto: 调用相册");
        Activity activity = (Activity) mUniSDKInstance.getContext();
        cropUtil = new CropUtil(activity);
        this.callback = callback;
        // The calendar permissions are requested here too. All five must be granted before the
        // gallery opens.
        new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            cropUtil.selectPhoto();
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @UniJSMethod
    public void addCalendar(String parms, UniJSCallback callback) {
        Log.e(TAG, "addCalendar: 调用添加日历: " + parms);
        if (TextUtils.isEmpty(parms)) {
            callback.invoke(new ResponseResult(1, "参数为空").toString());
            return;
        }
        // Each field re-parses parms. The map lookups are independent, so key order in the JSON
        // does not matter.
        String remindTime = (String) GsonUtils.GsonToMaps(parms).get("time");
        String remindTitle = (String) GsonUtils.GsonToMaps(parms).get("title");
        String remindOther = (String) GsonUtils.GsonToMaps(parms).get("description");
        // Casting to the primitive unboxes the value. A missing "previousDate" therefore throws
        // NullPointerException, and a non-numeric one throws ClassCastException. Both happen
        // before the emptiness check below.
        double previousDate = (double) GsonUtils.GsonToMaps(parms).get("previousDate");
        // previousDate is not part of this check; only the three strings must be non-empty.
        if (TextUtils.isEmpty(remindTime) || TextUtils.isEmpty(remindTitle) || TextUtils.isEmpty(remindOther)) {
            callback.invoke(new ResponseResult(1, "参数异常").toString());
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        new RxPermissions(activity).request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            CalendarReminderUtils.addCalendarEvent(activity, remindTitle, remindOther, remindTime, previousDate, callback);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    @UniJSMethod
    public void savePicture(String parms, UniJSCallback callback) {
        // Stored before validation, so even an empty-parameter call replaces the previously stored
        // callback.
        this.callback = callback;
        if (TextUtils.isEmpty(parms)) {
            callback.invoke(new ResponseResult(1, "参数为空").toString());
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(activity, SaveZjsmActivity.class);
                            intent.putExtra("parm", parms);
                            activity.startActivityForResult(intent, SAVEPIC_REQUEST_CODE);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @UniJSMethod
    public void saveCommitment(String parms, UniJSCallback callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(parms)) {
            callback.invoke(new ResponseResult(1, "参数为空").toString());
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(activity, SaveCommitmentActivity.class);
                            intent.putExtra("parm", parms);
                            activity.startActivityForResult(intent, SAVEPIC_REQUEST_CODE);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @UniJSMethod
    public void signWrite(UniJSCallback callback) {
        this.callback = callback;
        Activity activity = (Activity) mUniSDKInstance.getContext();
        new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(activity, SignWriteActivity.class);
                            activity.startActivityForResult(intent, GETSIGN_REQUEST_CODE);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture (20) or pick (30) only hands over to cropPic. The JS callback is
        // answered only in case 10.
        switch (requestCode) {
            case 10:   //裁剪的回调方法
                if (data != null) {
                    callback.invoke(new ResponseResult(0, cropUtil.getPath()).toString());
                } else {
                    callback.invoke(new ResponseResult(1, "裁剪失败").toString());
                }
                break;
            case 20:       //拍照后的回调方法
                if (resultCode == Activity.RESULT_OK) {
                    cropUtil.cropPic(null);
                }
                break;
            case 30:       //选择图片后的回调方法
                if (data != null) {
                    Uri uri = data.getData();
                    cropUtil.cropPic(uri);
                }
                break;
            case SAVEPIC_REQUEST_CODE:
                // On cancel or missing data nothing is invoked, so the JS side gets no reply.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.invoke(new ResponseResult(0, data.getStringExtra("path")).toString());
                }
                break;
            case GETSIGN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.invoke(new ResponseResult(0, data.getStringExtra("path")).toString());
                }
        }
    }
}
