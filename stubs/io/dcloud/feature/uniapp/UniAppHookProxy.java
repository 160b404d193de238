// Stand-in for the uni-app host (not served): the hooks that the host calls when the app starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {

    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
