/*
 * Runs liveness capture for a name and ID number passed in by the launcher, then checks the
 * captured face against them over the network. onCreate stores both extras. onLivenessCompletion
 * either ends on a timeout or passes the image map to sweepFace, which builds and signs the
 * request parameters and hands them to requestNet. The response text reaches handleData. Every
 * path that finishes sets 1002 for a match or 1003 for a failure, and the launching module reads
 * that code.
 */
package com.zl.yztfaceplugin;

import android.os.Bundle;
import android.widget.Toast;

import cn.unitid.liveness.FaceLivenessActivity;
import cn.unitid.liveness.FaceStatusEnum;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.util.HashMap;
import java.util.UUID;

/**
 * 姓名 身份证检测
 */
public class OneFaceActivity extends FaceLivenessActivity {

    /**
     * name and id are read from the intent in onCreate and later sent as the realname and idcard
     * request fields.
     */
    private String name, id,planId,baseUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null. ToolWxMoudle.face puts both extras, and only after
        // checking that neither is empty.
        name = getIntent().getExtras().getString("name");
        id = getIntent().getExtras().getString("id");
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {

        // The base class sees the status first. Only OK together with mIsCompletion set leads to
        // the network check.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // 检测完成
            stopPreview();
            sweepFace(base64ImageMap);

        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            // 超时
            Toast.makeText(this, "采集超时", Toast.LENGTH_SHORT).show();
            // All three timeout statuses share this failure path. Other statuses are not handled
            // here, so the capture screen stays open.
            setResult(1003);
            finish();
        }
    }

    private void sweepFace(HashMap<String, String> base64ImageMap){
        try {
            // Only the image stored under bestImage0 is sent. If it is absent, no request is made
            // and the activity stays open.
            String bestImage = base64ImageMap.get("bestImage0");
            if(bestImage!=null){
                HashMap<String, String> rpImgData = new HashMap<>(12);
                rpImgData.put("appKey", Constant.appKey);
                rpImgData.put("signMethod", "HMAC-SHA256");
                rpImgData.put("signVersion", "1");
                rpImgData.put("method", "realid.idcard.detectionFace");
                rpImgData.put("format", "JSON");
                rpImgData.put("timestamp", SignatureUtil.getTime());
                rpImgData.put("version", "1");
                rpImgData.put("nonce", UUID.randomUUID().toString());
                rpImgData.put("realname", name);
                rpImgData.put("idcard", id);
                rpImgData.put("image", bestImage);
                // The signature is computed over the eleven entries put so far. sign is added
                // afterwards, so it is not part of the signed content. The random nonce and the
                // timestamp make every request's signed content different.
                String sign = SignatureUtil.computeSignature(Constant.appSecret, SignatureUtil.getSignatureContent(rpImgData));
                rpImgData.put("sign", sign);
                requestNet(rpImgData);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "活体检查解析异常", Toast.LENGTH_SHORT).show();
            setResult(1003);
            finish();
        }
    }


    private void requestNet(HashMap<String, String> param){
        // The per-request baseUrl replaces the empty global base URL set in Zjzs_AppProxy, so the
        // request goes to FACE_URL followed by LINK_FACE.
        PostRequest request = EasyHttp.post(Constant.LINK_FACE).baseUrl(Constant.FACE_URL);
        request.params(param).execute(new ProgressDialogCallBack<String>(NetWaitUtil.createDialog(this), true, true) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Toast.makeText(OneFaceActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
                setResult(1003);
                finish();
            }

            @Override
            public void onSuccess(String s) {
                handleData(s);
            }
        });

    }

    private void handleData(String s) {
        // Gson returns null for an empty body, and the outer else then sets 1003.
        DetectionResponse response = new Gson().fromJson(s, DetectionResponse.class);
        if (response != null) {
            if (response.getData() != null) {
                if (response.getData().isValid()) {
                    // The comparison is strictly greater than 0.5: a score of 0.51 gives 1002,
                    // while 0.5 gives 1003. Missing data or an invalid result also gives 1003.
                    if (response.getData().getScore() > 0.5) {
                        setResult(1002);
                    } else setResult(1003);
                    finish();
                } else {
                    setResult(1003);
                    finish();
                }
            } else {
                setResult(1003);
                finish();
            }
        } else {
            setResult(1003);
            finish();
        }
    }
}
