// Stand-in for the face liveness SDK (a camera SDK, not served): the liveness screen. It opens no
// camera; whoever plays the SDK calls onLivenessCompletion with the status and the best images
// (base64, under bestImage0).
package cn.unitid.liveness;

import android.app.Activity;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    protected boolean mIsCompletion = false;

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }

    public void stopPreview() {
    }
}
