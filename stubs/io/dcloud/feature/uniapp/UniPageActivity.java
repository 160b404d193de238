// Stand-in for the uni-app host (not served): a page, whose JS calls modules through its instance.
package io.dcloud.feature.uniapp;

import android.app.Activity;
import android.content.Intent;

public class UniPageActivity extends Activity {

    private UniSDKInstance instance;

    public UniSDKInstance getInstance() {
        if (instance == null) {
            instance = new UniSDKInstance(this);
        }
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
