/*
 * Exposes native tools to uni-app JavaScript: fingerprint check, photo capture or album pick with
 * cropping, calendar reminders, saving generated pictures, and a handwritten signature. Each JS
 * method asks for runtime permissions through RxPermissions. When they are granted, it hands off
 * to a helper or starts an activity for a result. Denied permissions or empty input are answered
 * at once with a ResponseResult of code 1, turned into a string. Activity results come back
 * through onActivityResult, which answers the stored callback with code 0 and a path, or with code
 * 1. The callback and cropUtil fields are overwritten by each photo, save or sign call, so only
 * the latest such request gets its answer.
 */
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
     * Request code shared by savePicture and saveCommitment; onActivityResult handles both in one
     * branch by reading the "path" extra.
     */
    private final int SAVEPIC_REQUEST_CODE = 40;
    /**
     * Request code of the signature screen; its result is read the same way as the save screens,
     * through the "path" extra.
     */
    private final int GETSIGN_REQUEST_CODE = 50;
    /**
     * Callback of the latest photo, save or sign call, which onActivityResult answers later. A
     * second call before the first screen returns redirects the answer to the newer callback.
     * authFinger and addCalendar never set it; they answer their own callback directly.
     */
    private UniJSCallback callback;
    /**
     * Recreated by each takePhoto or selectPhoto call. onActivityResult uses it to start cropping
     * and to read the cropped file path, so it must belong to the call whose result is returning.
     */
    private CropUtil cropUtil;
    private String TAG = ToolWxMoudle.class.getSimpleName();

    /**
     * Runs off the UI thread because uiThread is false; the whole fingerprint flow, including the
     * answer, happens in UFingers.
     */
    @UniJSMethod(uiThread = false)
    public void authFinger(UniJSCallback callback) {
        Log.e(TAG, "authFinger: 调用");
        UFingers.UFinger(mUniSDKInstance.getContext(), callback);
    }


    @UniJSMethod
    public void takePhoto(UniJSCallback callback) {
        Log.e(TAG, "takePhoto: 调用拍照");
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // Both fields are set before permissions are requested because the answer arrives much
        // later, in onActivityResult.
        cropUtil = new CropUtil(activity);
        this.callback = callback;
        // RxPermissions emits true only when every listed permission is granted. On denial a toast
        // is shown and the JS callback answers code 1.
        new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            cropUtil.takePhoto();
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                            callback.invoke(new ResponseResult(1, "权限被拒绝").toString());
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
        // Also requests calendar permissions although only an album pick follows; if any of the
        // five is denied, the method gives the denial answer.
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
                            callback.invoke(new ResponseResult(1, "权限被拒绝").toString());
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
        // Parses parms once per key. time, title and description must be JSON strings for these
        // casts to succeed; a missing key gives null, which the check below rejects.
        String remindTime = (String) GsonUtils.GsonToMaps(parms).get("time");
        String remindTitle = (String) GsonUtils.GsonToMaps(parms).get("title");
        String remindOther = (String) GsonUtils.GsonToMaps(parms).get("description");
        // Kept as Object so the type check below can reject a missing or non-numeric value before
        // the cast to double.
        Object previousDate = GsonUtils.GsonToMaps(parms).get("previousDate");
        // The three strings must be non-empty and previousDate a number (Gson reads it as Double).
        if (TextUtils.isEmpty(remindTime) || TextUtils.isEmpty(remindTitle) || TextUtils.isEmpty(remindOther) || !(previousDate instanceof Double)) {
            callback.invoke(new ResponseResult(1, "参数异常").toString());
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // The callback goes straight to CalendarReminderUtils.addCalendarEvent, which answers it;
        // the callback field stays untouched, so a pending photo or save answer is not disturbed.
        new RxPermissions(activity).request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            CalendarReminderUtils.addCalendarEvent(activity, remindTitle, remindOther, remindTime, (double) previousDate, callback);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                            callback.invoke(new ResponseResult(1, "权限被拒绝").toString());
                        }
                    }
                });


    }

    @UniJSMethod
    public void savePicture(String parms, UniJSCallback callback) {
        // Stored before the empty check, although the empty case answers through the parameter
        // directly.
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
                            // The raw JSON string is passed unparsed under "parm";
                            // SaveZjsmActivity reads and validates it.
                            intent.putExtra("parm", parms);
                            activity.startActivityForResult(intent, SAVEPIC_REQUEST_CODE);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                            callback.invoke(new ResponseResult(1, "权限被拒绝").toString());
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
                            // Uses the same request code as savePicture, so onActivityResult
                            // cannot tell the two screens apart and treats their results alike.
                            activity.startActivityForResult(intent, SAVEPIC_REQUEST_CODE);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                            callback.invoke(new ResponseResult(1, "权限被拒绝").toString());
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
                            // Starts without extras; the answer comes only from the "path" extra
                            // of its result.
                            activity.startActivityForResult(intent, GETSIGN_REQUEST_CODE);
                        } else {
                            Toast.makeText(activity, "权限被拒绝，审核部分将无法查看", Toast.LENGTH_SHORT).show();
                            callback.invoke(new ResponseResult(1, "权限被拒绝").toString());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture (20) or pick (30) only hands over to cropPic, and the crop is
        // answered in case 10. A screen left without a result answers code 1 "已取消".
        switch (requestCode) {
            case 10:   //裁剪的回调方法
                if (data != null) {
                    // The success answer carries cropUtil.getPath(), not anything in data; data
                    // only decides between success and failure.
                    callback.invoke(new ResponseResult(0, cropUtil.getPath()).toString());
                } else {
                    callback.invoke(new ResponseResult(1, "裁剪失败").toString());
                }
                break;
            case 20:       //拍照后的回调方法
                if (resultCode == Activity.RESULT_OK) {
                    // Passes null where the album branch passes the picked Uri; success is judged
                    // by resultCode alone because data is not read here.
                    cropUtil.cropPic(null);
                } else {
                    callback.invoke(new ResponseResult(1, "已取消").toString());
                }
                break;
            case 30:       //选择图片后的回调方法
                // Only data is checked, not resultCode, so a non-null result intent counts as a
                // pick.
                if (data != null) {
                    Uri uri = data.getData();
                    cropUtil.cropPic(uri);
                } else {
                    callback.invoke(new ResponseResult(1, "已取消").toString());
                }
                break;
            // Example: a screen that finishes with RESULT_OK and a "path" extra of "/x/a.png"
            // answers ResponseResult(0, "/x/a.png"); pressing back gives RESULT_CANCELED and the
            // answer "已取消".
            case SAVEPIC_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.invoke(new ResponseResult(0, data.getStringExtra("path")).toString());
                } else {
                    callback.invoke(new ResponseResult(1, "已取消").toString());
                }
                break;
            case GETSIGN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.invoke(new ResponseResult(0, data.getStringExtra("path")).toString());
                } else {
                    callback.invoke(new ResponseResult(1, "已取消").toString());
                }
        }
    }
}
