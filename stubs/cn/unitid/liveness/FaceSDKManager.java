// Stand-in for the face liveness SDK (a camera SDK, not served): keeps the licence values and the
// settings it is given; it checks no licence.
package cn.unitid.liveness;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager instance = new FaceSDKManager();
    public String licenseId;
    public String licenseFileName;
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        this.licenseId = licenseId;
        this.licenseFileName = licenseFileName;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
